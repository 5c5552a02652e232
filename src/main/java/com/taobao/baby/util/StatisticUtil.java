package com.taobao.baby.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.taobao.tutil.PhoneInfo;

import com.taobao.baby.BabyApplication;
import com.taobao.statistic.CrashHandlerSwitch;
import com.taobao.statistic.StatisticFacade;
import com.taobao.statistic.UserInfo;

public class StatisticUtil {

    // starts the statistics SDK with the app's key and the device
    public static void initStatistics() {
        // The application context, so this works before any activity exists.
        Context context = BabyApplication.getInstance();
        UserInfo userInfo = new UserInfo();
        userInfo.appKey = AppConfig.getAppKey();
        userInfo.appSecret = AppConfig.getAppSecret();
        // ttid and channel both take the same user agent tag.
        userInfo.ttid = AppConfig.getUserAgentTag();
        userInfo.channel = AppConfig.getUserAgentTag();
        userInfo.appVersion = BabyApplication.getVersionName();
        userInfo.imei = PhoneInfo.getImei(context);
        userInfo.imsi = PhoneInfo.getImsi(context);
        StatisticFacade.start2(context, userInfo);
    }

    // records crashes from here on and restarts the app at this activity after one
    public static void startStatisticSession(Activity activity) {
        CrashHandlerSwitch.startCrashHandlerWithRestart(activity, null, 2000, 2000, null, 3);
    }

    // the page name: the activity's label in the manifest, else its class name
    public static String getActivityLabel(Class<?> activityClass) {
        Context context = BabyApplication.getInstance();
        try {
            PackageManager pm = context.getPackageManager();
            ActivityInfo info = pm.getActivityInfo(new ComponentName(context, activityClass), 0);
            // Only a label set on the activity itself counts; otherwise loadLabel falls back to
            // the application's label, and every page would share it.
            if (info.labelRes != 0 || info.nonLocalizedLabel != null) {
                return info.loadLabel(pm).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // An activity missing from the manifest is logged and named by its class.
            LogUtil.warn("StatisticUtil", "no activity " + activityClass);
        }
        return activityClass.getSimpleName();
    }
}
