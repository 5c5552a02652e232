/*
 * Public entry points that turn on debug mode and pass crash-handler-with-restart settings to
 * StatisticsEngine after a basic argument check.
 */
package com.taobao.statistic;

import android.app.Activity;

public class CrashHandlerSwitch {

    public static void enableDebugMode() {
        AppConfig.setDebugMode(true);
    }

    public static void startCrashHandlerWithRestart(Activity activity, CrashCallback crashCallback, int delayTime,
            int restartDelay, String message, int maxRestarts) {
        // A null activity or a negative delay only logs and returns; the callback, message and
        // maxRestarts are passed on without checks.
        if(activity == null || delayTime < 0 || restartDelay < 0) {
            TBSLog.logInfo("TurnCrashHandlerWithRestart", "False");
            return;
        }
        StatisticsEngine.getInstance().turnOnCrashHandlerWithRestart(activity, crashCallback, delayTime, restartDelay, message, maxRestarts);
    }
}
