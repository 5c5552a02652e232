/*
 * Ties the login screen's input layout to focus: gaining focus shows it and calls
 * applyLayoutMode(true), and losing focus dismisses it.
 */
package com.taobao.mtop.components.comp.login;

import android.view.View;

class LoginFocusListener implements View.OnFocusChangeListener {
    final LoginActivity activity;

    LoginFocusListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.showInputLayout();
            activity.applyLayoutMode(true);
        } else {
            activity.dismissInputLayout();
        }
    }
}
