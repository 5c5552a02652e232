/*
 * Classifies each URL the order page asks for and reports hits both to the order component and to
 * the handler the filter was built with.
 */
package com.taobao.mtop.components.comp.order;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.taobao.mtop.components.system.util.Constants;
import com.taobao.mtop.components.system.util.TaoUrlConfig;
import com.taobao.mtop.components.util.TBResUtils;
import com.taobao.tao.nativeWebView.UrlFilter;

/**
 * 截获下单页面里的支付、旺旺和登录链接，交给下单组件
 */
public class OrderUrlFilter extends UrlFilter {

	private Context context;

	public OrderUrlFilter(Handler callback, Context context) {
		super(callback);
		this.context = context;
	}

	/**
	 * Looks up the string resource of that name, asks TaoUrlConfig for the session's URL for it,
	 * and tests whether that URL is a substring; currentOrderSession must be set.
	 */
	private boolean contains(String url, String urlResName) {
		return url.indexOf(TaoUrlConfig.getUrl(TBOrderComp.currentOrderSession,
				TBResUtils.getStringResId(context, urlResName))) != -1;
	}

	@Override
	public boolean filtrate(String url) {
		Message msg = Message.obtain();
		// Checks run in order and the first match wins: payment, then either ww keyword, then the
		// login URL. Any URL carrying both alipay_trade_no= and pay_order_id= also counts as
		// payment.
		if (contains(url, "alipay_url")
				|| (url.indexOf("alipay_trade_no=") != -1 && url.indexOf("pay_order_id=") != -1)) {
			msg.what = TBOrderComp.ORDER_ALIPAY_URL_HITTED;
		} else if (contains(url, "ww_url_keyword") || contains(url, "wwwap_url_keyword")) {
			msg.what = TBOrderComp.ORDER_WWWap_URL_HITTED;
		} else if (Constants.isIndex(url, Constants.getLoginUrl(TBOrderComp.currentOrderSession))) {
			msg.what = TBOrderComp.ORDER_LOGIN_URL_HITTED;
		} else {
			// With no match, nothing is sent.
			return false;
		}
		msg.obj = url;
		TBOrderComp.getInstance(null).sendMessage(msg);
		// A second Message is obtained because one already sent to a handler cannot be sent again.
		notifyParent(Message.obtain(null, msg.what, url));
		return true;
	}
}
