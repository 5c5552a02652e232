/*
 * Dialog button handler that always finishes the context it was built with, which must be an
 * Activity or the cast throws ClassCastException on click.
 */
package com.taobao.baby.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

class FinishActivityListener implements DialogInterface.OnClickListener {
    private final Context context;

    FinishActivityListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ((Activity) context).finish();
    }
}
