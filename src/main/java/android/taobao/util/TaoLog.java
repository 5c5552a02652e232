/*
 * Thin wrapper over android.util.Log. Each level method drops calls that have a null tag or
 * message, and forwards the rest only while the static enabled flag is true. The flag starts true
 * and no member here changes it.
 */
package android.taobao.util;

import android.util.Log;

public final class TaoLog {

    private static boolean enabled  = true;

    private TaoLog() {
    }

    public static void Logd(String TAG, String msg) {
        // A null tag or message returns silently, so it never reaches android.util.Log.
        if (TAG == null || msg == null) {
            return;
        }
        if (getLogStatus()) {
            Log.d(TAG, msg);
        }
    }

    public static void Loge(String TAG, String msg) {
        if (TAG == null || msg == null) {
            return;
        }
        if (getLogStatus()) {
            Log.e(TAG, msg);
        }
    }

    public static void Logi(String TAG, String msg) {
        if (TAG == null || msg == null) {
            return;
        }
        if (getLogStatus()) {
            Log.i(TAG, msg);
        }
    }

    public static void Logv(String TAG, String msg) {
        if (TAG == null || msg == null) {
            return;
        }
        if (getLogStatus()) {
            Log.v(TAG, msg);
        }
    }

    public static void Logw(String TAG, String msg) {
        if (TAG == null || msg == null) {
            return;
        }
        if (getLogStatus()) {
            Log.w(TAG, msg);
        }
    }
    public static boolean getLogStatus() {
        return enabled;
    }
}
