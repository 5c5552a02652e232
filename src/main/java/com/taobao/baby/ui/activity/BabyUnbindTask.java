package com.taobao.baby.ui.activity;

import android.os.AsyncTask;

import com.taobao.baby.model.BabyInfo;
import com.taobao.baby.image.BabyInfoManager;
import com.taobao.baby.util.StringUtil;
import com.taobao.baby.util.ViewUtil;

class BabyUnbindTask extends AsyncTask<Void, Void, BabyInfo> {
  final SettingBabyInfoActivity activity;

  BabyUnbindTask(SettingBabyInfoActivity aActivity) {
    activity = aActivity;
  }

  protected BabyInfo requestUnbind(Void... params) {
    BabyInfo babyInfo = BabyInfoManager.getInstance().loadBabyInfo();
    return babyInfo;
  }

  protected void onUnbindResult(BabyInfo babyInfo) {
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
    return requestUnbind(params);
  }

  @Override
  protected void onPostExecute(BabyInfo babyInfo) {
    onUnbindResult(babyInfo);
  }

  @Override
  protected void onPreExecute() {
    activity.loadingDialog.show();
  }

}
