package com.taobao.tao.nativeWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeWebViewTest {

	@Test
	public void redirectedPageIsDownloadedThroughTheFilterAndShown() throws Exception {
		// Port 0 takes a free port, read back for base.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		final String base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/start", exchange -> {
			exchange.getResponseHeaders().add("Location", base + "/page.htm?from=start");
			// Length -1 sends the redirect with no body.
			exchange.sendResponseHeaders(302, -1);
			exchange.close();
		});
		server.createContext("/page.htm", exchange -> {
			// The page echoes its query, so the test sees which URL it was fetched with.
			byte[] body = ("<html><body>sid " + exchange.getRequestURI().getQuery() + "</body></html>").getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		final List<String> filtered = new ArrayList<String>();
		NativeWebView webView = new NativeWebView(RuntimeEnvironment.getApplication());
		// Records every url it is asked about and returns false for all of them.
		webView.setWebViewClient(new SmpWebViewClient(new UrlFilter(null) {
			public boolean filtrate(String url) {
				filtered.add(url);
				return false;
			}
		}, webView));

		webView.loadNative(base + "/start", true);
		ShadowWebView.LoadDataWithBaseURL loaded = null;
		// Up to 200 rounds of 50 ms; the main looper is idled each round so work posted to it
		// runs.
		for (int i = 0; i < 200 && loaded == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			loaded = shadowOf(webView).getLastLoadDataWithBaseURL();
		}
		// Stopped before the assertions, so a failing one doesn't leave the server running.
		server.stop(0);

		// Only the URL redirected to passes the filter, once; /start does not.
		assertEquals(1, filtered.size());
		assertTrue(filtered.get(0).startsWith(base + "/page.htm?from=start"));
		// The echoed query shows the loader added sid=t after the redirect's from=start.
		assertTrue(loaded.data, loaded.data.startsWith("<html><body>sid from=start&sid=t"));
		assertTrue(loaded.data.contains("<script>window.GoBackAction.htmlFinsh();</script>\n</body>"));
		assertEquals(webView.getCurrentUrl(), loaded.baseUrl);
		// the downloaded page runs its scripts, but reaches no local file
		assertFalse(webView.getSettings().getAllowFileAccess());
	}
}
