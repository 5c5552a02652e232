package com.taobao.baby.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static com.taobao.mtop.components.MtopTesting.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.taobao.tutil.PhoneInfo;
import android.taobao.util.Base64;
import android.taobao.util.DESede;
import android.widget.EditText;

import com.taobao.baby.BabyApplication;
import com.taobao.baby.R;
import com.taobao.baby.model.BabyInfo;
import com.taobao.baby.ui.activity.SettingBabyBindActivity;

import localserver.LocalServer;

import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.Cipher;

/** The backend's answer envelope and its codes, as the managers meet them through requestJsonAndNotify. */
@RunWith(RobolectricTestRunner.class)
public class HttpDownloaderTest {

	private Activity activity;
	/**
	 * A counter that gives each sign-in its own user name.
	 */
	private static int users;

	/**
	 * A fresh activity is made the current one, because dialogs and toasts go to the current
	 * activity.
	 */
	@Before
	public void setUp() {
		LocalServer.start();
		BabyApplication.setUser(null);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		BabyApplication.setCurrentActivity(activity);
	}

	@Test
	public void businessFailureShowsTheServersMessageOnTheScreen() throws Exception {
		BabyApplication.setUser(user(signIn(), null));
		SettingBabyBindActivity bind = Robolectric.buildActivity(SettingBabyBindActivity.class).setup().get();

		((EditText) bind.findViewById(R.id.etInviteCode)).setText("NO SUCH");
		bind.findViewById(R.id.btnQueryBaby).performClick();

		waitUntil(() -> "邀请码不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void unknownSidSignsInAgainByTokenAndRetriesWithTheNewSid() throws Exception {
		// The server does not know this sid but the token is valid. The request signs in again by
		// token and retries with the new sid: code 0, and no dialog.
		BabyApplication.setUser(user(signIn(), "stale-sid"));

		HttpResult result = HttpDownloader.requestJsonAndNotify(UrlGenerate.getUserInfoUrl());
		// The main looper is idled so any dialog posted from the request is shown before asserting
		// on it.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(0, result.code);
		assertNotNull(result.json);
		assertNotEquals("stale-sid", BabyApplication.getBabyInfo().sid);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void sidStillInvalidAfterSigningInAgainShowsLoginInvalidDialog() throws Exception {
		// The token was never issued, so signing in again fails, and the answer is code -2.
		JSONObject login = signIn().put("token", "a-token-the-gateway-never-issued");
		BabyApplication.setUser(user(login, "stale-sid"));

		HttpResult result = HttpDownloader.requestJsonAndNotify(UrlGenerate.getUserInfoUrl());
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(-2, result.code);
		assertDialog(R.string.http_error_login_unvalable, R.string.handler_gohome, R.string.handler_goLogin);
	}

	@Test
	public void sidRetiredByALaterSignInShowsLoggedInElsewhereDialog() throws Exception {
		// Signing in twice under one name retires the first sid. A request with it gives code -3.
		String name = "baby-user-" + (++users);
		JSONObject first = signIn(name);
		signIn(name);
		BabyApplication.setUser(user(first, null));

		HttpResult result = HttpDownloader.requestJsonAndNotify(UrlGenerate.getUserInfoUrl());
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(-3, result.code);
		assertDialog(R.string.http_error_login_in_other, R.string.handler_gohome, R.string.handler_goLogin);
	}

	@Test
	public void noNetworkShowsTheSettingsDialog() throws Exception {
		BabyApplication.setUser(user(signIn(), null));
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the request gives -94 and offers the settings.
		shadowOf(cm).setActiveNetworkInfo(null);

		HttpResult result = HttpDownloader.requestJsonAndNotify(UrlGenerate.getUserInfoUrl());
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(-94, result.code);
		assertDialog(R.string.http_error_unnetwork, R.string.btn_text_set, R.string.cancel);
	}

	@Test
	public void answersOtherThanOkLeaveTheConnectionsForTheNextRequests() throws Exception {
		BabyApplication.setUser(user(signIn(), null));
		// 51 rounds of three failing requests, then one good one. If a non-OK answer kept its
		// connection, the later requests would find none free and the last one would never answer.
		AtomicBoolean answered = new AtomicBoolean();
		// more pictures whose files are gone, and posts to a page the server hasn't, than connections to the server
		Thread requests = new Thread(() -> {
			for (int i = 0; i < 51; i++) {
				// A picture whose file is missing gives null, and a post to a page the server
				// lacks gives -95.
				assertNull(HttpDownloader.requestStreamByUrl(LocalServer.BASE + "/files/1.jpg"));
				assertEquals(-95, HttpDownloader.postMultipartEntity(LocalServer.BASE + "/baby/NoSuch.do", new MultipartEntity()).code);
				assertEquals(-95, HttpDownloader.postMultipartEntityNoLog(LocalServer.BASE + "/baby/NoSuch.do", new MultipartEntity()).code);
			}
			answered.set(HttpDownloader.requestJsonAndNotify(UrlGenerate.getUserInfoUrl()).code == 0);
		});
		// Daemon, so a request thread stuck waiting does not keep the test JVM running. waitUntil
		// bounds the wait.
		requests.setDaemon(true);
		requests.start();
		waitUntil(answered::get);
	}

	/**
	 * Checks the latest alert's message and both button labels against the given string resources.
	 */
	private void assertDialog(int message, int positive, int negative) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no dialog shown", dialog);
		assertEquals(activity.getString(message), shadowOf(dialog).getMessage().toString());
		assertEquals(activity.getString(positive), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals(activity.getString(negative), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
	}

	// the user as the app keeps it after signing in: the sid (or the one given) and the token under the IMSI
	private BabyInfo user(JSONObject login, String sid) throws Exception {
		BabyInfo user = new BabyInfo();
		user.userId = login.getString("userId");
		user.sid = sid == null ? login.getString("sid") : sid;
		user.authCode = login.getString("ecode");
		// The token is DESede-encrypted with the IMSI bytes as the key, then Base64-encoded.
		// ISO-8859-1 maps each byte to one char and back.
		byte[] token = DESede.encryptMode(PhoneInfo.getImsi(activity).getBytes(),
				login.getString("token").getBytes("ISO-8859-1"));
		user.token = new String(Base64.encodeBase64(token), "ISO-8859-1");
		return user;
	}

	private static JSONObject signIn() throws Exception {
		return signIn("baby-user-" + (++users));
	}

	// signs in at the stand-in gateway as the login screen does: password under the gateway's public key
	private static JSONObject signIn(String name) throws Exception {
		LocalServer.addUser(name, "pw-" + name);
		JSONObject appToken = gateway("com.taobao.client.sys.getAppToken", new JSONObject());
		PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
				new X509EncodedKeySpec(java.util.Base64.getDecoder().decode(appToken.getString("pubKey"))));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		String password = java.util.Base64.getEncoder().encodeToString(
				cipher.doFinal(("pw-" + name).getBytes(StandardCharsets.UTF_8)));
		return gateway("com.taobao.client.sys.login", new JSONObject().put("username", name).put("password", password));
	}

	/**
	 * A GET with the API name and the URL-encoded JSON data. Only the "data" object of the answer
	 * is returned.
	 */
	private static JSONObject gateway(String api, JSONObject data) throws Exception {
		URL url = new URL(LocalServer.BASE + "/rest/api2.do?api=" + api + "&data="
				+ URLEncoder.encode(data.toString(), "UTF-8"));
		try (InputStream in = url.openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
		}
	}
}
