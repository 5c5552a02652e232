/*
 * Starts a web payment flow. The six-argument WapPay validates its inputs and builds a payment
 * URL, then the five-argument WapPay finds the AlipayNativeWebView by id and keeps it. It then
 * posts a start message to the pay component through TBMsgMgr, carrying a Param and session data.
 * Errors go to the callback's onError. PayBackDown and PayDestroy act only on a view kept by a
 * successful lookup.
 */
package com.taobao.mtop.components.sdk.wappay;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.view.KeyEvent;

import com.taobao.mtop.components.comp.pay.AlipayNativeWebView;
import com.taobao.mtop.components.msg.TBCompMsgId;
import com.taobao.mtop.components.msg.TBMsgMgr;
import com.taobao.mtop.components.msg.TBMsgPacket;
import com.taobao.mtop.components.sdk.SdkCallback;
import com.taobao.mtop.components.security.TBAuthInfo;
import com.taobao.mtop.components.security.TBSessionData;
import com.taobao.mtop.components.system.util.TaoUrlConfig;
import com.taobao.mtop.components.util.TBResUtils;

public class TBWapPay {
	private AlipayNativeWebView webView = null;
	private WapPayLoadListener loadListener = null;
	
	/**
	 * The listener is copied into the Param when WapPay runs, so setting it afterwards does not
	 * reach a payment already started.
	 */
	public void AddWapPayLoadPro (WapPayLoadListener loadListener) {
		this.loadListener = loadListener;
	}

	public WapPayLoadListener GetWapPayLoadPro()
	{
		return this.loadListener;  
	}
	
	/**
	 * Only the first back key-down reaches the view's back(), and its result says whether the key
	 * was consumed; any other case gives false.
	 */
	public boolean PayBackDown(int keyCode, KeyEvent event) {
		boolean bRet = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {		
			if (webView != null) {
				bRet = webView.back();			
			}	
		}
		return bRet;
	}
	
	public void PayDestroy() {
		if (webView != null) {
			webView.clearCache(true);
			webView.destroy();			
		}
	}
	
	public void WapPay(Activity activity, int webViewId, final WapPayCallback observer, TBAuthInfo authInfo,
			final String sid, final TBWapPayParam wapPayParam) {
		

		// With a null observer the call ends silently, since there is nowhere to report the error.
		if (activity == null || observer == null 
			|| authInfo == null 
			|| wapPayParam == null
			|| sid == null) {
			if(observer != null) {
				observer.onError(TBCompMsgId.TBCOMP_MSG_COMMON_ERR_KEYPARAMS_NONE, "\u5173\u952e\u7684\u53c2\u6570\u4e3a\u7a7a\uff0c\u8bf7\u68c0\u67e5startService\u6216\u8005sdk\u8c03\u7528\u63a5\u53e3\u6240\u9700\u53c2\u6570\u662f\u5426\u4e0d\u4e3a\u7a7a");
			}
			return;
		}
		
		String url = buildPayUrl (activity, authInfo, sid, wapPayParam);
		if (url == null) {
			
			observer.onError(TBCompMsgId.TBCOMP_MSG_COMMON_ERR_BUSINESSPARAMS_NONE, "\u4e1a\u52a1\u53c2\u6570\u4e3a\u7a7a\uff0c\u8bf7\u68c0\u67e5\u4e1a\u52a1\u53c2\u6570");
			return;
		}
		WapPay(activity, webViewId, observer, authInfo, url);
	}
	
