package com.taobao.mtop.components.sdk;

/**
 * SDK返回结果的回调基类，直接继承或使用匿名对象，对于不关心的回调可以不覆盖。
 *
 */
public abstract class SdkCallback {
    /*
     * SDK返回错误结果的回调
     * @param		int code	错误码
     * @param		String info	错误说明
     */
    public void onError(int code, String info){}
}
