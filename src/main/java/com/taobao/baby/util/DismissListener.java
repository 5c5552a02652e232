/*
 * Button handler that only dismisses the dialog it belongs to, shared by DialogUtil's message
 * dialogs.
 */
package com.taobao.baby.util;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
