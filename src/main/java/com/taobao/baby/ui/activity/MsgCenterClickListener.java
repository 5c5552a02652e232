/*
 * Opens MsgCenterActivity from the settings screen when LoginManager.checkLogin() returns true.
 * The intent names its target through setClass instead of the constructor, which has the same
 * effect.
 */
package com.taobao.baby.ui.activity;

import android.content.Intent;
import android.view.View;

import com.taobao.baby.image.LoginManager;
import com.taobao.statistic.CT;

class MsgCenterClickListener implements View.OnClickListener {
  final SettingActivity activity;

  MsgCenterClickListener(SettingActivity aActivity) {
    activity = aActivity;
  }

  @Override
  public void onClick(View v) {
    if (LoginManager.checkLogin()) {
        com.taobao.statistic.w.a(CT.Button, "消息中心");
      Intent intent = new Intent();
      intent.setClass(activity, MsgCenterActivity.class);
      activity.startActivity(intent);
    }
  }
}
