/*
 * Extends SmpWebViewClient so that an optional WapPayLoadListener sees page start, finish and
 * error events. Each override calls the listener first, when one is set, and then the base class,
 * so the listener observes each event before SmpWebViewClient handles it. The two-argument
 * constructor, which AlipayNativeWebView.setFilter uses, leaves the listener null until
 * setloadPageObserver is called.
 */
package com.taobao.mtop.components.comp.pay;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.taobao.mtop.components.sdk.wappay.WapPayLoadListener;
import com.taobao.tao.nativeWebView.NativeWebView;
import com.taobao.tao.nativeWebView.SmpWebViewClient;
import com.taobao.tao.nativeWebView.UrlFilter;

@SuppressWarnings({ "deprecation", "unused" })
public class PayWebViewClient extends SmpWebViewClient {

	/**
	 * wap支付
	 */
	private WapPayLoadListener loadPageObserver = null;

	public PayWebViewClient(UrlFilter urlFilter, NativeWebView webView) {
		super(urlFilter, webView);

	};

	public PayWebViewClient(UrlFilter urlFilter, NativeWebView webView,
			WapPayLoadListener observer) {
		super(urlFilter, webView);
		this.loadPageObserver = observer;

	};

	public WapPayLoadListener getLoadPageObserver() {
		return loadPageObserver;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (loadPageObserver != null) {
			loadPageObserver.onPageFinished(view, url);
		}
		super.onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {

		if (loadPageObserver != null) {
			loadPageObserver.onPageStarted(view, url, favicon);
		}

		super.onPageStarted(view, url, favicon);
	}

	// This is the older four-argument WebViewClient error callback, which the deprecation
	// suppression on the class covers.
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		if (loadPageObserver != null) {
			loadPageObserver.onReceivedError(view, errorCode, description,
					failingUrl);
		}

		// 调用父类的逻辑
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	public void setloadPageObserver(WapPayLoadListener loadPageObserver) {
		this.loadPageObserver = loadPageObserver;
	}

}
