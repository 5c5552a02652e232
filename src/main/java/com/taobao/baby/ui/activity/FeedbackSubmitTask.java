/*
 * Posts the feedback text through the activity's settingManager off the main thread. It then
 * dismisses the loading dialog and either clears the input with a success toast or shows the
 * server's error message.
 */
package com.taobao.baby.ui.activity;

import android.os.AsyncTask;

import com.taobao.baby.R;
import com.taobao.baby.http.HttpResult;
import com.taobao.baby.util.StringUtil;
import com.taobao.baby.util.ViewUtil;

class FeedbackSubmitTask extends AsyncTask<Void, Void, HttpResult> {

  final SettingAboutActivity activity;

  FeedbackSubmitTask(SettingAboutActivity aActivity) {
    activity = aActivity;
  }

  protected HttpResult sendFeedback(Void... params) {
    // The text is read from the field again here; FeedbackSubmitClickListener has already checked
    // that it is non-blank and at most 1000 chars.
    String content = activity.feedContent.getText().toString();
    return activity.settingManager.submitFeedback(content);
  }

  protected void onFeedbackResult(HttpResult feedResult) {
    activity.loadingDialog.dismiss();
    if (feedResult.code == 0) {
      ViewUtil.showToast(activity, activity.getString(R.string.feedback_result_ok_msg));
      // The field is cleared only on success, so the text stays for a retry after a failure.
      activity.feedContent.setText(null);
    } else {
      String errMsg = feedResult.message;
      if (!StringUtil.isEmpty(errMsg)) {
        ViewUtil.showToast(activity, errMsg);
      }
    }

  }

  @Override
  protected HttpResult doInBackground(Void... params) {
    return sendFeedback(params);
  }

  @Override
  protected void onPostExecute(HttpResult feedResult) {
    onFeedbackResult(feedResult);
  }

}
