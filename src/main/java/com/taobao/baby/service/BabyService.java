/*
 * Keeps repeating wake-up alarms in step with the timing alerts of the current baby. onCreate sets
 * up the alarm manager, the timing manager and the map of pending intents. Each start cancels
 * every known alarm, then schedules one alarm per alert from TimingManager, and each alarm sends a
 * broadcast with its request code to TimingBroadcastReceiver. onDestroy cancels them again.
 */
package com.taobao.baby.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.taobao.baby.BabyApplication;
import com.taobao.baby.image.TimingManager;
import com.taobao.baby.model.BabyInfo;
import com.taobao.baby.service.timing.TimingBroadcastReceiver;
import com.taobao.baby.util.CollectionUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Baby service
 */
public class BabyService extends Service {

	private TimingManager timingManager;
	private AlarmManager alarmManager;
	/**
	 * Pending intents keyed by request code as a string; a repeated code replaces the earlier
	 * entry.
	 */
	private Map pendingIntents;

	private void startAllAlarms() {
		// Cancelling first means a repeated start leaves no alarms from an earlier schedule
		// running; if no baby is set, alarms are only cancelled.
		cancelAllAlarms();
		Log.i("BabyService", "startAllAlarm");
		
		BabyInfo baby = BabyApplication.getBabyInfo();
		if (null != baby) {
			List<Map> alertList = timingManager.getAlertList(baby.babyId);
			if (CollectionUtil.isNotEmpty(alertList)) {
				for (Map map : alertList) {
					// Each alert map must hold an Integer request code and Long trigger and
					// interval values; a missing entry fails on unboxing.
					int requestCode = (Integer) map.get(TimingManager.REQUEST_CODE);
					setRepeatingAlarm((Long) map.get(TimingManager.TRIGGER_AT_MILLIS),
							(Long) map.get(TimingManager.INTERVAL_MILLIS),
							createTimingIntent(this, requestCode));
				}
			}
		}
	}

	private void setRepeatingAlarm(long triggerAtMillis, long intervalMillis,
			PendingIntent pendingIntent) {
		// RTC_WAKEUP takes wall-clock milliseconds and wakes the device when the alarm is due.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtMillis,
				intervalMillis, pendingIntent);
	}

	private void cancelAllAlarms() {
		for (Iterator iterator = pendingIntents.values().iterator(); iterator
				.hasNext();) {
			PendingIntent pendingIntent = (PendingIntent) iterator
					.next();
			alarmManager.cancel(pendingIntent);
		}
	}

	public PendingIntent createTimingIntent(Context context, int requestCode) {
		Intent intent = new Intent(context, TimingBroadcastReceiver.class);
		intent.setAction("receiver.broadcast.timing");
		intent.putExtra("TIMING_TYPE", requestCode);
		// The request code keeps each alert's PendingIntent distinct, and FLAG_UPDATE_CURRENT
		// refreshes the extra of an existing one with the same code.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
				requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		pendingIntents.put(String.valueOf(requestCode), pendingIntent);
		return pendingIntent;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		pendingIntents = new HashMap();
		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		timingManager = TimingManager.getInstance();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		cancelAllAlarms();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		startAllAlarms();
	}
}
