/*
 * Turns an order, cart or order-query parameter object into a page URL, finds the activity's
 * OrderNativeWebView by id, and posts a start message addressed to the order component through the
 * shared message manager. The typed CreateOrder builds the URL, copies pid, nick and sessionkey
 * into payParam, then hands off to the string overload, which validates, fills the rest of
 * payParam and sends. payParam and webView are instance state read later by OrderBackDown and
 * OrderDestroy, which do nothing useful until a view has been found.
 */
package com.taobao.mtop.components.sdk.order;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.view.KeyEvent;

import com.taobao.mtop.components.comp.order.OrderNativeWebView;
import com.taobao.mtop.components.msg.TBCompMsgId;
import com.taobao.mtop.components.msg.TBMsgMgr;
import com.taobao.mtop.components.msg.TBMsgPacket;
import com.taobao.mtop.components.security.TBAuthInfo;
import com.taobao.mtop.components.security.TBSessionData;
import com.taobao.mtop.components.system.util.TaoUrlConfig;
import com.taobao.mtop.components.util.TBResUtils;

/**
 * 下单功能封装
 */

public class TBorderPay {
	// WebView 用于跳转用户界面
	private OrderNativeWebView webView;

	/**
	 * 构造函数
	 */
	public TBorderPay() {
	}

	/**
	 * @param activity
	 *            用于获取activity上下文信息
	 * @param webviewId
	 *            开发者自己定义的用于下单的webView
	 * @param callback
	 *            回调函数
	 * @param loadProg
	 *            用于处理webview的回调函数
	 * @param authInfo
	 *            授权信息
	 * @param sBaseParam
	 *            基本参数
	 */
	public void CreateOrder(Activity activity, int webviewId, OrderCallback callback, OrderWebViewListener loadProg,
			TBAuthInfo authInfo, TBOrderBaseParam sBaseParam) {
		// With a null callback the error cannot be reported, so the call just returns silently.
		if (null == activity || null == authInfo || null == sBaseParam || null == callback) {
			if (callback != null)
				callback.onError(TBCompMsgId.TBCOMP_MSG_COMMON_ERR_KEYPARAMS_NONE, "关键的参数为空，请检查startService或者sdk调用接口所需参数是否不为空");
			return;
		}

		// This session data is used only for the configured-URL lookup; the dispatch step builds
		// its own.
		TBSessionData sessionData = new TBSessionData(activity, callback, authInfo);

		String sUrl = null;
		// A fresh Param per typed call means pid, nick and sessionkey from an earlier TBOrderParam
		// do not leak into a later cart or inquiry order.
		payParam = new Param();
		if (sBaseParam instanceof TBOrderParam) // 单点下单
		{
			sUrl = buildOrderUrl(activity, (TBOrderParam) sBaseParam, sessionData);
			payParam.m_pid = ((TBOrderParam) sBaseParam).getPid();
			payParam.m_nick = ((TBOrderParam) sBaseParam).getNick();
			payParam.m_sessionKet = ((TBOrderParam) sBaseParam).getSessionkey();
		} else if (sBaseParam instanceof TBOrderInquireParam) // 查询订单
			sUrl = buildInquireUrl(activity, (TBOrderInquireParam) sBaseParam, sessionData);
		else if (sBaseParam instanceof TBOrderCartParam) // 购物车下单
			sUrl = buildCartUrl(activity, (TBOrderCartParam) sBaseParam, sessionData);

		// Null here means a builder found a required field missing, or sBaseParam is a
		// TBOrderBaseParam subclass none of the branches handle.
		if (null == sUrl) {
			callback.onError(TBCompMsgId.TBCOMP_MSG_COMMON_ERR_BUSINESSPARAMS_NONE, "业务参数为空，请检查业务参数");
			return;
		}
		// The boolean result of the string overload is dropped; failures have already gone to
		// callback.onError.
		CreateOrder(activity, webviewId, callback, loadProg, authInfo, sUrl);
	}

	/**
	 * @param activity
	 *            用于获取activity上下文信息
	 * @param webviewId
	 *            开发者自己定义的用于下单的webView
	 * @param callback
	 *            回调函数
	 * @param loadProg
	 *            用于处理webview的回调函数
	 * @param authInfo
	 *            授权信息
	 * @param sUrl
	 *            下单的url
	 */
	public boolean CreateOrder(Activity activity, int webviewId, OrderCallback callback, OrderWebViewListener loadProg,
			TBAuthInfo authInfo, String sUrl) {

		if (null == activity || null == callback || null == authInfo || null == sUrl) {
			if (callback != null)
				callback.onError(TBCompMsgId.TBCOMP_MSG_COMMON_ERR_KEYPARAMS_NONE, "关键的参数为空，请检查startService或者sdk调用接口所需参数是否不为空");
			return false;
		}
		if (webviewId <= 0) {
			callback.onError(TBCompMsgId.TBCOMP_MSG_ORDER_ERR_WEBVIEW_ID, "OrderNativeWebView ID错误");
			return false;
		}

		try {
			// The cast throws ClassCastException when the id names some other view type; the catch
			// below reports it with the same error code as a missing view.
			webView = (OrderNativeWebView) activity.findViewById(webviewId);
			if (webView == null) {
				callback.onError(TBCompMsgId.TBCOMP_MSG_ORDER_ERR_WEBVIEW_ID, "OrderNativeWebView ID错误");
				return false;
			}
		} catch (Exception e) {
			callback.onError(TBCompMsgId.TBCOMP_MSG_ORDER_ERR_WEBVIEW_ID, "OrderNativeWebView ID错误");
			e.printStackTrace();
			return false;
		}
		// Called directly, this overload keeps the current payParam, so pid, nick and sessionkey
		// from the last typed call stay set.
		payParam.loadProg = loadProg;
		payParam.url = sUrl;
		payParam.webviewId = webviewId;

		TBMsgPacket msg = new TBMsgPacket();
		TBSessionData sessionData = new TBSessionData(activity, callback, authInfo);
		msg.setSessionData(sessionData);
		msg.setSrc(null);
		msg.setDst("com.taobao.mtop.components.comp.order");// 下单服务组件名
		msg.setParam(payParam);
		Message message = new Message();
		message.what = TBMsgMgr.MSG_TYPE_STARTSDK;
		message.obj = msg;

		TBMsgMgr msgMgr = TBMsgMgr.getInstance();
		// A true return only means the message was handed to the manager, not that the page
		// loaded.
		msgMgr.sendMessage(message);
		return true;
	}

