/*
 * Receives the alarm broadcasts scheduled by BabyService and starts the daily photo reminder task
 * for timing type 1; a missing extra reads as 0, and other types are only logged.
 */
package com.taobao.baby.service.timing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 计时器广播接收
 */
public class TimingBroadcastReceiver extends BroadcastReceiver {

   @Override
   public void onReceive(Context context, Intent intent) {
       int typeValue = intent.getIntExtra("TIMING_TYPE", 0);
       Log.i("TimingBroadcastReceiver", "typeValue:" + typeValue);
       if(typeValue == 1) {
          (new DayPhotoAlarmTask()).execute( new Intent[0] );
       }
   }
  
}
