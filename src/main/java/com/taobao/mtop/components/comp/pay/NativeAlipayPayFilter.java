/*
 * Decides whether a pay URL from the web view is paid through the installed Alipay app, and
 * handles the app's result. filtData consumes several return URLs by reporting them to TBPayComp.
 * It returns false, leaving the URL to the web flow, unless the URL is the Alipay pay URL and
 * config allows native pay. In that case it pulls the session, trade and order ids from the query
 * and starts a MobileSecurePayer. Results arrive on the static handler, which reports errors or
 * success to TBPayComp and asks for the order to be reloaded.
 */
package com.taobao.mtop.components.comp.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.alipay.android.app.IAliPay;
import com.taobao.mtop.components.security.TBSessionData;
import com.taobao.mtop.components.system.domain.Config;
import com.taobao.mtop.components.system.util.ConfigReader;
import com.taobao.mtop.components.system.util.Constants;
import com.taobao.mtop.components.system.util.TaoUrlConfig;
import com.taobao.mtop.components.util.TBResUtils;

import java.util.Timer;

/**
 * 描述: 进行本地支付宝支付<br>
 */
public class NativeAlipayPayFilter implements Handler.Callback {

	/** 支付宝返回处理 */
	public static final int ALIPAYRESULT = 1;

	/** 支付错误消息 */
	public static final int ALIPAYERROR = 6;

	private Activity activity;
	/**
	 * 是否需要等待绑定支付宝
	 */
	public static boolean isShowBound = true;

	private IAliPay aliPay = null;

	/**
	 * Static and replaced by every constructor, so results go to the newest instance's
	 * handleMessage.
	 */
	private static Handler handler;

	private String sessionId = "";
	private String tradeNo = "";
	private String payOrderId = "";

	public static Timer boundAliPay_timer;

	private static NativeAlipayPayFilter instance = null;
	/**
	 * Set true once the Alipay app is found missing. From then on filtData leaves pay URLs to the
	 * web flow until a new instance resets it.
	 */
	public static boolean isWapAlipay = false;

	public static TBSessionData currentNativeSessionData = null;
	
	private Config config;
	
	/**
	 * While true, handleMessage ignores ALIPAYRESULT; set through setInalipay.
	 */
	private boolean inAlipay=false;
	
	/**
	 * Package name of the Alipay app, read from the session's URL config on the first getInstance.
	 * It stays null if no session was current then.
	 */
	public static String ALIPAYAPP= null;
	
	private void initialize() {

	}

	private void updateActivity(Activity activity) {
		if(activity!=null){
			this.activity = activity;
		}
	}

	public static void alipayquit() {
		instance = null;

	}

	/**
	 * Called when parsing or starting the payer throws. handleMessage then shows the text as a
	 * toast and passes it to TBPayComp as PAY_ALIPAY_ERROR.
	 */
	private void notifyPayError() {
		Message messagePayResult = new Message();
		messagePayResult.what = ALIPAYERROR;
		messagePayResult.obj = "支付失败，支付安全控件调用异常";
		handler.sendMessage(messagePayResult);
		config.pay_flow=2;//强制转至wap支付
	}

	public static synchronized NativeAlipayPayFilter getInstance(
			Activity activity) {
		// Only the first call, or the first after alipayquit, builds the instance and snapshots
		// the session and app package. Later calls only swap in a non-null activity.
		if (instance == null) {

			instance = new NativeAlipayPayFilter(activity);
			currentNativeSessionData = TBPayComp.currentPaySession;
			if (currentNativeSessionData != null) {
				ALIPAYAPP = TaoUrlConfig.getUrl(
 currentNativeSessionData,
						TBResUtils.getStringResId(activity,
								"alipay_app"));
			}

		} else {
			instance.updateActivity(activity);
		}

		return instance;
	}

	public NativeAlipayPayFilter(Activity activity) {
		this.activity = activity;
		isShowBound = true;
		isWapAlipay = false;
		this.initialize();
		handler = new Handler(this);
		config= ConfigReader.readConfig(activity);

	}

