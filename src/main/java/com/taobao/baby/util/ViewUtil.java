/*
 * Small UI helpers: short or long toasts, setting a screen's title text, building a loading dialog
 * and asking before quitting.
 */
package com.taobao.baby.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.baby.R;
import com.taobao.baby.SessionManager;
import com.taobao.baby.ui.view.SafeProgressDialog;

public class ViewUtil {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * The int overload takes its text from a string resource.
     */
    public static void showToastRes(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * The activity's layout must contain a TextView with id tvTitle, or findViewById returns null
     * and this line throws.
     */
    public static void setTitleRes(Activity activity, int resId) {
        ((TextView) activity.findViewById(R.id.tvTitle)).setText(resId);
    }

    /**
     * The dialog is only built here; the caller shows and dismisses it.
     */
    public static ProgressDialog createLoadingDialog(Context context, int msgResId) {
        ProgressDialog dialog = new SafeProgressDialog(context);
        dialog.setMessage(context.getString(msgResId));
        return dialog;
    }

    // asks before closing every screen of the app
    public static void showQuitConfirm(Activity activity) {
        // On confirm the dialog is dismissed first, then SessionManager's finishAndClearActivities
        // runs; no listener is passed for the other choice.
        DialogUtil.showConfirmDialog(activity.getString(R.string.quit_confirm_msg), activity,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SessionManager.getInstance().finishAndClearActivities();
                    }
                }, null);
    }

    public static void showPullHeaderToast(Context context, boolean longDuration, String text) {
        // longDuration picks LENGTH_LONG over LENGTH_SHORT.
        Toast.makeText(context, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
