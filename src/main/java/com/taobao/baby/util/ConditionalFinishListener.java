/*
 * Click handler for a dialog button that finishes the given context as an Activity when built with
 * true, and otherwise leaves the dialog's own dismissal as the only effect. With true, the context
 * must be an Activity or the cast throws.
 */
package com.taobao.baby.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

class ConditionalFinishListener implements DialogInterface.OnClickListener {
    private final boolean shouldFinishOldActivity;
    private final Context context;

    ConditionalFinishListener(boolean shouldFinishOldActivity, Context context) {
        this.shouldFinishOldActivity = shouldFinishOldActivity;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (shouldFinishOldActivity) {
            ((Activity) context).finish();
        }
    }
}
