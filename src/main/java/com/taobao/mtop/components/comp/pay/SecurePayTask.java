/*
 * Runs one secure payment call, which must happen off the UI thread. It first blocks on payer.lock
 * until the service connection has set payer.aliPay. It then registers the payer's callback, calls
 * Pay with the order, sign and sign type, unregisters, unbinds the service and posts the returned
 * string to resultHandler under resultWhat. Any exception instead posts an error text under
 * NativeAlipayPayFilter.ALIPAYERROR.
 */
package com.taobao.mtop.components.comp.pay;

import android.os.Handler;
import android.os.Message;

class SecurePayTask implements Runnable {
    private final String orderInfo;
    private final String sign;
    private final String signType;
    private final int resultWhat;
    private final Handler resultHandler;
    final MobileSecurePayer payer;
    SecurePayTask(MobileSecurePayer payer, String orderInfo, String sign, String signType, int resultWhat, Handler resultHandler) {
    	this.payer = payer;
        this.orderInfo = orderInfo;
        this.sign = sign;
        this.signType = signType;
        this.resultWhat = resultWhat;
        this.resultHandler = resultHandler;
    }

    /**
     *  执行安全支付调用，必须在子线程中
     */
    @Override
    @SuppressWarnings("deprecation")
    public void run() {
        try {
            // 等待service绑定完成后，再进行支付操作
            synchronized(payer.lock) {
                // The condition is rechecked after every wake-up, because a wake-up alone does not
                // prove aliPay was set.
                while(payer.aliPay==null)
                {
                    payer.lock.wait();
                }
            }

            // 注册回调
            payer.aliPay.registerCallback(payer.callback);
            String tn = payer.aliPay.Pay(orderInfo, sign, signType);

            payer.aliPay.unregisterCallback(payer.callback);
            payer.activity.unbindService(payer.connection);

            Message msg = new Message();
            msg.what = resultWhat;
            msg.obj = tn;
            resultHandler.sendMessage(msg);
            // bound is cleared only on the success path, after unbindService has run.
            payer.bound = false;
        } catch (Exception e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = NativeAlipayPayFilter.ALIPAYERROR;
            msg.obj = "支付失败，支付安全控件调用异常";
            resultHandler.sendMessage(msg);
        }
    }
}
