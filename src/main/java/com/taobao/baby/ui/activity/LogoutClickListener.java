/*
 * Shows a logout confirmation only when BabyApplication holds baby info; a null value counts as
 * not logged in and gets a toast instead. The OK button hands off to the activity's
 * logoutConfirmListener, which performs the logout.
 */
package com.taobao.baby.ui.activity;

import android.app.AlertDialog;
import android.view.View;

import com.taobao.baby.BabyApplication;
import com.taobao.baby.R;
import com.taobao.baby.util.ViewUtil;
import com.taobao.statistic.CT;

class LogoutClickListener implements View.OnClickListener {
  final SettingActivity activity;

  LogoutClickListener(SettingActivity aActivity) {
    activity = aActivity;
  }

  @Override
  public void onClick(View v) {
      com.taobao.statistic.w.a(CT.Button, "退出登陆");
    if (BabyApplication.getBabyInfo() == null) {
      ViewUtil.showToastRes(activity, R.string.menu_logout_not_login);
    } else {
      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setMessage(R.string.menu_logout_confirm_desc);
      builder.setPositiveButton(R.string.ok, activity.logoutConfirmListener);
      // A null listener on Cancel means the click only closes the dialog.
      builder.setNegativeButton(R.string.cancel, null);
      builder.create().show();

    }
  }
}
