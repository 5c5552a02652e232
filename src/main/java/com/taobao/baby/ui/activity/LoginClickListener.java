/*
 * Handles taps on the log-in button by passing CT.Button and its label to w.a, then starting login
 * through the shared LoginManager instance.
 */
package com.taobao.baby.ui.activity;

import android.view.View;

import com.taobao.baby.image.LoginManager;
import com.taobao.statistic.CT;

class LoginClickListener implements View.OnClickListener {

  final HomeActivity activity;

  LoginClickListener( final HomeActivity activity ) {
    this.activity = activity;
  }

  @Override
  public void onClick( final View v ) {
    com.taobao.statistic.w.a( CT.Button, "去登陆" );
    LoginManager.getInstance().login();
  }
}
