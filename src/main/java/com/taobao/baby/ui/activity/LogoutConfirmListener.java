/*
 * Handles the confirm button of the logout dialog: it closes the dialog first and then asks the
 * LoginManager singleton to log out.
 */
package com.taobao.baby.ui.activity;

import android.content.DialogInterface;

import com.taobao.baby.image.LoginManager;
import com.taobao.statistic.CT;

class LogoutConfirmListener implements DialogInterface.OnClickListener {
  final SettingActivity activity;

  LogoutConfirmListener(SettingActivity aActivity) {
    activity = aActivity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    com.taobao.statistic.w.a(CT.Button, "退出登陆_确认");
    LoginManager.getInstance().logout();
  }
}
