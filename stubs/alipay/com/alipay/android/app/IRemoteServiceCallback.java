/*
 * Stand-in for the callback interface the Alipay app's secure-pay service calls back on (an AIDL interface of that
 * app, which can't be had here). No member of it is called by this project.
 */
package com.alipay.android.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IRemoteServiceCallback extends IInterface {

	abstract class Stub extends Binder implements IRemoteServiceCallback {
		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
