/*
 * Opens SettingAboutActivity from the settings screen. Unlike the draft, message and info entries,
 * no login check guards it.
 */
package com.taobao.baby.ui.activity;

import android.content.Intent;
import android.view.View;

import com.taobao.statistic.CT;

class FeedbackOpenClickListener implements View.OnClickListener {
  final SettingActivity activity;

  FeedbackOpenClickListener(SettingActivity aActivity) {
    activity = aActivity;
  }

  @Override
  public void onClick(View v) {
      com.taobao.statistic.w.a(CT.Button, "意见反馈");
    Intent intent = new Intent(activity, SettingAboutActivity.class);
    activity.startActivity(intent);
  }
}
