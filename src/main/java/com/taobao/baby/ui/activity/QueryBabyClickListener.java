/*
 * Checks the invite code field, then shows the loading dialog and disables the query button before
 * starting QueryBabyTask. The task re-enables the button on every result, success or failure.
 */
package com.taobao.baby.ui.activity;

import android.view.View;

import com.taobao.baby.R;
import com.taobao.baby.util.StringUtil;
import com.taobao.statistic.CT;

class QueryBabyClickListener implements View.OnClickListener {
  final SettingBabyBindActivity activity;

  QueryBabyClickListener(SettingBabyBindActivity aActivity) {
    activity = aActivity;
  }

  @Override
  public void onClick(View v) {
      com.taobao.statistic.w.a(CT.Button, "查询宝宝");

    if (StringUtil.checkAndTrimInput(activity.inviteCodeInput)) {
      activity.loadingDialog.setMessage(activity.getResources().getString(
          R.string.do_loading));
      activity.loadingDialog.show();
      activity.queryButton.setEnabled(false);

      new QueryBabyTask(activity).execute();
    }
  }
}
