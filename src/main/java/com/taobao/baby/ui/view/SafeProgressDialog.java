/*
 * A ProgressDialog whose show, hide, dismiss and cancel take effect only when the dialog's context
 * is the same object as BabyApplication.getContext(). The dialog's context is unwrapped one level
 * first when it is a ContextWrapper. When the contexts differ, the call is logged and dropped.
 * show also catches a RuntimeException thrown by ProgressDialog.show and logs it.
 */
package com.taobao.baby.ui.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import com.taobao.baby.BabyApplication;

public class SafeProgressDialog extends ProgressDialog {

    public SafeProgressDialog(Context context) {
        super(context);
    }

    @Override
    public void cancel() {
        // Compared by identity, not equals, so the call goes through only when the application
        // getter returns exactly the unwrapped dialog context.
        Context curActivity = BabyApplication.getContext();
        Context dialogContext = getContext();
        // Only one level of wrapping is removed before the comparison.
        if (dialogContext instanceof ContextWrapper) {
            dialogContext = ((ContextWrapper) dialogContext).getBaseContext();
        }
        Log.d("SafeProgressDialog", "cancel context=" + dialogContext + ", curActivity=" + curActivity);
        if (curActivity == dialogContext) {
            super.cancel();
        }
    }

    @Override
    public void dismiss() {
        Context curActivity = BabyApplication.getContext();
        Context dialogContext = getContext();
        if (dialogContext instanceof ContextWrapper) {
            dialogContext = ((ContextWrapper) dialogContext).getBaseContext();
        }

        Log.d("SafeProgressDialog", "dismiss context=" + dialogContext + ", curActivity=" + curActivity);
        // On a mismatch the dialog is left as it was, still showing if it was showing.
        if (curActivity == dialogContext) {
            super.dismiss();
        }
    }

    @Override
    public void hide() {
        Context curActivity = BabyApplication.getContext();
        Context dialogContext = getContext();
        if (dialogContext instanceof ContextWrapper) {
            dialogContext = ((ContextWrapper) dialogContext).getBaseContext();
        }

        Log.d("SafeProgressDialog", "hide context=" + dialogContext + ", curActivity=" + curActivity);
        if (curActivity == dialogContext) {
            super.hide();
        }
    }

    @Override
    public void show() {
        Context curActivity = BabyApplication.getContext();
        Context dialogContext = getContext();
        if (dialogContext instanceof ContextWrapper) {
            dialogContext = ((ContextWrapper) dialogContext).getBaseContext();
        }

        Log.d("SafeProgressDialog", "show context=" + dialogContext + ", curActivity=" + curActivity);
        if (curActivity == dialogContext) {
            // Of the four methods, only show guards the super call with a catch.
            try {
                super.show();
            } catch (RuntimeException e) {
                Log.e("SafeProgressDialog", e.getStackTrace().toString());
            }

        }
    }
}
