/*
 * Opens SettingPersonInfoActivity from the settings screen, only when LoginManager.checkLogin()
 * returns true; otherwise the click starts nothing here.
 */
package com.taobao.baby.ui.activity;

import android.content.Intent;
import android.view.View;

import com.taobao.baby.image.LoginManager;
import com.taobao.statistic.CT;

class PersonInfoClickListener implements View.OnClickListener {
  final SettingActivity activity;

  PersonInfoClickListener(SettingActivity aActivity) {
    activity = aActivity;
  }

  @Override
  public void onClick(View v) {
    if (LoginManager.checkLogin()) {
        com.taobao.statistic.w.a(CT.Button, "个人信息");
      Intent intent = new Intent(activity, SettingPersonInfoActivity.class);
      activity.startActivity(intent);
    }
  }
}
