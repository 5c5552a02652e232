package com.taobao.baby.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.taobao.baby.AppTesting;
import com.taobao.baby.image.BabyInfoManager;
import com.taobao.baby.image.CommonConfigManager;
import com.taobao.baby.image.EverydayManager;
import com.taobao.baby.image.ShareManager;
import com.taobao.baby.model.ShareInfo;
import com.taobao.baby.model.ShareResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class BabyServiceTest {

	private final AppTesting t = new AppTesting();

	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * The service is created once per test. Each alarms() call sends it a new start command.
	 */
	private final ServiceController<BabyService> service = Robolectric.buildService(BabyService.class).create();

	/** The alarms set once the service is (re)started, as the app starts it after login and after the settings. */
	private List<ScheduledAlarm> alarms() {
		// Every call restarts the service, so the alarms read back are the ones that exist after
		// this start.
		service.startCommand(0, 1);
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	/**
	 * Hour and minute in the JVM's default time zone, the one Calendar.getInstance uses.
	 */
	private static int[] hourAndMinute(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		return new int[] { c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE) };
	}

	@Test
	public void withoutSettingsTheReminderRingsAt19AndTurnedOffItDoesNot() {
		t.login("papa-remind");
		BabyInfoManager.getInstance().registerBabyInfo("豆豆", null, "2012-05-01", "1", "1", "0");
		List<ScheduledAlarm> alarms = alarms();
		assertEquals(1, alarms.size());
		// With no saved alert settings there is exactly one alarm, at 19:00.
		assertEquals(19, hourAndMinute(alarms.get(0).triggerAtTime)[0]);
		assertEquals(0, hourAndMinute(alarms.get(0).triggerAtTime)[1]);

		// Once reminders are turned off, the restart leaves no alarm at all, so the earlier 19:00
		// alarm must be cancelled.
		CommonConfigManager.getInstance().saveAlertSettings(false, "19:00");
		assertTrue(alarms().isEmpty());
	}

	@Test
	public void noReminderIsDueOnceTodaysDailyPhotoIsUp() throws Exception {
		t.login("mama-daily");
		BabyInfoManager.getInstance().registerBabyInfo("豆豆", null, "2012-05-01", "1", "2", "0");
		// Before any photo today a reminder is due.
		assertTrue(EverydayManager.getInstance().needsEverydayNotify());

		File photo = new File(app.getFilesDir(), "today.jpg");
		// A real 64x48 JPEG on disk for picUrl to point at.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		ShareInfo dayPhoto = new ShareInfo();
		dayPhoto.category = 2;
		dayPhoto.picUrl = photo.getPath();
		ShareResult published = ShareManager.getInstance().saveAndPublishShareInfo(dayPhoto);

		// Published with sendState 0. After that no reminder is due.
		assertEquals(0, published.sendState);
		assertFalse(EverydayManager.getInstance().needsEverydayNotify());
	}
}
