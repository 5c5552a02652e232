/*
 * Opens SettingNotifyTimeActivity from the settings screen, but only when
 * LoginManager.checkLogin() returns true; on false nothing is started here.
 */
package com.taobao.baby.ui.activity;

import android.content.Intent;
import android.view.View;

import com.taobao.baby.image.LoginManager;
import com.taobao.statistic.CT;

class NotifyTimeClickListener implements View.OnClickListener {
  final SettingActivity activity;

  NotifyTimeClickListener(SettingActivity aActivity) {
    activity = aActivity;
  }

  @Override
  public void onClick(View v) {
      if (LoginManager.checkLogin()) {
          com.taobao.statistic.w.a(CT.Button, "消息提醒设置");
          Intent intent = new Intent();
          intent.setClass(activity, SettingNotifyTimeActivity.class);
          activity.startActivity(intent);
      }
  }
}
