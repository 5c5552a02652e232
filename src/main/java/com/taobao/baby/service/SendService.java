/*
 * A background service that starts a ShareSendTask right away and reruns it on a Timer thread
 * until the service is destroyed. Each run is timed 30 seconds from the start of the previous one.
 * Binding is not supported.
 */
package com.taobao.baby.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.taobao.baby.task.ShareSendTask;

import java.util.Timer;

/**
 * 后台发送草稿队列
 */
public class SendService extends Service {

	// 两次发送之间的间隔
	private static final long PERIOD_MILLIS = 30 * 1000L;

	private Timer timer;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		timer = new Timer();
		timer.schedule(new ShareSendTask(this, timer), 0, PERIOD_MILLIS);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops further runs; a run already in progress is allowed to finish.
		timer.cancel();
	}
}
