/*
 * Opens the baby info settings screen from the settings screen, but only while
 * LoginManager.checkLogin() returns true; when it returns false, the click starts nothing here.
 */
package com.taobao.baby.ui.activity;

import android.content.Intent;
import android.view.View;

import com.taobao.baby.image.LoginManager;
import com.taobao.statistic.CT;

class BabyInfoClickListener implements View.OnClickListener {
  final SettingActivity activity;

  BabyInfoClickListener(SettingActivity aActivity) {
    activity = aActivity;
  }

  @Override
  public void onClick(View v) {
      if (LoginManager.checkLogin()) {
          com.taobao.statistic.w.a(CT.Button, "宝宝信息设置");
          Intent intent = new Intent(activity, SettingBabyInfoActivity.class);
          activity.startActivity(intent);
      }
  }
}
