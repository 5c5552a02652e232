/*
 * A SmpWebViewClient that reports page start, page finish and load errors to an
 * OrderWebViewListener before the base class handles each one. The listener must not be null,
 * since every callback calls it without a check.
 */
package com.taobao.mtop.components.comp.order;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.taobao.mtop.components.sdk.order.OrderWebViewListener;
import com.taobao.tao.nativeWebView.SmpWebViewClient;
import com.taobao.tao.nativeWebView.UrlFilter;

/**
 * 下单WebView的加载过程通知调用者
 */
public class OrderWebViewClient extends SmpWebViewClient {

	private OrderWebViewListener loadPageObserver;

	public OrderWebViewClient(UrlFilter urlFilter, OrderNativeWebView webView, OrderWebViewListener observer) {
		super(urlFilter, webView);
		this.loadPageObserver = observer;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// The listener sees each event first, so it runs before whatever the base class does with
		// the URL filter and web view.
		loadPageObserver.onPageFinished(view, url);
		super.onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		loadPageObserver.onPageStarted(view, url, favicon);
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		loadPageObserver.onReceivedError(view, errorCode, description, failingUrl);
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
}
