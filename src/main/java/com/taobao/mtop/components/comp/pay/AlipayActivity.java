/*
 * Hosts the Alipay web payment page and turns messages from its web view and URL filter into UI
 * changes and exits. onCreate takes the current pay session from TBPayComp and wires an
 * AlipayUrlFilter and an AlipayNativeWebView to a Handler backed by this activity. It then loads
 * the URL extra combined with hardware info. handleMessage shows or hides the progress layout and
 * error image as loading begins, fails or finishes, fades in the web view, and forwards login and
 * My-Taobao hits to TBPayComp before finishing. Lifecycle methods pause and resume web view
 * notifications, report tracking events and tear the web view down.
 */
package com.taobao.mtop.components.comp.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taobao.mtop.components.security.TBSessionData;
import com.taobao.mtop.components.system.util.Constants;
import com.taobao.mtop.components.system.util.TaoHelper;
import com.taobao.mtop.components.util.TBResUtils;
import com.taobao.mtop.components.util.TBUserTrackProxy;
import com.taobao.tao.nativeWebView.NativeWebView;
import com.taobao.tao.nativeWebView.UrlFilter;

/**
 * 支付页面
 */
public class AlipayActivity extends Activity implements Handler.Callback {
	/** 支付url参数 */
	public static final String Alipay_URL = "alipay_url";

	/** 登陆页面 消息 */
	public static final int ALIPAY_NEED_LOGIN_MSG = 1598114905;

	/**
	 * Static, so its value carries across instances. LOAD_ERROR sets it false, and the next
	 * LOAD_BEGIN and page-finish messages read it; true means no error is pending.
	 */
	public static boolean networkError = true;

	private Context context;

	private Handler handler;

	private AlipayNativeWebView webView;

	private UrlFilter urlFilter;

	private TBSessionData paySession;

	private String url = "";

	private View progressLayout;

	private ImageView errorImage;

	/**
	 * Returns false for every message, handled or not, and returns true only when the web view is
	 * no longer alive, in which case the message is dropped. The what codes come from
	 * AlipayUrlFilter, AlipayNativeWebView and NativeWebView through the handler made in onCreate.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		boolean flag = false;

		if (!webView.isAlive()) {
			// 如果网页已经结束生命周期，则不作任何处理
			return true;
		}

		switch (msg.what) {
		// Reached when the filter sees a login URL in a component-type session. The URL in msg.obj
		// goes on to TBPayComp, and the ACTIVITY_FINSH case below closes the activity one second
		// later.
		case ALIPAY_NEED_LOGIN_MSG:
			/*
			 * 截获之后，通知mainActivity的handle处理，由于Activity要销毁 所以要跟Activity之外的一段发消息
			 */
			Message compMsg = new Message();
			compMsg.what = TBPayComp.PAY_START_LOGIN;
			compMsg.obj = msg.obj;
			TBPayComp.getInstance(null).sendMessage(compMsg);

			// 延时一秒销毁自己
			Message message = Message.obtain();
			message.what = AlipayNativeWebView.ACTIVITY_FINSH;
			handler.sendMessageDelayed(message, 1000);
			break;
		case AlipayNativeWebView.ACTIVITY_FINSH:

			finish();

			break;
		// The filter posts this for any URL containing "my_taobao"; TBPayComp is told through
		// sendUrlErrorMessage and the page closes at once.
		case AlipayNativeWebView.MYTAOBAO_URL_HITTED:
			TBPayComp.getInstance(paySession).sendUrlErrorMessage();
			finish();
			break;

		// 页面加载完成
		case NativeWebView.LOAD_FINSH:
		case NativeWebView.PAGE_FINSH:
			// Trace: LOAD_ERROR sets networkError false and shows the error image. The next finish
			// takes the else branch, which resets the flag but leaves the image shown. Only a
			// later finish with the flag true hides it.
			if (networkError) {
				progressLayout.setVisibility(View.GONE);
				errorImage.setVisibility(View.INVISIBLE);
			} else {
				networkError = true;
				progressLayout.setVisibility(View.GONE);
			}
			// The 400 ms fade runs only while the view is INVISIBLE; once it is made VISIBLE here,
			// later finishes skip it.
			if (webView.getVisibility() == View.INVISIBLE) {
				AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);

