/*
 * Dialog button listener that dismisses its dialog and then calls goLogin on the LoginManager
 * singleton. BabyHandler uses it as the negative button of both login dialogs.
 */
package com.taobao.baby;

import android.content.DialogInterface;

import com.taobao.baby.image.LoginManager;

class GoLoginClickListener implements DialogInterface.OnClickListener {

    final BabyHandler handler;

    GoLoginClickListener(BabyHandler handler) {
        this.handler = handler;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        LoginManager cm = LoginManager.getInstance();
        cm.goLogin();
    }
}
