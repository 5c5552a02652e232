/*
 * A binder callback for the Alipay secure-pay service that only keeps the MobileSecurePayer it was
 * given.
 */
package com.taobao.mtop.components.comp.pay;

import com.alipay.android.app.IRemoteServiceCallback;

/**
 * 支付宝安全支付服务的回调
 */
class PayRemoteCallback extends IRemoteServiceCallback.Stub {
    final MobileSecurePayer payer;

    PayRemoteCallback(MobileSecurePayer payer) {
        this.payer = payer;
    }
}
