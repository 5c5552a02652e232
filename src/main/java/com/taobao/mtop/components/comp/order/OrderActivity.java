/*
 * Hosts the order page in an OrderNativeWebView and works only while
 * TBOrderComp.currentOrderSession is set; otherwise it reports an illegal call to the component
 * and finishes. An OrderUrlFilter watches the page's URLs and posts hits back through a Handler
 * that uses this activity as its callback. That callback closes the screen on payment, login or
 * finish messages. The back key steps back in the web view instead of closing the activity.
 */
package com.taobao.mtop.components.comp.order;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.taobao.mtop.components.comp.pay.AlipayNativeWebView;
import com.taobao.mtop.components.system.util.Constants;
import com.taobao.mtop.components.system.util.TaoHelper;
import com.taobao.mtop.components.util.TBResUtils;

/**
 * 下单页面
 */
public class OrderActivity extends Activity implements Handler.Callback {

	private OrderNativeWebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (TBOrderComp.currentOrderSession == null) {
			// 非法调用
			Message message = Message.obtain();
			message.what = TBOrderComp.ORDER_COMP_ILLEGAL_CALL;
			message.obj = "非法调用组件";
			TBOrderComp.getInstance(null).sendMessage(message);
			finish();
			return;
		}
		setContentView(TBResUtils.getLayoutResId(this, "order"));
		webView = (OrderNativeWebView) findViewById(TBResUtils.getIdResId(this, "webview"));
		// The Handler is created on the main thread, so the filter's messages are handled there.
		webView.setFilter(new OrderUrlFilter(new Handler(this), this));
		String url = getIntent().getStringExtra(TBOrderComp.Order_URL);
		// Before loading, Constants.isParameter combines the intent's URL with the session's
		// hardness info.
		webView.loadNative(Constants.isParameter(url, TaoHelper.getHardnessInfo(TBOrderComp.currentOrderSession)));
	}

	@Override
	public boolean handleMessage(Message msg) {
		// 转去支付、需要登录、或已不能后退时关闭
		if (msg.what == TBOrderComp.ORDER_ALIPAY_URL_HITTED || msg.what == TBOrderComp.ORDER_LOGIN_URL_HITTED
				|| msg.what == AlipayNativeWebView.ACTIVITY_FINSH) {
			finish();
		}
		// Returning false lets the Handler's own handleMessage also see the message, as
		// Handler.Callback defines.
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press goes to the web view; repeats of a held key fall through to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && webView != null) {
			webView.back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// webView is still null when onCreate returned early on an illegal call.
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}
}
