/*
 * Static helpers that build and show AlertDialogs: an upgrade prompt, a plain message, a
 * two-button confirmation, and a one-button message that can finish its page. Every helper except
 * showUpdateDialog first checks that the context passed in is still the one
 * BabyApplication.getContext() returns; if not, it logs a warning and shows nothing. The button
 * actions come from small listener classes in this package, two of which are shared static
 * instances.
 */
package com.taobao.baby.util;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taobao.baby.BabyApplication;
import com.taobao.baby.R;

public class DialogUtil {

    /**
     * Both listeners keep no state, so one instance of each serves every dialog.
     */
    private static DialogInterface.OnClickListener dismissListener = new DismissListener();
    private static DialogInterface.OnClickListener upgradeListener = new UpgradeListener();

    /**
     * Type 1 offers an optional update with OK and Cancel, and type 2 offers only an OK button;
     * any other type shows nothing. Both types format version into the message string.
     */
    public static void showUpdateDialog(int type, String version) {
        Context context = BabyApplication.getContext();
        if (type == 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    context);
            builder.setMessage(context.getString(
                    R.string.setting_version_check_update, version));
            builder.setPositiveButton(R.string.ok, upgradeListener);
            builder.setNegativeButton(R.string.cancel, null);
            builder.create().show();
        } else if (type == 2) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    context);
            builder.setMessage(context.getString(
                    R.string.setting_version_check_update_must, version));
            builder.setPositiveButton(R.string.ok, upgradeListener);
            builder.create().show();
        }
    }
    
    public static void showMessageDialog(Context oldActivity, String message) {
        // This guard keeps a caller that is no longer the current context from opening a dialog.
        if (oldActivity != BabyApplication.getContext()) {
            LogUtil.warn("DialogUtil", "cur page changed by oldActivity=" + oldActivity + ",curActivity="
                    + BabyApplication.getContext());
            return;
        }
        Builder builder = new Builder(oldActivity);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, dismissListener);
        builder.create().show();
    }
    
    public static void showDialog(String message, Context oldActivity) {
        showCloseableDialog(message, oldActivity, false);
    }

    /**
     * Same as showCustomConfirmDialog, with fixed literal labels for the two buttons.
     */
    public static void showConfirmDialog(String message, Context oldActivity,
            OnClickListener onOk, OnClickListener onCancel) {
        showCustomConfirmDialog(message, oldActivity, onOk, onCancel, "确定", "取消");
    }

    public static void showCustomConfirmDialog(String message, Context oldActivity,
            OnClickListener onOk, OnClickListener onCancel, String okText, String cancelText) {
        if (oldActivity != BabyApplication.getContext()) {
            LogUtil.warn("DialogUtil", "cur page changed by oldActivity=" + oldActivity
                    + ",curActivity=" + BabyApplication.getContext());
            return;
        }
        Builder builder = new Builder(oldActivity);
        builder.setMessage(message);
        builder.setPositiveButton(okText, onOk);
        // With cancel turned off, the back key does not close the dialog, so it ends only through
        // one of the two buttons.
        builder.setCancelable(false);
        builder.setNegativeButton(cancelText, onCancel).show();
    }

    /**
     * When shouldFinishOldActivity is true, pressing the single button also finishes oldActivity,
     * which must then be an Activity.
     */
    public static void showCloseableDialog(String message, Context oldActivity, boolean shouldFinishOldActivity) {
        if (oldActivity != BabyApplication.getContext()) {
            LogUtil.warn("DialogUtil", "cur page changed by oldActivity=" + oldActivity + ",curActivity="
                    + BabyApplication.getContext());
            return;
        }
        Builder builder = new Builder(oldActivity);
        // Uses the dialog_content layout, so the message goes into its TextView with id message
        // rather than the builder's default message area.
        View dialogContent = LayoutInflater.from(oldActivity).inflate(R.layout.dialog_content, null);
        ((TextView) dialogContent.findViewById(R.id.message)).setText(message);
        builder.setView(dialogContent);
        builder.setPositiveButton("确定", new ConditionalFinishListener(shouldFinishOldActivity, oldActivity)).show();
    }

    /**
     * OK finishes activity through FinishActivityListener; the cancel button has no listener and
     * only closes the dialog.
     */
    public static void showDialogFinishingActivity(String message, Context activity) {
        showCustomConfirmDialog(message, activity, new FinishActivityListener(activity), null, "确定", "取消");
    }
}