	/**
	 * 用于订单跳转的参数类
	 */
	public static class Param {
		public String url;                  //下单链接
		public int webviewId;               //OrderNativeWebView ID
		public String m_pid = null;         //pid
		public String m_nick = null;        //nick
		public String m_sessionKet = null;  //sessionkey
		public OrderWebViewListener loadProg;

		public Param() {
		}

		/**
		 * @param url
		 *            下单链接
		 * @param webviewId
		 *            OrderNativeWebView ID
		 * @param loadProg
		 *            用于处理下单过程中发生的回调
		 */
		public Param(String url, int webviewId, OrderWebViewListener loadProg) {
			this.url = url;
			this.webviewId = webviewId;
			this.loadProg = loadProg;
		}
	}

	/**
	 * Initialised here so the string overload has a Param even if the typed overload was never
	 * called.
	 */
	private Param payParam = new Param();

	public boolean OrderBackDown(int KeyCode, KeyEvent event) {
		// Only the first back-key event is handled; true means the web view went back a page,
		// false lets the activity handle the key itself.
		if ((KeyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			// 检测到了回退键
			if (webView != null && webView.back()) {
				// 正常处理
				return true;
			}
			// 非正常处理，即浏览器不能回退了。
			return false;
		}
		return false;
	}

	/**
	 * 销毁弹出的订单浏览界面
	 */
	public void OrderDestroy() {
		if (webView != null) {
			// Passing true also removes cached files on disk, not just the in-memory cache.
			webView.clearCache(true);
			webView.destroy();
		}
	}

	// 单点下单，拼装入参
	private final String buildOrderUrl(Context context, TBOrderParam sOrderParam, TBSessionData sessionData) {
		// 必有参数：
		if (null == sOrderParam || null == sOrderParam.getItemId() || null == sOrderParam.getSid()
				|| null == sOrderParam.getAuctionType())
			return null;

		// The base URL comes from configuration keyed by a string resource; the literal below is
		// used only when that lookup yields null.
		String sUrl = TaoUrlConfig.getUrl(sessionData, TBResUtils.getStringResId(context, "order_url_keyword"));
		if (null == sUrl) // 获取sdk的配置参数失败，则用本地的代替
			sUrl = "https://auction1.wap.shop.example/auction/buy_item.htm";
		// Values are appended as given without encoding, e.g. item 123, null sku, auction type b,
		// sid s gives ...?item_num_id=123&sku_id=&auction_type=b&sid=s.
		sUrl = sUrl + "?";
		// 拼个字符串：
		sUrl = sUrl + "item_num_id=" + sOrderParam.getItemId() + "&" + "sku_id=" + sOrderParam.getSkuId() + "&"
				+ "auction_type=" + sOrderParam.getAuctionType() + "&" + "sid=" + sOrderParam.getSid();
		return sUrl;
	}

	// 从购物车下单，拼装入参
	private final String buildCartUrl(Context context, TBOrderCartParam cartParam, TBSessionData sessionData) {

		if (null == cartParam || null == cartParam.getCartId() || null == cartParam.getSid())
			return null;

		String sUrl = TaoUrlConfig.getUrl(sessionData, TBResUtils.getStringResId(context, "orderbaseurl"));
		if (null == sUrl) {
			// 获取sdk的配置参数失败，则用本地的代替
			sUrl = "https://auction1.wap.shop.example/cart/confirm_order.htm?cart_id=#cart_id_content#&sid=#sid_content#";
		}
		// A configured URL without these placeholders is left unchanged by replace, and cartType
		// is still appended with a leading ampersand.
		sUrl = sUrl.replace("#cart_id_content#", cartParam.getCartId());
		sUrl = sUrl.replace("#sid_content#", cartParam.getSid());

		int cartType = cartParam.getCartType();
		// The constructors and setter already map out-of-range types to 2, and only the
		// two-argument constructor leaves -1, which also becomes 2 here: 0 stays 0, 5 and -1 both
		// give cartType=2.
		if (cartType >= 0)
			sUrl += "&cartType=" + cartType;
		else
			sUrl += "&cartType=2"; // 未指定时默认为2

		return sUrl;
	}

	// 查询订单，拼装入参
	private final String buildInquireUrl(Context context, TBOrderInquireParam inquireParam, TBSessionData sessionData) {
		if (null == inquireParam || null == inquireParam.getOrderId() || null == inquireParam.getSid())
			return null;

		String sUrl = TaoUrlConfig.getUrl(sessionData, TBResUtils.getStringResId(context,
				"boughtlist_to_order_detail_keyword"));
		if (null == sUrl) // 获取sdk的配置参数失败，则用本地的代替
			sUrl = "https://wap.shop.example/trade/order/order_detail.htm";
		sUrl = sUrl + "?";
		// For order 77 and sid s this gives ...order_detail.htm?pay_order_id=77&sid=s.
		sUrl = sUrl + "pay_order_id=" + inquireParam.getOrderId() + "&" + "sid=" + inquireParam.getSid();
		return sUrl;
	}
}
