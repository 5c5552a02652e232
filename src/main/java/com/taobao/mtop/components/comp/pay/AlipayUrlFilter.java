/*
 * Decides which URLs loaded in the pay web view are intercepted instead of shown. A login URL
 * triggers a login request, sent either straight to TBPayComp or through the parent handler
 * depending on the session type. A URL containing "my_taobao" is reported as MYTAOBAO_URL_HITTED
 * and also to an optional WapPayCallback. The session type comes from the static sessionPay, which
 * the constructors refresh from TBPayComp.currentPaySession.
 */
package com.taobao.mtop.components.comp.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.taobao.mtop.components.security.TBSessionData;
import com.taobao.mtop.components.system.util.Constants;
import com.taobao.mtop.components.sdk.wappay.WapPayCallback;
import com.taobao.tao.nativeWebView.UrlFilter;

public class AlipayUrlFilter extends UrlFilter {

	/**
	 * wap支付
	 */
	private WapPayCallback filterObserver = null;

	/**
	 * Static, so all filters share it. The Context constructor keeps the previous value when no
	 * session is current, while the other two copy null too.
	 */
	static public TBSessionData sessionPay = null;

	public AlipayUrlFilter(Handler callback) {

		super(callback);
		sessionPay = TBPayComp.currentPaySession;
	}

	private Context context;

	public AlipayUrlFilter(Handler callback, Context context) {

		super(callback);
		this.context = context;
		if (TBPayComp.currentPaySession != null) {
			sessionPay = TBPayComp.currentPaySession;
		}
	}

	public AlipayUrlFilter(Handler callback, WapPayCallback observer) {
		super(callback);
		filterObserver = observer;
		sessionPay = TBPayComp.currentPaySession;
	}

	@Override
	public boolean filtrate(String url) {
		boolean isInterceptUrl = false;
		/**
		 * 截获需要登陆的url
		 */
		if (Constants.isIndex(url, Constants.getLoginUrl(sessionPay))) {

			// With no session the login URL is not intercepted and loads normally. With a session
			// it is intercepted whatever its type.
			if (sessionPay != null) {
				// 判断登陆类型
				if (TBSessionData.SESSION_TYPE_SDK == sessionPay.getSessionType()) {

					Message compMsg = new Message();
					compMsg.what = TBPayComp.PAY_START_LOGIN;
					compMsg.obj = url;
					TBPayComp.getInstance(null).sendMessage(compMsg);

				} else if (sessionPay.getSessionType() == TBSessionData.SESSION_TYPE_COMP) {

					// 发送登陆消息
					Message msg = new Message();
					msg.what = AlipayActivity.ALIPAY_NEED_LOGIN_MSG;
					msg.obj = url;
					notifyParent(msg);
					this.filtedUrl = url;
					this.loginFilted = true;
				}
				isInterceptUrl = true;
			}
		}

		/**
		 * 截获我的淘宝url
		 * 
		 */
		else if (url.contains("my_taobao")) {
			Message msg = Message.obtain();
			msg.what = AlipayNativeWebView.MYTAOBAO_URL_HITTED;
			notifyParent(msg);
			if (filterObserver != null) {
				filterObserver.onResult();
			}
			isInterceptUrl = true;
		}
		return isInterceptUrl;
	}

	public WapPayCallback getFilterObserver() {
		return filterObserver;
	}

	public void setFilterObserver(WapPayCallback filterObserver) {
		this.filterObserver = filterObserver;
	}

}
