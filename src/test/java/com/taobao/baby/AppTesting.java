package com.taobao.baby;

import static com.taobao.mtop.components.MtopTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.taobao.baby.image.LoginManager;
import com.taobao.baby.model.BabyInfo;
import com.taobao.baby.ui.activity.HomeActivity;
import com.taobao.mtop.components.comp.login.LoginActivity;
import com.taobao.mtop.components.util.TBResUtils;

import localserver.LocalServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/** What the app's data-layer tests share: the stand-in server, a current screen, and a user logged in as the app does. */
public class AppTesting {

	/** The screen the app is on: HTTP errors and the login service are tied to it. */
	public final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * The screen field is built before this body runs, so it can be made the current activity
	 * here. The user is cleared so each test starts logged out.
	 */
	public AppTesting() {
		LocalServer.start();
		// on WiFi: the send queue waits for WiFi or a mobile network faster than 2G
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		BabyApplication.setUser(null);
		BabyApplication.setCurrentActivity(screen);
	}

	/** Logs in through the components SDK's login screen, as the app's login button does; the user is stored. */
	public BabyInfo login(String name) {
		// The password is "pw-" plus the name, the same one typed into the login screen below.
		LocalServer.addUser(name, "pw-" + name);
		// only the home screen this login opens counts, not one an earlier step left queued
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		LoginManager.getInstance().login();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginScreenOpened()).setup().get();
		((EditText) login.findViewById(TBResUtils.getIdResId(login, "edit_username"))).setText(name);
		((EditText) login.findViewById(TBResUtils.getIdResId(login, "edit_password"))).setText("pw-" + name);
		login.findViewById(TBResUtils.getIdResId(login, "login")).performClick();
		// once the user's own data is read, the app goes back to its home screen
		List<Intent> home = new ArrayList<Intent>();
		// Each poll consumes one started Intent, so Intents for other screens are dropped. add
		// always returns true, so the condition holds once the home Intent is kept.
		waitUntil(() -> {
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			return next != null && HomeActivity.class.getName().equals(next.getComponent().getClassName())
					&& home.add(next);
		});
		return BabyApplication.getBabyInfo();
	}

	/** Waits for the login service to open its screen from the current one, and gives its Intent. */
	public Intent loginScreenOpened() {
		// A lambda can't assign a local, so the Intent is kept in a list. add returning true lets
		// it end the wait.
		List<Intent> started = new ArrayList<Intent>();
		waitUntil(() -> {
			Intent next = shadowOf(screen).getNextStartedActivity();
			return next != null && started.add(next);
		});
		// Only the first Intent the current screen started is checked and used.
		assertEquals(LoginActivity.class.getName(), started.get(0).getComponent().getClassName());
		return started.get(0);
	}
}
