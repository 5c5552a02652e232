/*
 * Configures a NativeWebView for the Alipay pay page and routes its events to the URL filter's
 * parent handler. Each constructor runs initJsInterfaces, which sets the user agent, enables
 * JavaScript and exposes the view itself to page scripts as GoBackAction, so scripts can call back
 * and htmlFinsh. setFilter must run before either of those, since both post through urlFilter. It
 * also installs a PayWebViewClient bound to the same filter.
 */
package com.taobao.mtop.components.comp.pay;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.webkit.WebSettings;

import com.taobao.tao.nativeWebView.NativeWebView;
import com.taobao.tao.nativeWebView.SmpWebChromeClient;
import com.taobao.tao.nativeWebView.UrlFilter;

public class AlipayNativeWebView extends NativeWebView {

	/** MyTaobao url hitted */
	public static final int MYTAOBAO_URL_HITTED = 1103;

	/** Activity销毁 */
	public static final int ACTIVITY_FINSH = 1102;

	private UrlFilter urlFilter;
	private Context context;

	public AlipayNativeWebView(Context context) {
		super(context);
		this.context = context;
		this.initJsInterfaces();
	}

	public AlipayNativeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.initJsInterfaces();
	}

	public AlipayNativeWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		this.initJsInterfaces();
	}

	/**
	 * 设置 javaScript相关配置
	 */
	private void initJsInterfaces() {

		/**
		 * 设置WebSettings的常用属性
		 */
		WebSettings webSettings = this.getSettings();
		/**
		 * UA之设置，使得webview可以切换不同的模式
		 */
		webSettings.setUserAgentString("anclient");
		/**
		 * 设置允许Js脚本的执行
		 */
		webSettings.setJavaScriptEnabled(true);

		this.addJavascriptInterface(this, "GoBackAction");
		this.setWebChromeClient(new SmpWebChromeClient(context));

	}

	@SuppressWarnings("unused")
	public boolean back() {
		boolean flag= false;
				if (!backNative()) {
					Message message = Message.obtain();
					message.what = ACTIVITY_FINSH;
					urlFilter.notifyParent(message);
					flag = true;
				}
		return flag;
	}

	@SuppressWarnings("unused")
	public void htmlFinsh() {
		// 通知页面加载完成
		Message message = Message.obtain();
		message.what = LOAD_FINSH;
		urlFilter.notifyParent(message);
	}

	public void loadNative(String url) {

		super.loadNative(url, true);

	}

	public void setFilter(UrlFilter filter) {
		this.urlFilter = filter;
		this.setWebViewClient(new PayWebViewClient(filter, this));
	}

}
