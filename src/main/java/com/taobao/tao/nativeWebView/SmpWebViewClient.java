/*
 * Routes link clicks in a NativeWebView back through its own fetch path and reports load progress
 * to a UrlFilter. shouldOverrideUrlLoading returns true in every case, so the WebView never
 * navigates by itself. URLs for which filtrate returns false are loaded with loadNative, with a
 * sid added. Page start and finish fade the view out and in, and start, finish and error post
 * LOAD_BEGIN, PAGE_FINSH and LOAD_ERROR through urlFilter.notifyParent.
 */
package com.taobao.tao.nativeWebView;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class SmpWebViewClient extends WebViewClient {
	
	private UrlFilter urlFilter;
	private NativeWebView webView;
	
	public SmpWebViewClient(UrlFilter uf, NativeWebView webView) {
		this.urlFilter = uf;
		this.webView = webView;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
		// When urlFilter is null, or filtrate returns true, nothing is loaded here.
		if (urlFilter != null && urlFilter.filtrate(url) == false) {
			webView.loadNative(url, true);
		}
		
		return true;
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		// Fades the view back in only if onPageStarted hid it.
		if (view.getVisibility() == View.INVISIBLE) {
			AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
			fadeIn.setDuration(400);
			fadeIn.setFillAfter(true);
			view.startAnimation(fadeIn);
			view.setVisibility(View.VISIBLE);
		}
		
		Message msg = Message.obtain();
		msg.what = NativeWebView.PAGE_FINSH;
		// Posted after every finished page, including HTML shown through loadDataWithBaseURL in
		// NativeWebView.handleMessage.
		urlFilter.notifyParent(msg);
		
		super.onPageFinished(view, url);
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {

		// Fades out only when the new url does not contain the current one; e.g. "h/p?x=2" over
		// "h/p" keeps the view visible, while a different page hides it until onPageFinished.
		if (view.getVisibility() == View.VISIBLE && view.getUrl() != null && 
				!url.contains(view.getUrl())) {
			AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
			fadeOut.setDuration(400);
			fadeOut.setFillAfter(true);
			view.startAnimation(fadeOut);
			view.setVisibility(View.INVISIBLE);
		}
		
		Message msg = Message.obtain();
		msg.what = NativeWebView.LOAD_BEGIN;
		urlFilter.notifyParent(msg);
		
		super.onPageStarted(view, url, favicon);
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		
		// NativeWebView.handleMessage also calls this directly with code 400 when the fetch gives
		// no HTML or no code, so this message covers both cases.
		Message msg = Message.obtain();
		msg.what = NativeWebView.LOAD_ERROR;
		urlFilter.notifyParent(msg);
		
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
}
