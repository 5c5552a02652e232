package com.taobao.mtop.components.sdk.order;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * 注册该监听器，获取跳转时候下单过程中的详细回调
 *
 */

public interface OrderWebViewListener {
	
	/**
	 * 当WebView开始加载页面时回调
     * @param view 上下文
	 * @param sNewUrl 新打开的url。
	 * @param favicon 远程图标
	 */
	public void onPageStarted(WebView view, String sNewUrl, Bitmap favicon);
    
    /**
     * 当WebView完成一个页面回调
     * @param view 上下文
     * @param sNewUrl 新打开的url
     */
    public void onPageFinished(WebView view, String sNewUrl);
    
	/**
	 * 收到错误的回调
	 * @param view	上下文
	 * @param errorCode 错误码
	 * @param description	错误描述
	 * @param newUrl	发生错误的url
	 */
    public void onReceivedError(WebView view, int errorCode, String description, final String newUrl);
    
}
