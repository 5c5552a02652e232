package android.taobao.connector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.ProxyInfo;
import android.net.Uri;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.MessageDigest;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiConnectorTest {

	private HttpServer server;
	private String query;
	private String answer;

	/**
	 * Records the raw query and answers 200 with whatever answer holds at the time.
	 */
	private final HttpHandler api = exchange -> {
		query = exchange.getRequestURI().getRawQuery();
		byte[] body = answer.getBytes("UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	};

	@Before
	public void startServer() throws Exception {
		// Port 0 takes a free port, so parallel runs don't collide.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/rest/api2.do", api);
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private ApiResponse call(String api) {
		return call(api, "/rest/api2.do");
	}

	private ApiResponse call(String api, String path) {
		// Fixed request values, so the test can recompute the sign.
		ApiRequest request = new ApiRequest("key1", "secret1", "ttid1", "sid1", "ecode1", "v1", "imei1", "imsi1", "1000");
		request.api = api;
		request.addDataParam("name", "baby");
		final String url = request.generalRequestUrl("http://127.0.0.1:" + server.getAddress().getPort() + path);
		ApiConnector connector = new ApiConnector(RuntimeEnvironment.getApplication(), null, new ConnectorHelper() {
			public String getApiUrl() {
				return url;
			}

			public Object syncPaser(byte[] data) {
				return new ApiResponse().parseResult(new String(data));
			}
		}, null);
		return (ApiResponse) connector.syncConnect(null);
	}

	private static String md5(String s) throws Exception {
		// %032x keeps the leading zeros that BigInteger drops, giving 32 lowercase hex characters.
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
	}

	@Test
	public void signedRequestAnsweredWithSuccessGivesData() throws Exception {
		answer = "{\"api\":\"test.echo\",\"v\":\"v1\",\"ret\":[\"SUCCESS::ok\"],\"data\":{\"nick\":\"baby\"}}";
		ApiResponse response = call("test.echo");

		Uri sent = Uri.parse("http://h/?" + query);
		assertEquals("{\"name\":\"baby\"}", sent.getQueryParameter("data"));
		assertEquals("sid1", sent.getQueryParameter("sid"));
		// MD5 over ecode, key, MD5 of the secret, api, v, imei, imsi, MD5 of the data and the last
		// request value, joined with "&".
		String signed = "ecode1&key1&" + md5("secret1") + "&test.echo&v1&imei1&imsi1&" + md5("{\"name\":\"baby\"}") + "&1000";
		assertEquals(md5(signed), sent.getQueryParameter("sign"));
		assertTrue(response.success);
		assertEquals("baby", response.data.getString("nick"));
	}

	@Test
	public void errorRetIsReportedAsFailure() {
		// ret is split at "::" into the error code and the error info.
		answer = "{\"api\":\"test.fail\",\"v\":\"v1\",\"ret\":[\"FAIL_BIZ_NO_USER::no such user\"],\"data\":{}}";
		ApiResponse response = call("test.fail");

		assertFalse(response.success);
		assertEquals("FAIL_BIZ_NO_USER", response.errCode);
		assertEquals("no such user", response.errInfo);

		// Without a data field, the error still parses.
		answer = "{\"api\":\"test.fail\",\"v\":\"v1\",\"ret\":[\"FAIL_BIZ_NO_USER::no such user\"]}";
		response = call("test.fail");
		assertEquals("FAIL_BIZ_NO_USER", response.errCode);
		assertEquals("no such user", response.errInfo);
	}

	@Test
	public void aRelativeRedirectIsFollowedOnTheSameServer() {
		server.createContext("/moved", exchange -> {
			// A relative Location keeping the query; the connector must resolve it against the
			// same server.
			exchange.getResponseHeaders().add("Location", "/rest/api2.do?" + exchange.getRequestURI().getRawQuery());
			// -1 sends no body.
			exchange.sendResponseHeaders(302, -1);
			exchange.close();
		});
		answer = "{\"api\":\"test.echo\",\"v\":\"v1\",\"ret\":[\"SUCCESS::ok\"],\"data\":{}}";

		assertTrue(call("test.echo", "/moved").success);
	}

	@Test
	public void aNetworkWithoutProxyIsReachedDirectlyAfterOneWithAProxy() throws Exception {
		// the WAP gateway of the mobile network, which answers for the server while the phone is on that network
		HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		gateway.createContext("/", api);
		gateway.start();
		// on a phone, requests to any host go through the network's proxy
		String nonProxyHosts = System.setProperty("http.nonProxyHosts", "");
		ShadowConnectivityManager connectivity = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class));
		try {
			// The gateway, as proxy, answers with the same handler, so the first call succeeds
			// only through it.
			connectivity.setProxyForNetwork(null, ProxyInfo.buildDirectProxy("127.0.0.1", gateway.getAddress().getPort()));
			answer = "{\"api\":\"test.echo\",\"v\":\"v1\",\"ret\":[\"SUCCESS::ok\"],\"data\":{}}";
			assertTrue(call("test.echo").success);

			// Once the gateway stops and the proxy is cleared, the next call succeeds only if the
			// connector goes direct instead of keeping the old proxy.
			gateway.stop(0);
			connectivity.setProxyForNetwork(null, null);
			assertTrue(call("test.echo").success);
		} finally {
			// The proxy and the property are restored so later tests connect directly.
			connectivity.setProxyForNetwork(null, null);
			if (nonProxyHosts == null) {
				System.clearProperty("http.nonProxyHosts");
			} else {
				System.setProperty("http.nonProxyHosts", nonProxyHosts);
			}
			gateway.stop(0);
		}
	}
}
