package com.taobao.baby.ui;

import static com.taobao.mtop.components.MtopTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.TextView;

import com.taobao.baby.AppTesting;
import com.taobao.baby.R;
import com.taobao.baby.http.UrlGenerate;
import com.taobao.baby.image.BabyInfoManager;
import com.taobao.baby.image.ShareManager;
import com.taobao.baby.ui.activity.InsertShareInfoActivity;
import com.taobao.baby.ui.activity.WebviewShareActivity;
import com.taobao.baby.util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class OutsideSiteBindTest {

	private final AppTesting t = new AppTesting();

	/** The diary compose screen, once it has asked the server which sites are bound. */
	private InsertShareInfoActivity compose() {
		InsertShareInfoActivity compose = Robolectric.buildActivity(InsertShareInfoActivity.class).setup().get();
		CheckBox sina = compose.findViewById(R.id.sina);
		// The sina box turns clickable only once the server has said which sites are bound.
		// Ticking before that would race the answer.
		waitUntil(() -> sina.isClickable());
		return compose;
	}

	/** Ticks a site's box; an unbound site opens its sign-in page, whose screen is given. */
	private static ShadowActivity.IntentForResult tick(Activity compose, int box) {
		// Drains what was started earlier, so the intent returned is the one this click started. A
		// null return then means the click opened no sign-in page.
		while (shadowOf(compose).getNextStartedActivityForResult() != null) {
			// what was started before
		}
		compose.findViewById(box).performClick();
		return shadowOf(compose).getNextStartedActivityForResult();
	}

	private static WebviewShareActivity signInPage(ShadowActivity.IntentForResult opened, String url) {
		assertEquals(WebviewShareActivity.class.getName(), opened.intent.getComponent().getClassName());
		WebviewShareActivity page = Robolectric.buildActivity(WebviewShareActivity.class, opened.intent).setup().get();
		WebView web = page.findViewById(R.id.web_view);
		waitUntil(() -> url.equals(shadowOf(web).getLastLoadedUrl()));
		return page;
	}

	/** The site sends the browser back to the app's callback page. */
	private static void siteRedirectsTo(WebviewShareActivity page, String url) {
		WebView web = page.findViewById(R.id.web_view);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// Does what a WebView does: a URL the client doesn't take over is loaded. The page-started
		// callback then fires as it would on a real page.
		if (!client.shouldOverrideUrlLoading(web, url)) {
			web.loadUrl(url);
		}
		client.onPageStarted(web, url, null);
	}

	@Test
	public void sinaIsBoundFromTheComposeScreenThroughItsSignInPage() {
		t.login("mama-sina");
		BabyInfoManager.getInstance().registerBabyInfo("豆豆", null, "2012-05-01", "1", "2", "0");
		InsertShareInfoActivity compose = compose();
		CheckBox sina = compose.findViewById(R.id.sina);

		ShadowActivity.IntentForResult opened = tick(compose, R.id.sina);
		// Each site has its own request code: sina 4, renren 5, qzone 6, qweibo 7. The server's
		// list of bound sites holds the same numbers.
		assertEquals(4, opened.requestCode);
		// The box stays unticked until the sign-in page reports the site bound.
		assertFalse(sina.isChecked());
		WebviewShareActivity page = signInPage(opened, UrlGenerate.weiboAuthorizeUrl());
		assertEquals(page.getString(R.string.bound_sina), ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());

		siteRedirectsTo(page, AppConfig.sinaCallbackUrl + "?code=grant-4711");
		waitUntil(page::isFinishing);
		assertEquals("连接成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		// Robolectric doesn't hand a finished screen's result back to the screen that started it,
		// so it is passed on here.
		shadowOf(compose).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(page).getResultIntent());
		assertTrue(sina.isChecked());
		assertTrue(((Set) ShareManager.getInstance().getCooperateAuthList().data).contains(4));

		// bound now: on the next diary its box is ticked without signing in again
		InsertShareInfoActivity next = compose();
		assertNull(tick(next, R.id.sina));
		assertTrue(((CheckBox) next.findViewById(R.id.sina)).isChecked());
	}

	@Test
	public void eachSiteOpensItsOwnSignInPageAndADeniedOrRefusedGrantBindsNothing() {
		t.login("papa-renren");
		InsertShareInfoActivity compose = compose();
		// Each row is the box, the request code it should use, and the title of its sign-in page.
		int[][] sites = { { R.id.qweibo, 7, R.string.bound_qweibo }, { R.id.qzone, 6, R.string.bound_qzone } };
		String[] urls = { UrlGenerate.tencentWeiboAuthorizeUrl(), UrlGenerate.qqAuthorizeUrl() };
		// These pages are only opened, never sent to a callback, so they bind nothing. The empty
		// list at the end covers them too.
		for (int i = 0; i < sites.length; i++) {
			ShadowActivity.IntentForResult opened = tick(compose, sites[i][0]);
			assertEquals(sites[i][1], opened.requestCode);
			WebviewShareActivity page = signInPage(opened, urls[i]);
			assertEquals(page.getString(sites[i][2]), ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
		}

		ShadowActivity.IntentForResult opened = tick(compose, R.id.renren);
		assertEquals(5, opened.requestCode);
		WebviewShareActivity page = signInPage(opened, UrlGenerate.renrenAuthorizeUrl());
		assertEquals(page.getString(R.string.bound_renren), ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
		WebView web = page.findViewById(R.id.web_view);

		// the user said no on the site's page: the app doesn't ask the server
		siteRedirectsTo(page, AppConfig.renrenCallbackUrl + "?error=access_denied");
		// A denied grant neither finishes the page nor reaches the server.
		assertFalse(page.isFinishing());

		// a callback without the site's code: the server refuses it, the sign-in page is shown again
		siteRedirectsTo(page, AppConfig.renrenCallbackUrl + "?state=none");
		waitUntil(() -> "连接失败".equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal the page loads the site's sign-in URL again, and no result is set.
		assertEquals(UrlGenerate.renrenAuthorizeUrl(), shadowOf(web).getLastLoadedUrl());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
		assertFalse(page.isFinishing());
		assertTrue(((Set) ShareManager.getInstance().getCooperateAuthList().data).isEmpty());
	}
}
