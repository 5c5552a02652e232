/*
 * Adds nothing to AlipayNativeWebView. Its three constructors match the View constructors, so it
 * can be created in code or inflated from a layout, as OrderActivity does with its "webview" id.
 */
package com.taobao.mtop.components.comp.order;

import android.content.Context;
import android.util.AttributeSet;

import com.taobao.mtop.components.comp.pay.AlipayNativeWebView;

/**
 * 下单用的WebView：与支付WebView相同（back、setFilter、loadNative）
 */
public class OrderNativeWebView extends AlipayNativeWebView {

	public OrderNativeWebView(Context context) {
		super(context);
	}

	public OrderNativeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OrderNativeWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
