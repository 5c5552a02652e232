package com.taobao.mtop.components.system.util;

import static com.taobao.mtop.components.MtopTesting.AUTH;
import static com.taobao.mtop.components.MtopTesting.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.taobao.mtop.components.MtopTesting;
import com.taobao.mtop.components.system.domain.Config;
import com.taobao.mtop.components.security.TBSessionData;
import com.taobao.mtop.components.util.TBResUtils;

import localserver.LocalServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class TmsConfigTest {

	private final MtopTesting testing = new MtopTesting();

	/**
	 * Each name becomes its own url, e.g. "alipay_pay_url" gives BASE + "/tms/alipay_pay_url", so
	 * a looked-up url shows which name it came from.
	 */
	private static JSONArray urls(String[] names) {
		JSONArray urls = new JSONArray();
		for (String name : names) {
			urls.put(LocalServer.BASE + "/tms/" + name);
		}
		return urls;
	}

	@Test
	public void urlsFromTmsReplaceTheLocalSettings() throws Exception {
		TBSessionData session = new TBSessionData(testing.caller, testing.handler, AUTH);
		int payUrl = TBResUtils.getStringResId(testing.caller, "alipay_pay_url");
		LocalServer.publishTms("rgn.mobile.android-urlconfig", new JSONObject()
				.put("server_url", urls(TaoUrlConfig.urlServerRId)).put("mark_url", urls(TaoUrlConfig.urlMarkRId)).toString());

		new TaoUrlConfig(session);
		// The constructor fetches the config in the background, so the test waits for the first
		// url to change.
		waitUntil(() -> TaoUrlConfig.getUrl(session, payUrl).equals(LocalServer.BASE + "/tms/alipay_pay_url"));
		assertEquals(LocalServer.BASE + "/tms/uploadUserTraceUrl",
				TaoUrlConfig.getUrl(session, TBResUtils.getStringResId(testing.caller, "uploadUserTraceUrl")));
		// Cleared so later tests don't start with the published urls.
		TaoUrlConfig.clearMap();
	}

	@Test
	public void clientConfigFromTmsIsKept() throws Exception {
		LocalServer.publishTms("rgn.mobile.twc-android-config",
				new JSONObject().put("payflow", 2).put("ct", "10690003").toString());

		new ConfigReader(new TBSessionData(testing.caller, testing.handler, AUTH)).run();

		Config config = ConfigReader.readConfig(testing.caller);
		assertEquals(2, config.pay_flow);
		assertEquals("10690003", config.URL_TELCOM);
		// URL_MOBILE was not published. The published keys must not wipe the settings they leave
		// out.
		assertEquals("1069012345", config.URL_MOBILE);
		// Withdrawn, so later tests don't read this config.
		LocalServer.publishTms("rgn.mobile.twc-android-config", null);
	}
}
