package com.taobao.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.taobao.mtop.components.util.TBUserTrackProxy;
import com.taobao.statistic.library.traffic.NetworkTrafficMonitor;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = StatisticSdkTest.UidTraffic.class)
public class StatisticSdkTest {

	/**
	 * Replaces the per-uid byte counters of TrafficStats with the values connect sets. The uid is
	 * ignored.
	 */
	@Implements(TrafficStats.class)
	public static class UidTraffic {
		static long received;
		static long sent;

		@Implementation
		protected static long getUidRxBytes(int uid) {
			return received;
		}

		@Implementation
		protected static long getUidTxBytes(int uid) {
			return sent;
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() {
		LocalServer.start();
	}

	@After
	public void stopSdk() {
		StatisticFacade.uninit();
	}

	private void startSdk() {
		UserInfo user = new UserInfo();
		user.appKey = "12345678";
		user.appSecret = "secret";
		user.imei = "358240051111110";
		StatisticFacade.start2(app, user);
	}

	// Runs each Yolanda the SDK starts, as the system would, until the stand-in server got a package holding text.
	private String awaitUpload(String text) throws Exception {
		// At most 400 rounds of 25 ms, about 10 s, before the test fails.
		for (int i = 0; i < 400; i++) {
			Intent service = shadowOf(app).getNextStartedService();
			if (service != null) {
				// Builds and runs the service from the intent the SDK started, as the system
				// would.
				Robolectric.buildService(Yolanda.class, service).create().startCommand(0, 1);
			}
			for (String body : LocalServer.traceUploads()) {
				if (body.contains(text)) {
					return body;
				}
			}
			Thread.sleep(25);
		}
		throw new AssertionError("no trace upload holds " + text);
	}

	private static HttpServer serve(String path, final List<String> requests, final String... replies) throws Exception {
		// Port 0 takes a free port; callers read it back from getAddress().getPort().
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext(path, exchange -> {
			requests.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			// The n-th request gets replies[n-1], and the last reply repeats for every later one.
			// With two replies: request 1 gets the first, requests 2, 3 and on get the second.
			byte[] reply = replies[Math.min(requests.size(), replies.length) - 1].getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
		return server;
	}

	private static void await(String what, BooleanSupplier done) throws InterruptedException {
		// Up to 200 checks 50 ms apart, about 10 s, then one last check with the message.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		assertTrue(what, done.getAsBoolean());
	}

	@Test
	public void pagesAndClicksWaitForTheServerTimeThenAreUploaded() throws Exception {
		w.a("HomeActivity", "首页");
		w.a("HomeActivity");
		w.a(CT.Button, "发布日记");
		TBUserTrackProxy.getInstance().ctrlClicked("LoginActivity", "Button", "Login");
		// Nothing is sent before start2; the calls above leave three pending entries.
		assertEquals(3, DelayEventPool.getInstance().getPendingList().size());

		startSdk();

		// Events kept before the start are sent together once it runs, so one body must hold all
		// three.
		String body = awaitUpload("首页||2001");
		assertTrue(body, body.contains("首页||2101||发布日记||Button"));
		assertTrue(body, body.contains("LoginActivity||2101||Login||Button"));
	}

	@Test
	public void anUncaughtExceptionIsRecordedAsACrashEvent() throws Exception {
		// Kept and restored in finally, since the crash handler replaces the default handler for
		// the whole JVM.
		Thread.UncaughtExceptionHandler jvmHandler = Thread.getDefaultUncaughtExceptionHandler();
		startSdk();
		await("the time is synced", () -> NetworkTimestamp.getInstance().isSynced());
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		// The restart callback throws, so the test can see it was called; fail() is reached only
		// if it was not.
		CrashHandlerSwitch.startCrashHandlerWithRestart(activity, () -> {
			throw new IllegalStateException("the process would end here");
		}, 0, 0, null, 1);
		NullPointerException crash = new NullPointerException("diary");
		// A fixed stack trace, so the recorded crash doesn't depend on the test's own frames.
		crash.setStackTrace(new StackTraceElement[] { new StackTraceElement("com.taobao.baby.ui.HomeActivity", "onResume", null, 1) });
		try {
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
			fail("the crash callback was not called");
		} catch (IllegalStateException expected) {
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
		}

		awaitUpload("CrashHandler||1||");
	}

	// The phone joins a network of the type given, its app having received and sent so many bytes by then.
	private void connect(int type, long received, long sent) {
		UidTraffic.received = received;
		UidTraffic.sent = sent;
		ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
		NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED);
		// Only the type given is connected; the other type reports null.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, type == ConnectivityManager.TYPE_WIFI ? network : null);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, type == ConnectivityManager.TYPE_MOBILE ? network : null);
		shadowOf(connectivity).setActiveNetworkInfo(network);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Runs the broadcast's receivers before connect returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aConnectivityChangeReachesTheTrafficMonitor() throws Exception {
		// Resets the monitor, whose totals would otherwise carry over from earlier tests.
		NetworkTrafficMonitor.getInstance().release();
		connect(ConnectivityManager.TYPE_WIFI, 100, 50);
		startSdk();
		await("the SDK has started", () -> NetworkTimestamp.getInstance().isSynced());

		connect(ConnectivityManager.TYPE_MOBILE, 300, 150);
		// Traffic is charged to the network that was active and counts bytes both ways. Wifi from
		// 100/50 to 300/150 gives 200 + 100 = 300.
		assertEquals(300, NetworkTrafficMonitor.getInstance().getWifiTotal());

		connect(ConnectivityManager.TYPE_WIFI, 400, 200);
		connect(ConnectivityManager.TYPE_MOBILE, 700, 350);
		connect(ConnectivityManager.TYPE_WIFI, 800, 400);
		// Wifi adds 400/200 → 700/350, that is 450, for 750. Mobile counts 300/150 → 400/200 and
		// 700/350 → 800/400, 150 each, for 300.
		assertEquals(750, NetworkTrafficMonitor.getInstance().getWifiTotal());
		assertEquals(300, NetworkTrafficMonitor.getInstance().getMobileTotal());
	}

	// Branches the jobs rest on.

	@Test
	public void aSyncAnsweredWithoutTimeIsRetried() throws Exception {
		List<String> requests = new Vector<String>();
		// The first answer has no time, the second has one; two requests mean exactly one retry.
		HttpServer server = serve("/time", requests, "{\"ret\":[\"FAIL_SYS_BUSY::\"]}",
				"{\"ret\":[\"SUCCESS::\"],\"data\":{\"t\":\"" + System.currentTimeMillis() + "\"}}");
		// The URL is static and shared, so it is restored in finally.
		String setting = UrlBuilder.timestampUrl;
		UrlBuilder.timestampUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/time";
		try {
			NetworkTimestamp.getInstance().startSyncThread();
			await("the time is synced", () -> NetworkTimestamp.getInstance().isSynced());
			assertEquals(2, requests.size());
		} finally {
			UrlBuilder.timestampUrl = setting;
			server.stop(0);
		}
	}

	@Test
	public void aRefusedUploadIsRetried() throws Exception {
		List<String> uploads = new Vector<String>();
		HttpServer server = serve("/upload", uploads, "{\"ret\":[\"FAIL_SYS_BUSY::\"]}", "{\"ret\":[\"SUCCESS::\"]}");
		String setting = UrlBuilder.uploadUrl;
		UrlBuilder.uploadUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/upload";
		try {
			StatisticsUploader.getInstance().commitEvent("DiaryActivity", 2101, "重新发送", CT.Button, null);
			Robolectric.buildService(Yolanda.class, new Intent().putExtra("filename", "tbs_traces")
					.putExtra("startservicemode", 0)).create().startCommand(0, 1);
			await("the upload is retried", () -> uploads.size() == 2);
			// The retry sends the same body again.
			assertEquals(uploads.get(0), uploads.get(1));
			assertTrue(uploads.get(1).contains("DiaryActivity||2101||重新发送"));
		} finally {
			UrlBuilder.uploadUrl = setting;
			server.stop(0);
		}
	}

	@Test
	public void theQueueTakesEventsAgainAfterAFlush() throws Exception {
		// Gives the tracker a server time first, since events otherwise wait for one.
		NetworkTimestamp.getInstance().applyServerTime(System.currentTimeMillis());
		EventTracker.commitEvent("HomeActivity", 2101, "手动刷新", CT.Button, null);
		HshaEventQueue.getInstance().flush();
		// Lets the flush settle before the next event is committed.
		Thread.sleep(300);
		EventTracker.commitEvent("HomeActivity", 2101, "加载更早", CT.Button, null);
		await("the queue's worker takes the event", () -> HshaEventQueue.getInstance().pendingItems.isEmpty());
	}
}
