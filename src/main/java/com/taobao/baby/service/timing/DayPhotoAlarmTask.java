/*
 * Background task that shows the daily photo reminder notification when EverydayManager reports
 * one is needed. It greets the parent with the title derived from the baby's relation and uses the
 * baby's nickname.
 */
package com.taobao.baby.service.timing;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.taobao.baby.BabyApplication;
import com.taobao.baby.R;
import com.taobao.baby.image.EverydayManager;
import com.taobao.baby.model.BabyInfo;
import com.taobao.baby.util.NotificationUtil;
import com.taobao.baby.util.StringUtil;

/**
 *	每日一张照片定时器
 */
public class DayPhotoAlarmTask extends AsyncTask {
	
	private EverydayManager everydayManager;

	protected Void notifyPhotoAlarm(Intent... intents) {
      everydayManager = EverydayManager.getInstance();
      if(everydayManager.needsEverydayNotify()) {
        Context context = BabyApplication.getInstance();
        BabyInfo baby = BabyApplication.getBabyInfo();
        StringBuilder message = new StringBuilder(context.getString(R.string.day_photo_alarm_info, String
          .valueOf(StringUtil.getFatherOrMother(baby.relation)) +
          ","));
        NotificationUtil.showSystemNotification(message.toString(), baby.babyNick, context.getString(R.string.day_photo_alarm));
      }

      return null;
   }

	@Override
	protected Object doInBackground(Object ...params) {
		// The cast works because TimingBroadcastReceiver passes an Intent array to execute; the
		// intents are not read.
		return this.notifyPhotoAlarm((Intent[])params);
	}
}
