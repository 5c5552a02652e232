package com.taobao.baby.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;

import com.taobao.baby.AppTesting;
import com.taobao.baby.R;
import com.taobao.baby.ui.activity.BaseActivity;
import com.taobao.baby.ui.activity.HomeActivity;
import com.taobao.baby.ui.activity.SettingAboutActivity;
import com.taobao.baby.ui.activity.SettingActivity;
import com.taobao.statistic.StatisticFacade;
import com.taobao.statistic.Yolanda;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

	private final AppTesting t = new AppTesting();

	private final Application app = RuntimeEnvironment.getApplication();

	private int uploadsBefore;

	/** As on a new start of the app: the SDK of an earlier run is gone, the first screen starts it. */
	private void freshStart() throws Exception {
		// Stopping the earlier SDK comes before the count, so whatever it uploads as it stops
		// falls before uploadsBefore and isn't taken for this test's events.
		StatisticFacade.uninit();
		// Upload services queued by the earlier run are dropped, so awaitUpload runs only those
		// this start queues.
		shadowOf(app).clearStartedServices();
		uploadsBefore = LocalServer.traceUploads().size();
		// The static flag is reset by reflection, so the next screen built starts the SDK again as
		// on a first launch.
		Field initialized = BaseActivity.class.getDeclaredField("initialized");
		initialized.setAccessible(true);
		initialized.setBoolean(null, false);
	}

	// Runs each upload service the SDK starts, as the system would, until the stand-in server got all the texts.
	private String awaitUpload(String... texts) throws Exception {
		// 400 rounds of at least 25 ms each give the uploads about ten seconds before the test
		// fails.
		for (int i = 0; i < 400; i++) {
			Intent service = shadowOf(app).getNextStartedService();
			if (service != null && Yolanda.class.getName().equals(service.getComponent().getClassName())) {
				// Services of other classes are taken off the queue and left unrun.
				Robolectric.buildService(Yolanda.class, service).create().startCommand(0, 1);
			}
			List<String> uploads = LocalServer.traceUploads();
			// Only uploads after the baseline are read, one per line, so texts uploaded by earlier
			// tests can't satisfy the check.
			String all = String.join("\n", uploads.subList(uploadsBefore, uploads.size()));
			boolean found = true;
			for (String text : texts) {
				// Every text must be present; with no texts at all the first round returns.
				found &= all.contains(text);
			}
			if (found) {
				return all;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("the trace uploads lack one of " + String.join(", ", texts));
	}

	@Test
	public void pageViewsAndClicksOfTheScreensAreUploaded() throws Exception {
		freshStart();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.setting_feedback).performClick();
		Intent about = shadowOf(settings).getNextStartedActivity();
		assertEquals(SettingAboutActivity.class.getName(), about.getComponent().getClassName());
		Robolectric.buildActivity(SettingAboutActivity.class, about).setup().get()
				.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// the home screen has a base of its own
		Robolectric.buildActivity(HomeActivity.class).setup();

		// what the SDK still keeps goes up when it stops
		StatisticFacade.uninit();
		awaitUpload("SettingActivity||2001", "SettingActivity||2101||意见反馈||Button", "SettingAboutActivity||2001",
				"SettingAboutActivity||2101||Back||Button", "HomeActivity||2001");
	}
}
