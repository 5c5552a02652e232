/*
 * Refreshes the baby info through BabyInfoManager while the loading dialog is up from onPreExecute
 * to onPostExecute. On code 0 the activity re-reads its views through loadBabyInfo(); otherwise
 * any non-empty server message is toasted.
 */
package com.taobao.baby.ui.activity;

import android.os.AsyncTask;

import com.taobao.baby.model.BabyInfo;
import com.taobao.baby.image.BabyInfoManager;
import com.taobao.baby.util.StringUtil;
import com.taobao.baby.util.ViewUtil;

class LoadBabyInfoTask extends AsyncTask<Void, Void, BabyInfo> {
  final SettingBabyInfoActivity activity;

  LoadBabyInfoTask(SettingBabyInfoActivity aActivity) {
    activity = aActivity;
  }

  protected BabyInfo requestBabyInfo(Void... params) {
    return BabyInfoManager.getInstance().loadBabyInfo();
  }

  protected void onBabyInfoLoaded(BabyInfo babyInfo) {
    activity.loadingDialog.dismiss();
    if (babyInfo.code == 0) {
      // 成功,重新加载数据
      activity.loadBabyInfo();
    } else {
      String errMsg = babyInfo.message;
      if (!StringUtil.isEmpty(errMsg)) {
        ViewUtil.showToast(activity, errMsg);
      }
    }

  }

  @Override
  protected BabyInfo doInBackground(Void... params) {
    return requestBabyInfo(params);
  }

  @Override
  protected void onPostExecute(BabyInfo babyInfo) {
    onBabyInfoLoaded(babyInfo);
  }

  @Override
  protected void onPreExecute() {
    // No message is set here, so the dialog shows whatever text it last held.
    activity.loadingDialog.show();
  }

}
