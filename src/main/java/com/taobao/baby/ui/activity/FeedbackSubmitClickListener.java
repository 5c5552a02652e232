/*
 * Validates the typed feedback and starts FeedbackSubmitTask, which reads the same field again in
 * the background. Empty, blank or too long input shows a message dialog and returns before the
 * loading dialog appears.
 */
package com.taobao.baby.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.taobao.baby.R;
import com.taobao.baby.util.DialogUtil;
import com.taobao.baby.util.StringUtil;

class FeedbackSubmitClickListener implements View.OnClickListener {

  final SettingAboutActivity activity;

  FeedbackSubmitClickListener(SettingAboutActivity aActivity) {
    activity = aActivity;
  }

  @Override
  public void onClick(View v) {
    // 关闭软键盘
    InputMethodManager imm = (InputMethodManager) activity
        .getSystemService(Context.INPUT_METHOD_SERVICE);
    // This runs before validation, so the keyboard closes whether or not the input is accepted.
    imm.hideSoftInputFromWindow(activity.feedContent.getWindowToken(), 0);

    // 获取反馈信息,长度校验
    String content = activity.feedContent.getText().toString();
    if (StringUtil.isNullOrNullString(content) || StringUtil.isBlank(content)) {
      DialogUtil.showMessageDialog(activity,
          activity.getString(R.string.feedback_centent_isnull));
      return;
    } else if (content.length() > 1000) {
      DialogUtil.showMessageDialog(activity,
          activity.getString(R.string.feedback_centent_too_length));
      return;
    }

    // 提交信息
    activity.loadingDialog.setMessage(activity.getString(R.string.do_saving));
    activity.loadingDialog.show();
    new FeedbackSubmitTask(activity).execute();
  }
}
