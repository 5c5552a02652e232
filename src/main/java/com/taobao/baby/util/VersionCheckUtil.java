/*
 * Keeps the day of the last check in the "version_check" preferences. The request runs on an
 * AsyncTask, whose result decides on the UI thread whether to show the update dialog.
 */
package com.taobao.baby.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.taobao.baby.image.CommonConfigManager;
import com.taobao.baby.model.CommonConfig;

public class VersionCheckUtil {

    private static final String PREFS = "version_check";
    private static final String KEY_LAST_DAY = "last_check_day";

    // once a day: asks for a newer version and offers the update as the settings screen does
    public static void checkVersionDaily(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
        String today = DateUtil.today();
        // Days are compared as the text from DateUtil.today(); a missing entry reads as null, so
        // the first call always checks.
        if (!today.equals(sp.getString(KEY_LAST_DAY, null))) {
            // The day is stored before the request runs, so a failed request is not retried until
            // the next day; commit writes synchronously.
            sp.edit().putString(KEY_LAST_DAY, today).commit();
            // AsyncTask requires execute to be called from the main thread.
            new DailyVersionCheckTask().execute();
        }
    }

    static class DailyVersionCheckTask extends AsyncTask<Void, Void, CommonConfig> {
        @Override
        protected CommonConfig doInBackground(Void... params) {
            return CommonConfigManager.getInstance().loadCommonConfig();
        }

        @Override
        protected void onPostExecute(CommonConfig commonConfig) {
            // A non-zero code means the request failed; updateType 0 means no update is offered.
            if (commonConfig != null && commonConfig.code == 0 && commonConfig.updateType != 0) {
                DialogUtil.showUpdateDialog(commonConfig.updateType, commonConfig.version);
            }
        }
    }
}
