/*
 * Starts a version check on each click; the loading dialog and the result are handled entirely
 * inside VersionCheckTask.
 */
package com.taobao.baby.ui.activity;

import android.view.View;

import com.taobao.statistic.CT;

class VersionCheckClickListener implements View.OnClickListener {
  final SettingActivity activity;

  VersionCheckClickListener(SettingActivity aActivity) {
    activity = aActivity;
  }

  @Override
  public void onClick(View v) {
      com.taobao.statistic.w.a(CT.Button, "新版本检测");
    new VersionCheckTask(activity).execute();
  }
}