	/**
	 * 处理错误信息
	 */
	public static final void showDialog(final Context context,
			final String msg) {

		// Only the text between "memo={" and "}" in msg is shown, as Constants.getMidStr extracts
		// it.
		String showMsg = Constants.getMidStr(msg, "memo={", "}");
		new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage(showMsg)
				.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();

	}

	public boolean filtData(final String url) {
		boolean flag = true;
		String alipayurl = activity
				.getResources()
				.getString(
						TBResUtils.getStringResId(activity,
								"alipay_url"));

		// Without the session snapshot from getInstance, no URL is intercepted.
		if (currentNativeSessionData == null) {
			return false;
		}

		String alipaybackurl = TaoUrlConfig.getUrl(
 currentNativeSessionData,

				TBResUtils
						.getStringResId(activity,
								"alipay_to_myhome_url"));

		String rateurl = TaoUrlConfig.getUrl(
 currentNativeSessionData,
				TBResUtils
						.getStringResId(activity,
								"alipay_to_rate"));
		String AlipayToTaobao = TaoUrlConfig.getUrl(
 currentNativeSessionData,
				TBResUtils
						.getStringResId(activity,
								"alipay_to_taobao"));
		String taobaoIndex = TaoUrlConfig.getUrl(
 currentNativeSessionData,
				TBResUtils
						.getStringResId(activity,
								"taobao_portal_url"));

		String alipayurltest = activity
				.getResources()
				.getString(
						TBResUtils.getStringResId(activity,
								"alipay_url_test"));
		String alipaybackurltest = TaoUrlConfig.getUrl(
 currentNativeSessionData,
				TBResUtils
						.getStringResId(activity,
								"alipay_to_myhome_url_test"));
		String rateurltest = activity
				.getResources()
				.getString(
						TBResUtils.getStringResId(activity,
								"alipay_to_rate_test"));
		String AlipayToTaobaoTest = activity
				.getResources()
				.getString(
						TBResUtils.getStringResId(activity,
								"alipay_to_taobao_test"));
		// Return URLs are checked before the pay URL, each in its live and test form by substring
		// match. The portal index is the exception and must match exactly. A hit calls
		// sendUrlErrorMessage and consumes the URL.
		if ((url.indexOf(alipaybackurl) >= 0)
				|| (url.indexOf(alipaybackurltest) >= 0)) {
			// 拦截支付宝返回我的淘宝的url
			
			TBPayComp.getInstance(null).sendUrlErrorMessage();
			return true;
		}

		if ((url.indexOf(rateurl) >= 0)
				|| (url.indexOf(rateurltest) >= 0)) {
			// 拦截评价页面的url

			TBPayComp.getInstance(null).sendUrlErrorMessage();
			return true;

		}

		if ((url.indexOf(AlipayToTaobao) >= 0)
				|| (url.indexOf(AlipayToTaobaoTest) >= 0)) {
			// 拦截支付宝返回淘宝的url
			TBPayComp.getInstance(null).sendUrlErrorMessage();
			return true;

		}

		if (url.equals(taobaoIndex)) {
			// 拦截淘宝首页的url

			TBPayComp.getInstance(null).sendUrlErrorMessage();
			return true;
		}

		if ((url.indexOf(alipayurl) >= 0)
				|| (url.indexOf(alipayurltest) >= 0)) {

			config=ConfigReader.readConfig(activity);
			// A config pay_flow of 0 or 1 allows native pay. A no_sim resource ending in "1"
			// forces 2, and any other value or a missing config leaves the URL to the wap page.
			if(config!=null && activity.getResources().getString(
					TBResUtils.getStringResId(activity,
							"no_sim")).endsWith("1")){
					config.pay_flow=2;
			}
		
			if(config!=null)
			{
				if(config.pay_flow!=0 && config.pay_flow!=1){
					 
					//强制使用wap支付宝
					return false;
				}
			}else{
				 
				//同样使用wap支付宝
				return false;
			}
			
			if (isWapAlipay) {
				// 已经是wap支付了，返回不处理
				 
				return false;
			}
			
			//判断手机是否安装支付宝
			if(!Constants.isMobile_spExist(activity, ALIPAYAPP)){
				//使用wap支付宝
				isWapAlipay=true;
				return false;
			} 

			// Example: for "...?s_id=ab&alipay_trade_no=99", the offsets 5, 16 and 13 are the
			// lengths of "s_id=", "alipay_trade_no=" and "pay_order_id=". Each value runs to the
			// next "&" or the end, giving sessionId "ab" and tradeNo "99", while payOrderId stays
			// empty. The ids are cleared first so values from an earlier URL never carry over.
			try {
				sessionId = "";
				tradeNo = "";
				payOrderId = "";
				// s_id
				int index = url.indexOf("s_id=");
				if (index != -1) {
					int end = url.indexOf("&", index);
					if (end != -1) {
						sessionId = url.substring(index + 5, end);
					} else {
						sessionId = url.substring(index + 5, url.length());
					}
				}
				// alipay_trade_no
				index = url.indexOf("alipay_trade_no=");
				if (index != -1) {
					int end = url.indexOf("&", index);
					if (end != -1) {
						tradeNo = url.substring(index + 16, end);
					} else {
						tradeNo = url.substring(index + 16, url.length());
					}
				}
				// pay_order_id=
				index = url.indexOf("pay_order_id=");
				if (index != -1) {
					int end = url.indexOf("&", index);
					if (end != -1) {
						payOrderId = url.substring(index + 13, end);
					} else {
						payOrderId = url.substring(index + 13, url.length());
					}
				}

				// Both the trade number and the session id are required, or the URL goes to the
				// wap page. Once pay is called the URL counts as handled whatever pay returns,
				// including false when another payment is still bound.
				if (tradeNo.length() < 1 || sessionId.length() < 1)
					return false;

				MobileSecurePayer msp = new MobileSecurePayer();
				msp.pay(tradeNo, sessionId, "PARTNER_TAOBAO_ORDER", handler,
						ALIPAYRESULT, activity, activity);
			} catch (Exception e) {
				notifyPayError();
			}
		} else {
			flag = false;
		}

		return flag;
	}

