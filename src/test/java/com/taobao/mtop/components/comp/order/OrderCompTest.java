package com.taobao.mtop.components.comp.order;

import static com.taobao.mtop.components.MtopTesting.AUTH;
import static com.taobao.mtop.components.MtopTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;

import com.taobao.mtop.components.MtopTesting;
import com.taobao.mtop.components.comp.TBCompMgr;
import com.taobao.mtop.components.sdk.order.OrderCallback;
import com.taobao.mtop.components.sdk.order.OrderWebViewListener;
import com.taobao.mtop.components.sdk.order.TBOrderParam;
import com.taobao.mtop.components.sdk.order.TBorderPay;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrderCompTest {

	/**
	 * The pay link carries the trade, order and session ids T1, O1 and S1 that the answer must
	 * echo.
	 */
	private static final String PAY_URL = LocalServer.BASE + "/alipay/trade_pay.do?alipay_trade_no=T1&pay_order_id=O1&s_id=S1";

	private final MtopTesting testing = new MtopTesting();

	private static void follow(OrderNativeWebView webView, String url) {
		// Calls the WebViewClient's override directly, as if the page followed the link; nothing
		// is loaded.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
	}

	@Test
	public void orderServiceOpensTheOrderPageWithTheTaokeLinkAndAnswersItsPayLink() throws InterruptedException {
		TBOrderParamIn param = new TBOrderParamIn("1001", "0", "b", "S1");
		param.setPid("mm_1_2_3");
		TBCompMgr.getInstance().startService(testing.caller, testing.handler, AUTH, "com.taobao.mtop.components.comp.order", param);
		Intent started = testing.startedActivity();
		String orderUrl = started.getStringExtra(TBOrderComp.Order_URL);
		assertTrue(orderUrl, orderUrl.startsWith(LocalServer.BASE + "/wap/buy_item.htm?item_num_id=1001&sid=S1"));
		// Setting a pid adds a tks parameter to the order URL.
		assertTrue(orderUrl, orderUrl.contains("&tks="));

		OrderActivity page = Robolectric.buildActivity(OrderActivity.class, started).setup().get();
		follow((OrderNativeWebView) page.findViewById(com.taobao.mtop.components.util.TBResUtils.getIdResId(page, "webview")), PAY_URL);

		TBOrderParamOut out = (TBOrderParamOut) testing.result(10300).obj;
		assertEquals("T1", out.getTradeNo());
		assertEquals("O1", out.getOrderNo());
		assertEquals("S1", out.getSid());
		assertTrue(page.isFinishing());

		// a next Taoke order, by a nick, waits for its own link though the main thread is busy a while
		TBOrderParamIn byNick = new TBOrderParamIn("1003", "0", "b", "S1");
		byNick.setNick("糖糖&豆豆");
		TBCompMgr.getInstance().startService(testing.caller, testing.handler, AUTH, "com.taobao.mtop.components.comp.order", byNick);
		// Sleeping leaves the main looper unrun for a second; the started Intent must still carry
		// this order's own link.
		Thread.sleep(1000);
		// tks is the nick and item id joined by a comma, UTF-8, URL-safe Base64 without padding,
		// so the "&" in the nick can't split the query.
		String tks = Base64.getUrlEncoder().withoutPadding().encodeToString("糖糖&豆豆,1003".getBytes(StandardCharsets.UTF_8));
		String nickUrl = testing.startedActivity().getStringExtra(TBOrderComp.Order_URL);
		// The tks parameter must come last in the URL.
		assertTrue(nickUrl, nickUrl.endsWith("&tks=" + tks));

		// a cart order opens its cart page as it is
		TBOrderParamIn cart = new TBOrderParamIn("C1", "S1", 1);
		cart.setPid("mm_1_2_3");
		TBCompMgr.getInstance().startService(testing.caller, testing.handler, AUTH, "com.taobao.mtop.components.comp.order", cart);
		// The cart URL carries the cart id, sid and cart type, and no tks though a pid is set.
		assertEquals(LocalServer.BASE + "/wap/cart/confirm_order.htm?cart_id=C1&sid=S1&cartType=1",
				testing.startedActivity().getStringExtra(TBOrderComp.Order_URL));
	}

	@Test
	public void createOrderLoadsTheCallersWebViewAndReportsPayAndClose() {
		OrderNativeWebView webView = new OrderNativeWebView(testing.caller);
		// CreateOrder finds the caller's WebView by this id, so it must match the 4711 passed
		// below.
		webView.setId(4711);
		testing.caller.setContentView(webView);
		List<String> events = new ArrayList<String>();
		OrderCallback callback = new OrderCallback() {
			public void onPayResult(String url) {
				events.add("pay " + url);
			}

			public void onRedirect(String url) {
				events.add("redirect " + url);
			}

			public void onClose() {
				events.add("close");
			}
		};
		OrderWebViewListener listener = new OrderWebViewListener() {
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				events.add("started " + url);
			}

			public void onPageFinished(WebView view, String url) {
			}

			public void onReceivedError(WebView view, int errorCode, String description, String url) {
			}
		};

		new TBorderPay().CreateOrder(testing.caller, 4711, callback, listener, AUTH, new TBOrderParam("1002", "0", "b", "S2"));
		// The first event must be the start of the order page load.
		waitUntil(() -> !events.isEmpty());
		assertTrue(events.get(0), events.get(0).startsWith("started " + LocalServer.BASE + "/wap/buy_item.htm?item_num_id=1002"));

		follow(webView, PAY_URL);
		waitUntil(() -> events.contains("pay " + PAY_URL));
		// Following the login link is expected to close the order.
		follow(webView, LocalServer.BASE + "/wap/login.htm?redirect=order");
		waitUntil(() -> events.contains("close"));
	}
}
