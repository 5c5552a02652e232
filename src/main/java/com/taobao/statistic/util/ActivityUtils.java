/*
 * Queries ActivityManager for the component on top of the most recent task and for whether this
 * app's process is in the foreground. Missing context or service data gives null for the first and
 * true for the second.
 */
package com.taobao.statistic.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public class ActivityUtils {
	public static ComponentName getTopActivity(Context context) {
		if (context == null) {
			return null;
		}
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		if (activityManager == null) {
			return null;
		}
		// Asking for one task returns only the most recent one, whose top component is the result.
		List<ActivityManager.RunningTaskInfo> lstTaskInfo = activityManager.getRunningTasks(1);
		if (lstTaskInfo == null || lstTaskInfo.size() <= 0) {
			return null;
		}
		ActivityManager.RunningTaskInfo info = lstTaskInfo.get(0);
		return info.topActivity;
	}

	public static boolean isAppInBackground(Context context) {
		if (context == null) {
			return true;
		}
		String strPackageName = context.getPackageName();
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		if(activityManager == null){
			return true;
		}
		List<ActivityManager.RunningAppProcessInfo> appProcessList = activityManager
				.getRunningAppProcesses();
		if(appProcessList == null){
			return true;
		}
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
			// Only a process named exactly as the package counts, so the app's other processes are
			// ignored.
			if (appProcess.processName.equals(strPackageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return false;
			}
		}
		return true;
	}
}
