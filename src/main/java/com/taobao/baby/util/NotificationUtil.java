/*
 * Posts status-bar notifications through the NotificationManager, each with the app icon and an
 * intent that clears the activity stack above its target. Send progress goes through
 * showDraftNotification under one fixed ID, so the result notice replaces the start notice. System
 * messages use another ID and open the home activity with a toEveryday extra.
 */
package com.taobao.baby.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.taobao.baby.BabyApplication;
import com.taobao.baby.R;
import com.taobao.baby.ui.activity.HomeActivity;
import com.taobao.baby.ui.activity.ShareDraftListActivity;

public class NotificationUtil {
	
	private static String TAG = "NotificationUtil";
	
	public static void notifySendStart(int nums) {
		showDraftNotification("开始发送"+nums+"条信息", true);
	}

	public static void notifySendResult(int succ,int fail){
		// Only a batch with failures opens the draft list; a fully successful batch opens the home
		// activity.
		showDraftNotification("发送完毕: 成功"+succ+"条, 失败"+fail+"条", (fail>0));
	}
	
	public static void showSystemNotification(String tickerText, String title,
			String realText){
    	
		Context context =BabyApplication.getInstance();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification();
		notification.icon = R.drawable.icon;
		notification.tickerText = tickerText;
		notification.when = System.currentTimeMillis();
		// Auto-cancel removes this notice once it is tapped; the draft notice sets no flags, so it
		// stays after a tap.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		Intent notificationIntent = new Intent(context,HomeActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		notificationIntent.putExtra("toEveryday", true);
		notification.setLatestEventInfo(context, title,
				realText, PendingIntent.getActivity( context,0,
						notificationIntent, PendingIntent.FLAG_IMMUTABLE) );
		// Reusing one ID makes each new system notice replace the previous one instead of
		// stacking.
		int SysNotification = 5899;
		notificationManager.notify(SysNotification, notification);
		LogUtil.info(TAG, "sendSystemNotification by ID = "+SysNotification);
	}
	
	/**
	 * 显示发送状态通知，toDraft 为 true 时点击进入草稿列表
	 */
	private static void showDraftNotification(String tickerText,boolean toDraft) {
		Context context =BabyApplication.getInstance();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification();
		notification.tickerText = tickerText;
		notification.icon = R.drawable.icon;
		notification.when = System.currentTimeMillis();

		Intent notificationIntent = null;
		// toDraft picks the target, the draft list when true and home otherwise; both intents
		// carry a fromNotification extra set to true.
		if(toDraft)
			notificationIntent = new Intent(context, ShareDraftListActivity.class);
		else
			notificationIntent = new Intent(context, HomeActivity.class);
		
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		notificationIntent.putExtra("fromNotification", true);
		// The title is a fixed app string, and the ticker text also serves as the body.
		notification.setLatestEventInfo(context, "快乐宝贝",tickerText,
				PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE));
		int SysNotification = 5898;
		notificationManager.notify(SysNotification, notification);
		LogUtil.info(TAG, "sendSystemNotification by ID = "+SysNotification);
	}

}
