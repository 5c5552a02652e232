/*
 * Fetches the common config off the main thread to check for a newer version. The loading dialog
 * is shown in onPreExecute with a checking message and dismissed when the result arrives.
 */
package com.taobao.baby.ui.activity;

import android.os.AsyncTask;

import com.taobao.baby.R;
import com.taobao.baby.model.CommonConfig;
import com.taobao.baby.image.CommonConfigManager;
import com.taobao.baby.util.DialogUtil;
import com.taobao.baby.util.LogUtil;
import com.taobao.baby.util.ViewUtil;

class VersionCheckTask extends AsyncTask<Void, Void, CommonConfig> {
  final SettingActivity activity;

  VersionCheckTask(SettingActivity aActivity) {
    activity = aActivity;
  }

  protected CommonConfig fetchCommonConfig(Void... params) {
    return CommonConfigManager.getInstance().loadCommonConfig();
  }

  protected void showVersionResult(CommonConfig commonConfig) {
    // Logs the config's string form before anything else, including when it is null.
    LogUtil.info("BaseActivity", "AsycVersionCheckTask commonConfig = " + commonConfig);

    activity.loadingDialog.dismiss();

    // A null config and a non-zero code both end in the same failure toast.
    if (commonConfig != null && commonConfig.code == 0) {

      // 无需更新
      if (commonConfig.updateType == 0) {
        ViewUtil.showToastRes(activity, R.string.setting_version_check_update_no);
      } else {
        // Any non-zero updateType is passed to DialogUtil together with the server version; what
        // each type means is decided there.
        DialogUtil.showUpdateDialog(commonConfig.updateType, commonConfig.version);
      }
    } else {
      ViewUtil.showToastRes(activity, R.string.setting_version_check_fail);
    }
  }

  @Override
  protected CommonConfig doInBackground(Void... params) {
    return fetchCommonConfig(params);
  }

  @Override
  protected void onPostExecute(CommonConfig commonConfig) {
    showVersionResult(commonConfig);
  }

  @Override
  protected void onPreExecute() {
    activity.loadingDialog.setMessage(activity
        .getString(R.string.do_version_checking));
    activity.loadingDialog.show();
  }

}
