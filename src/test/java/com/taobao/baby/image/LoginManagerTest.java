package com.taobao.baby.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.taobao.tutil.PhoneInfo;
import android.taobao.util.Base64;
import android.taobao.util.DESede;

import com.taobao.baby.AppTesting;
import com.taobao.baby.BabyApplication;
import com.taobao.baby.model.BabyInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {

	/**
	 * Built per test instance: the local server, WiFi, no user, and a current screen.
	 */
	private final AppTesting t = new AppTesting();

	@Test
	public void autoLoginWithAnUnknownOrNoTokenFailsAndKeepsTheSession() throws Exception {
		BabyInfo user = t.login("papa-token");
		String sid = user.sid;

		// a token kept as the login keeps it, encrypted with the IMSI, that the gateway never issued
		byte[] key = PhoneInfo.getImsi(RuntimeEnvironment.getApplication()).getBytes();
		user.token = new String(Base64.encodeBase64(DESede.encryptMode(key, "revoked".getBytes("ISO-8859-1"))),
				"ISO-8859-1");
		// A token the gateway never issued, and then no token at all, both fail auto-login.
		// Neither failure replaces the session's sid.
		assertFalse(LoginManager.getInstance().autoLogin());
		user.token = null;
		assertFalse(LoginManager.getInstance().autoLogin());
		assertEquals(sid, BabyApplication.getBabyInfo().sid);
	}
}
