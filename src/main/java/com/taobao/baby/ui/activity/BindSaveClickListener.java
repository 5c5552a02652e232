/*
 * Validates the invite code field and starts the bind request. It shows the saving dialog and
 * disables the OK button first, so another tap cannot start a second request while one runs.
 */
package com.taobao.baby.ui.activity;

import android.view.View;

import com.taobao.baby.R;
import com.taobao.baby.util.StringUtil;
import com.taobao.statistic.CT;

class BindSaveClickListener implements View.OnClickListener {
  final SettingBabyBindActivity activity;

  BindSaveClickListener(SettingBabyBindActivity aActivity) {
    activity = aActivity;
  }

  @Override
  public void onClick(View v) {
      com.taobao.statistic.w.a(CT.Button, "绑定保存");
    // The && short-circuits, so validateInput runs only after the trim check on the field passes.
    if (StringUtil.checkAndTrimInput(activity.inviteCodeInput) &&
        activity.validateInput()) {
      activity.loadingDialog.setMessage(activity.getResources().getString(R.string.do_saving));
      activity.loadingDialog.show();
      activity.okButton.setEnabled(false);

      new BindSaveTask(activity).execute();
    }
  }
}