	public IAliPay getAliPay() {
		return aliPay;
	}

	@Override
	public boolean handleMessage(Message msg) {

		// 支付安全控件返回出错误
		if (ALIPAYERROR == msg.what) {
			Toast toast = Toast
					.makeText(activity, (String) msg.obj, 5 * 1000);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			// 支付失败通知手机引擎
			Message m = new Message();
			m.what = TBPayComp.PAY_ALIPAY_ERROR;
			m.obj = msg.obj;
			TBPayComp.getInstance(null).sendMessage(m);
		}
		// 支付安全控件返回执行-交易状态查询
		else if (ALIPAYRESULT == msg.what) {
			// The order query URL is the configured alipayback_order_url pattern followed by
			// payOrderId, "&sid=" with the session id, and "&bought_item_date_type=0". For pattern
			// P, order 77 and session ab this gives "P77&sid=ab&bought_item_date_type=0".
			// TBPayComp receives PAY_ALIPAY_SUCCESS first, then PAY_ALIPAY_BACK_NEED_ORDER_AGAIN
			// with that URL.
			if (!inAlipay) {
				// 返回支付结果通知手机引擎
				Message m = new Message();
				m.what = TBPayComp.PAY_ALIPAY_SUCCESS;
				m.obj = msg.obj;
				TBPayComp.getInstance(null).sendMessage(m);

				// 查询交易结果
				String PAYLOADERPATTERN = TaoUrlConfig.getUrl(
 currentNativeSessionData,
						TBResUtils.getStringResId(activity,
								"alipayback_order_url"));
				String payLoaderUrl = (new StringBuilder(String.valueOf(PAYLOADERPATTERN)))
						.append(payOrderId).append("&sid=").append(sessionId)
						.append("&bought_item_date_type=0").toString();
				m = new Message();
				m.what = TBPayComp.PAY_ALIPAY_BACK_NEED_ORDER_AGAIN;
				m.obj = payLoaderUrl;
				TBPayComp.getInstance(null).sendMessage(m);

			}
		}

		return false;
	}

	public void setInalipay(boolean inalipay) {
		this.inAlipay = inalipay;
	}

}
