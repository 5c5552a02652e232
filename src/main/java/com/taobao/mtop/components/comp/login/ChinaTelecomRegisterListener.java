/*
 * Handles a click on a registration dialog by starting registration with a fresh session and the
 * fixed value 3.
 */
package com.taobao.mtop.components.comp.login;

import android.content.DialogInterface;

import com.taobao.mtop.components.security.TBSessionData;

class ChinaTelecomRegisterListener implements DialogInterface.OnClickListener {
    final LoginActivity activity;

    ChinaTelecomRegisterListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The pressed button is ignored, so every button of the dialog leads here; the new session
        // is built from the activity's current handler and auth info.
        TBSessionData newSessionData = new TBSessionData(activity, activity.session.getHandler(), activity.session.getAuthInfo());
        LoginStarter.startRegister(newSessionData, 3);
    }
}
