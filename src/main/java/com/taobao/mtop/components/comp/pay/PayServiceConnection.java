/*
 * Receives the bind result for the payment service and publishes its IAliPay interface into the
 * shared MobileSecurePayer. It sets aliPay while holding payer.lock and wakes every thread waiting
 * on that lock, which releases SecurePayTask.run. On disconnect it clears aliPay again.
 */
package com.taobao.mtop.components.comp.pay;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.alipay.android.app.IAliPay;

class PayServiceConnection implements ServiceConnection {
    final MobileSecurePayer payer;

    PayServiceConnection(MobileSecurePayer payer) {
        this.payer = payer;
    }

    /**
     * 绑定成功回调函数
     */
    @Override
    public void onServiceConnected(ComponentName className,
            IBinder service) {
        synchronized (payer.lock) {
            payer.aliPay = IAliPay.Stub.asInterface(service);
            // Without this notifyAll, SecurePayTask would stay blocked in its wait loop forever.
            payer.lock.notifyAll();
        }
    }
    /**
     * 服务断开回调函数
     */
    @Override
    public void onServiceDisconnected(ComponentName className) {
        payer.aliPay = null;
    }
}
