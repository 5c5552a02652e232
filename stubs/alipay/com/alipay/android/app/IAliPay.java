/*
 * Stand-in for the interface of the Alipay app's secure-pay service (an AIDL interface of that app, which can't be
 * had here). In-process only: Stub.asInterface hands back the local binder.
 */
package com.alipay.android.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAliPay extends IInterface {

	String Pay(String orderInfo, String sign, String signType) throws RemoteException;

	void registerCallback(IRemoteServiceCallback callback) throws RemoteException;

	void unregisterCallback(IRemoteServiceCallback callback) throws RemoteException;

	abstract class Stub extends Binder implements IAliPay {
		private static final String DESCRIPTOR = "com.alipay.android.app.IAliPay";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IAliPay asInterface(IBinder binder) {
			return binder == null ? null : (IAliPay) binder.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
