package com.taobao.mtop.components.comp.pay;

import static com.taobao.mtop.components.MtopTesting.AUTH;
import static com.taobao.mtop.components.MtopTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.RemoteException;

import com.alipay.android.app.AliPayService;
import com.alipay.android.app.IAliPay;
import com.alipay.android.app.IRemoteServiceCallback;
import com.taobao.mtop.components.MtopTesting;
import com.taobao.mtop.components.comp.TBCompMgr;
import com.taobao.mtop.components.sdk.wappay.TBWapPay;
import com.taobao.mtop.components.sdk.wappay.TBWapPayParam;
import com.taobao.mtop.components.sdk.wappay.WapPayCallback;
import com.taobao.mtop.components.util.TBResUtils;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayCompTest {

	private static final String PAY = "com.taobao.mtop.components.comp.pay";
	private static final String PAY_URL = LocalServer.BASE + "/alipay/trade_pay.do?alipay_trade_no=T7&pay_order_id=O7&s_id=S7";

	private final MtopTesting testing = new MtopTesting();

	@Before
	public void quitEarlierPayment() {
		// Runs before every test, so no payment begun by an earlier test is still open when the
		// next one starts.
		NativeAlipayPayFilter.alipayquit();
	}

	/**
	 * Both steps are needed: the package manager must report the Alipay package, and binding the
	 * IAliPay intent for that package must hand back the given binder.
	 */
	private static void installAlipay(IBinder service) {
		PackageInfo alipayApp = new PackageInfo();
		alipayApp.packageName = "com.alipay.android.app";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipayApp);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.alipay.android.app.IAliPay").setPackage("com.alipay.android.app"),
				new ComponentName("com.alipay.android.app", "AliPayService"), service);
	}

	@Test
	public void nativeAlipayAnswersUnpaidThroughTheSecurePayServiceAndReportsItsDeath() {
		// A fresh AliPayService is never set paid, so every payment it takes is answered unpaid.
		installAlipay(new AliPayService());

		TBCompMgr.getInstance().startService(testing.caller, testing.handler, AUTH, PAY, new TBPayParamIn(PAY_URL));

		// The service's answer reaches the caller word for word as 10400. Then 10404 carries the
		// order page, built from PAY_URL: pay_order_id O7 and s_id S7 become
		// pay_order_id=O7&sid=S7.
		assertEquals("result={unpaid};memo={未支付}", ((TBPayParamOut) testing.result(10400).obj).GetPayReturnvalue());
		assertEquals(LocalServer.BASE + "/wap/order_detail.htm?pay_order_id=O7&sid=S7&bought_item_date_type=0",
				((TBPayParamOut) testing.result(10404).obj).GetPayReturnvalue());
		// The native path opens no activity; the pay page is only for a phone without the app.
		assertEquals(null, shadowOf(testing.caller).getNextStartedActivity());

		// the service dies in the next payment: the caller learns that it failed
		installAlipay(new IAliPay.Stub() {
			@Override
			public String Pay(String orderInfo, String sign, String signType) throws RemoteException {
				// A binder call to a process that has gone throws DeadObjectException, a
				// RemoteException.
				throw new DeadObjectException();
			}

			@Override
			public void registerCallback(IRemoteServiceCallback callback) {
			}

			@Override
			public void unregisterCallback(IRemoteServiceCallback callback) {
			}
		});

		TBCompMgr.getInstance().startService(testing.caller, testing.handler, AUTH, PAY, new TBPayParamIn(PAY_URL));

		// The failed call must still reach the caller, as 10401.
		testing.result(10401);
	}

	@Test
	public void withoutTheAlipayAppThePayPageOpensAndItsReturnEndsIt() {
		// Alipay is not installed in this test, so the pay page is opened. The five values become
		// alipay_trade_no, pay_order_id, s_id, tcode and refer, and the session S8 is added again
		// as sid.
		TBCompMgr.getInstance().startService(testing.caller, testing.handler, AUTH, PAY, new TBPayParamIn("T8", "O8", "S8", "c", "r"));
		Intent started = testing.startedActivity();
		assertEquals(LocalServer.BASE + "/alipay/trade_pay.do?alipay_trade_no=T8&pay_order_id=O8&s_id=S8&tcode=c&refer=r&sid=S8",
				started.getStringExtra(AlipayActivity.Alipay_URL));

		AlipayActivity page = Robolectric.buildActivity(AlipayActivity.class, started).setup().get();
		AlipayNativeWebView webView = (AlipayNativeWebView) page.findViewById(TBResUtils.getIdResId(page, "webview"));
		// Loading my_taobao.htm is taken as the page's return: the caller gets 10402 and the
		// activity finishes.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, LocalServer.BASE + "/wap/my_taobao.htm");

		testing.result(10402);
		assertTrue(page.isFinishing());
	}

	@Test
	public void wapPayLoadsTheCallersWebViewAndReportsItsReturn() {
		// WapPay finds the caller's web view by the id 4712 passed to it, so the view must be in
		// the caller's content first.
		AlipayNativeWebView webView = new AlipayNativeWebView(testing.caller);
		webView.setId(4712);
		testing.caller.setContentView(webView);
		List<String> results = new ArrayList<String>();
		TBWapPayParam param = new TBWapPayParam();
		param.setTradeId("T9");
		param.setOrderId("O9");
		param.setRefer("r");

		new TBWapPay().WapPay(testing.caller, 4712, new WapPayCallback() {
			public void onResult() {
				results.add("result");
			}
		}, AUTH, "S9", param);
		// The page loads later, so this polls. Everything from &imei on is cut before comparing.
		// Note that sid and s_id both carry S9.
		waitUntil(() -> (LocalServer.BASE + "/alipay/trade_pay.do?alipay_trade_no=T9&pay_order_id=O9&sid=S9&refer=r&s_id=S9")
				.equals(webView.getCurrentUrl() == null ? null : webView.getCurrentUrl().replaceAll("&imei.*", "")));

		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, LocalServer.BASE + "/wap/my_taobao.htm");
		// Returning to my_taobao.htm must call back exactly once.
		assertEquals(1, results.size());
	}
}
