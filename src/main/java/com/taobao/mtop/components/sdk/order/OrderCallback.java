package com.taobao.mtop.components.sdk.order;

import com.taobao.mtop.components.sdk.SdkCallback;

/**
 * 用于处理下单过程中发生的回调
 */

public abstract class OrderCallback extends SdkCallback {

    /**
     * 下单完成后返回的结果
     * @param sResults 下单结果
     */
    public abstract void onPayResult(String sResults);    // 返回下单结果
    
    /**
     * 订单页面跳转的回调
     * @param sUrl 跳转的url
     */
    public abstract void onRedirect(String sUrl);
    
    /**
     * 关闭下单窗口的回调
     */
    public abstract void onClose();
}