	/**
	 * 将信息包装成消息，交给消息机制进行下一步的处理
	 */
	public boolean WapPay(Activity activity, int webviewId, final WapPayCallback observer,
			TBAuthInfo authInfo, final String url) {
		
		if (activity == null || observer == null 
			|| authInfo == null 
			|| url == null) {
			if(observer != null) {
				observer.onError(TBCompMsgId.TBCOMP_MSG_COMMON_ERR_KEYPARAMS_NONE, "\u5173\u952e\u7684\u53c2\u6570\u4e3a\u7a7a\uff0c\u8bf7\u68c0\u67e5startService\u6216\u8005sdk\u8c03\u7528\u63a5\u53e3\u6240\u9700\u53c2\u6570\u662f\u5426\u4e0d\u4e3a\u7a7a");
			}
			return false;
		}
		
		if (webviewId <= 0) {
			observer.onError(TBCompMsgId.TBCOMP_MSG_ALIPAY_ERR_WEBVIEW_ID, "AlipayNativeWebView ID \u9519\u8bef");
			return false;
		}	
		
		try{
			// The cast is inside the try so that an id naming a view of another type is reported
			// like a missing view.
			this.webView = (AlipayNativeWebView)activity.findViewById(webviewId);
			if (webView == null) {
				observer.onError(TBCompMsgId.TBCOMP_MSG_ALIPAY_ERR_WEBVIEW_ID, "AlipayNativeWebView ID \u9519\u8bef");
				return false;
			}
		}catch(Exception e){
			observer.onError(TBCompMsgId.TBCOMP_MSG_ALIPAY_ERR_WEBVIEW_ID, "AlipayNativeWebView ID \u9519\u8bef");
			e.printStackTrace();
			return false;
		}
		
		Param param = new Param(url, webviewId, loadListener);
		
		TBMsgPacket info = new TBMsgPacket();
		info.setSessionData(new TBSessionData(activity, observer, authInfo));
		
		info.setSrc(null);
		// The destination matches one of the component ids that TBPermissionMgr.authenticate
		// accepts.
		info.setDst("com.taobao.mtop.components.comp.pay");
		info.setParam(param);
		
		
		Message msg = new Message();
		msg.what = TBMsgMgr.MSG_TYPE_STARTSDK;
		msg.obj = info;
		TBMsgMgr.getInstance().sendMessage(msg);
		// True only means the message was queued; the payment outcome reaches the caller later
		// through the observer.
		return true;
	}
	
	private final String buildPayUrl(Context context, TBAuthInfo auth, String sid, TBWapPayParam wapPayParam) {
		String payUrl = null;
		
		// Returns null when any of these is missing, which the six-argument WapPay turns into a
		// business-parameter error.
		if (wapPayParam == null || sid == null || wapPayParam.getTradeId() == null || wapPayParam.getOrderId() ==null) {
			return payUrl;
		}
		
		// The cast picks the SdkCallback constructor, since a bare null would be ambiguous between
		// it and the Handler one.
		TBSessionData sessionData = new TBSessionData(context, (SdkCallback) null, auth);
		
		String baseUrl = TaoUrlConfig.getUrl(sessionData, TBResUtils.getStringResId(context, "alipay_pay_url"));
		
		// Without a configured base a built-in URL is used, and refer is appended even when empty.
		if (baseUrl == null) {
			payUrl = "http://mali.alipay.com/w/trade_pay.do" + "?alipay_trade_no=" + wapPayParam.getTradeId() + "&" + "pay_order_id=" + 
					wapPayParam.getOrderId() + "&" + "sid=" + sid + "&refer=" + wapPayParam.getRefer();
		} else {
			// The trade id follows the configured base directly; e.g. base B, trade T1, order O2,
			// sid S and an empty refer give B + T1&pay_order_id=O2&sid=S.
			payUrl = baseUrl;
			payUrl += wapPayParam.getTradeId() + "&";
			payUrl += "pay_order_id=" + wapPayParam.getOrderId() + "&";
			payUrl += "sid=" + sid;
			// getRefer never returns null, so refer is skipped only when it is unset or empty.
			if (!"".equals(wapPayParam.getRefer())){
				payUrl += "&refer=" + wapPayParam.getRefer();
			}
		}
		return payUrl;
	}	

	public static class Param {
	
		public Param(String url, int webviewId, WapPayLoadListener loadProg) {
			this.url = url;
			this.webviewId = webviewId;
			this.loadProg = loadProg;
		}
	
		public String url;
	
		public int webviewId;
	
		public WapPayLoadListener loadProg;
	}
}
