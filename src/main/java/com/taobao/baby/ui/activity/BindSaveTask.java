/*
 * Sends the bind request off the main thread and handles the reply on it. doInBackground reads the
 * form and calls BabyInfoManager; onPostExecute dismisses the loading dialog, then either finishes
 * the activity or re-enables OK and shows the server message.
 */
package com.taobao.baby.ui.activity;

import android.os.AsyncTask;

import com.taobao.baby.R;
import com.taobao.baby.model.BabyInfo;
import com.taobao.baby.image.BabyInfoManager;
import com.taobao.baby.util.StringUtil;
import com.taobao.baby.util.ViewUtil;

class BindSaveTask extends AsyncTask<Void, Void, BabyInfo> {
  final SettingBabyBindActivity activity;

  BindSaveTask(SettingBabyBindActivity aActivity) {
    activity = aActivity;
  }

  protected BabyInfo requestBindSave(Void... params) {
    String inputInvite = activity.inviteCodeInput.getText().toString();
    // Relation is "1" when the daddy option is checked and "2" in every other case.
    String relation = activity.daddyRadio.isChecked() ? "1"
        : "2";
    // The first argument is the code that QueryBabyTask stored from the last successful query; the
    // second is whatever the field holds now.
    return BabyInfoManager.getInstance().bindBaby(
        activity.inviteCode, inputInvite, relation);

  }

  protected void onBindSaved(BabyInfo babyInfo) {
    activity.loadingDialog.dismiss();

    // On code 0 the OK button stays disabled because the screen closes.
    if (babyInfo.code == 0) {
      ViewUtil.showToastRes(activity, R.string.do_success);
      activity.finish();
    } else {
      activity.okButton.setEnabled(true);

      String errMsg = babyInfo.message;
      if (!StringUtil.isEmpty(errMsg)) {
        ViewUtil.showToast(activity, errMsg);
      }
    }

  }

  @Override
  protected BabyInfo doInBackground(Void... params) {
    return requestBindSave(params);
  }

  @Override
  protected void onPostExecute(BabyInfo babyInfo) {
    onBindSaved(babyInfo);
  }

}
