/*
 * Opens the share draft list from the settings screen only when LoginManager.checkLogin() returns
 * true; a false result leaves the click with no effect here.
 */
package com.taobao.baby.ui.activity;

import android.content.Intent;
import android.view.View;

import com.taobao.baby.image.LoginManager;
import com.taobao.statistic.CT;

class DraftClickListener implements View.OnClickListener {
  final SettingActivity activity;

  DraftClickListener(SettingActivity aActivity) {
    activity = aActivity;
  }

  @Override
  public void onClick(View v) {
    if (LoginManager.checkLogin()) {
        com.taobao.statistic.w.a(CT.Button, "草稿箱");
      Intent intent = new Intent(activity, ShareDraftListActivity.class);
      activity.startActivity(intent);
    }

  }
}
