/*
 * Receives page start, finish and error events from the payment web view; TBWapPay passes the
 * registered instance along in its Param.
 */
package com.taobao.mtop.components.sdk.wappay;

import android.graphics.Bitmap;
import android.webkit.WebView;

public interface WapPayLoadListener {
	public void onPageFinished(final WebView view, String Url);
	public void onPageStarted(final WebView view, String Url, final Bitmap favicon);
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

}
