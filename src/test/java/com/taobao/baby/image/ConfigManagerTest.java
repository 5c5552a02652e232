package com.taobao.baby.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.taobao.tutil.PhoneInfo;
import android.taobao.util.Base64;
import android.taobao.util.DESede;

import com.taobao.baby.AppTesting;
import com.taobao.baby.BabyApplication;
import com.taobao.baby.model.BabyInfo;
import com.taobao.baby.ui.activity.HomeActivity;
import com.taobao.mtop.components.comp.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

	private final AppTesting t = new AppTesting();

	private static BabyInfo storedUser() {
		return BabyService2.getInstance().loadUser(
				RuntimeEnvironment.getApplication().getSharedPreferences("current-user", Context.MODE_PRIVATE));
	}

	@Test
	public void loginThroughTheSdkStoresAUserWhoseSidTheBackendAccepts() {
		BabyInfo user = t.login("mama-login");

		assertNotNull(user.sid);
		assertNotNull(user.token);
		assertEquals("mama-login", user.authCode);
		// the user's own data came from user/GetUserInfo.do
		assertEquals("mama-login", user.userSnsName);
		assertFalse(user.commentKey.isEmpty());
		assertEquals(user.sid, storedUser().sid);
		assertTrue(ConfigManager.isLoggedIn());

		BabyInfo baby = BabyService2.getInstance().registerBabyInfo("豆豆", null, "2012-05-01", "0", "2", "0");
		assertEquals(0, baby.code);
		assertEquals("豆豆", BabyApplication.getBabyInfo().babyNick);
		assertTrue(BabyApplication.getBabyInfo().hasBaby());
		assertEquals(user.sid, BabyApplication.getBabyInfo().sid);
		assertEquals(baby.babyId, storedUser().babyId);
	}

	@Test
	public void anExpiredSidIsRenewedByAutoLoginWithTheSavedTokenAndTheCallRetried() {
		String firstSid = t.login("papa-auto").sid;
		BabyApplication.getBabyInfo().sid = "expired-session";

		BabyInfo again = BabyService2.getInstance().loadBabyInfo();

		assertEquals(0, again.code);
		String renewed = BabyApplication.getBabyInfo().sid;
		assertNotEquals("expired-session", renewed);
		assertNotEquals(firstSid, renewed);
		assertEquals(renewed, storedUser().sid);
	}

	@Test
	public void autoLoginWithAnUnknownOrNoTokenFailsAndKeepsTheSession() throws Exception {
		BabyInfo user = t.login("papa-token");
		String sid = user.sid;

		// a token kept as the login keeps it, encrypted with the IMSI, that the gateway never issued
		byte[] key = PhoneInfo.getImsi(RuntimeEnvironment.getApplication()).getBytes();
		user.token = new String(Base64.encodeBase64(DESede.encryptMode(key, "revoked".getBytes("ISO-8859-1"))),
				"ISO-8859-1");
		assertFalse(ConfigManager.getInstance().autoLogin());
		user.token = null;
		assertFalse(ConfigManager.getInstance().autoLogin());
		assertEquals(sid, BabyApplication.getBabyInfo().sid);
	}

	@Test
	public void logoutForgetsTheUserAndCheckLoginThenOpensTheLoginScreen() {
		t.login("mama-out");

		ConfigManager.getInstance().logout();

		Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertNull(BabyApplication.getBabyInfo());
		assertNull(storedUser().userId);
		assertFalse(ConfigManager.isLoggedIn());

		assertFalse(ConfigManager.checkLogin());
		// left without logging in, which leaves the login service free
		Robolectric.buildActivity(LoginActivity.class, t.loginScreenOpened()).setup().pause().stop().destroy();
	}
}
