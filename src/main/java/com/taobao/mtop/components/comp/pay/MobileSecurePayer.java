/*
 * Starts one secure Alipay payment at a time. pay binds to the IAliPay service in the ALIPAYAPP
 * package when no service is held yet. It then runs a SecurePayTask on a new thread with the order
 * data and the handler that receives the result. The bound flag marks a payment in progress, and
 * lock is the monitor a caller waits on for it to clear.
 */
package com.taobao.mtop.components.comp.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;

import com.alipay.android.app.IAliPay;
import com.alipay.android.app.IRemoteServiceCallback;

public class MobileSecurePayer {
	static String TAG = "MobileSecurePayer";

	IAliPay aliPay;
	Activity activity;
	Activity fallbackActivity;

	Integer lock;
	volatile boolean bound;
	ServiceConnection connection;
	IRemoteServiceCallback callback;

	public MobileSecurePayer() {
		lock = 0;

		this.aliPay = null;
		this.bound = false;
		this.activity = null;
		this.fallbackActivity = null;

		this.connection = new PayServiceConnection(this);
		this.callback = new PayRemoteCallback(this);
	}

	public boolean pay(String tradeNo, String sessionId, String partner,
			Handler resultHandler, int resultWhat, Activity activity,
			Activity fallbackActivity) {
		// A call made while bound is set waits up to 2000 ms for a notify on lock, then returns
		// false if the flag is still set.
		if (this.bound) {
			try {
				synchronized (this.lock) {
					this.lock.wait(2000);
				}
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}

			if (this.bound)
				return false;
		}

		this.bound = true;
		this.activity = activity;
		this.fallbackActivity = fallbackActivity;

		if (this.aliPay == null) {
			this.activity.bindService(new Intent(IAliPay.class.getName()).setPackage(NativeAlipayPayFilter.ALIPAYAPP),
					this.connection, Context.BIND_AUTO_CREATE);
		}

		new Thread(new SecurePayTask(this, tradeNo, sessionId, partner,
				resultWhat, resultHandler)).start();

		return true;
	}
}