				// 设置动作持续时长

				alphaAnimation.setDuration(400);

				// 动画结束后保持动画为结束状态

				alphaAnimation.setFillAfter(true);

				webView.startAnimation(alphaAnimation);

				webView.setVisibility(View.VISIBLE);
			}
			break;
		// 页面加载出错
		case NativeWebView.LOAD_ERROR:
			networkError = false;
			progressLayout.setVisibility(View.GONE);
			errorImage.bringToFront();
			errorImage.setVisibility(View.VISIBLE);
			break;
		// 页面开始加载
		case NativeWebView.LOAD_BEGIN:
			// While an error is pending the spinner is not brought back, so the error image stays
			// in front.
			if (networkError) {
				progressLayout.bringToFront();
				progressLayout.setVisibility(View.VISIBLE);
			}
			break;
		}
		return flag;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(TBResUtils.getLayoutResId(this, "alipay"));

		/** 埋点 */
		TBUserTrackProxy.getInstance().create(this.getClass().getName(),
				"Alipay");

		this.paySession = TBPayComp.currentPaySession;
		// With no session the activity only reports the illegal call and finishes. handler,
		// webView, progressLayout and errorImage then stay null, which is why onDestroy,
		// onKeyDown, onPause and onResume check webView.
		if (this.paySession == null) {
			// 非法调用
			Message message = Message.obtain();
			message.what = TBPayComp.PAY_ALIPAY_ILLEGAL_CALL;
			message.obj = "非法调用组件";
			TBPayComp.getInstance(null).sendMessage(message);
			this.finish();
		} else {
			Intent intent = this.getIntent();
			this.context = this;
			// The handler must exist before the filter is built, because the filter reports
			// intercepted URLs through it.
			this.handler = new Handler(this);
			this.url = intent.getStringExtra(Alipay_URL);
			webView = (AlipayNativeWebView) this
					.findViewById(TBResUtils.getIdResId(this, "webview"));

			urlFilter = new AlipayUrlFilter(this.handler, this);
			webView.setFilter(urlFilter);

			// If the URL extra is missing, nothing is loaded and the page stays open and empty.
			if (this.url != null) {

				// 为url加入硬件参数
				String parameters = TaoHelper
						.getHardnessInfo(TBPayComp.currentPaySession);

				webView.loadNative(Constants.isParameter(this.url, parameters));
			}
			this.progressLayout = findViewById(TBResUtils.getIdResId(this,
					"progressLayout"));

			this.errorImage = (ImageView) findViewById(TBResUtils.getIdResId(
					this, "myBrowserErrorImg"));
		}

	}

	@Override
	protected void onDestroy() {

		Constants.onAllActivityDestroy(TBPayComp.currentPaySession, this,
				-1);
		/** 埋点 */
		TBUserTrackProxy.getInstance().destroy(this.getClass().getName());

		if (webView != null) {
			// 将历史记录清除
			webView.clearCache(true);
			webView.destroy();
		}
		/**
		 * 取消加载圈的点转
		 */
		ProgressBar loadingProgressBar = (android.widget.ProgressBar) this
				.findViewById(TBResUtils.getIdResId(this,
						"loading"));
		loadingProgressBar.setIndeterminateDrawable(null);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean flag = false;
		// Only the first BACK press is handled and repeats from a held key are ignored.
		// AlipayNativeWebView.back either goes back in the web view or asks this activity to
		// finish through ACTIVITY_FINSH. Other keys return false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			if (webView != null) {
				webView.back();
				flag = true;
			}

		}

		return flag;
	}

	@Override
	protected void onPause() {
		if (webView != null) {
			AlipayNativeWebView.disablePlatformNotifications();
		}

		/** 埋点 */
		TBUserTrackProxy.getInstance().leave(this.getClass().getName());
		super.onPause();

	}

	@Override
	protected void onResume() {
		/** 埋点 */
		TBUserTrackProxy.getInstance().enter(this.getClass().getName());
		((android.widget.TextView) findViewById(TBResUtils.getIdResId(this,
				"advertiseTextTitle"))).setText("支付宝");
		super.onResume();
		if (webView != null) {
			AlipayNativeWebView.enablePlatformNotifications();
		}

	}
}
