package com.taobao.statistic;

import android.app.Activity;

public class CrashHandlerSwitch {

    public static void enableDebugMode() {
        AppConfig.setDebugMode(true);
    }

    public static void startCrashHandlerWithRestart(Activity activity, CrashCallback crashCallback, int delayTime,
            int periodTime, String postal_service_path, int restartStatus) {
        if(activity == null || delayTime < 0 || periodTime < 0) {
            TBSLog.logInfo("TurnCrashHandlerWithRestart", "False");
            return;
        }
        StatisticsEngine.getInstance().turnOnCrashHandlerWithRestart(activity, crashCallback, delayTime, periodTime, postal_service_path, restartStatus);
    }
}
