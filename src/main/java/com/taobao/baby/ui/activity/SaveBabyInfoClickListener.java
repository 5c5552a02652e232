/*
 * Hides the keyboard and validates the nickname. Only after that does it show the saving dialog,
 * disable the save button and start SaveBabyInfoTask.
 */
package com.taobao.baby.ui.activity;

import android.view.View;

import com.taobao.baby.R;
import com.taobao.baby.util.StringUtil;
import com.taobao.statistic.CT;

class SaveBabyInfoClickListener implements View.OnClickListener {
  final SettingBabyInfoActivity activity;

  SaveBabyInfoClickListener(SettingBabyInfoActivity aActivity) {
    activity = aActivity;
  }

  @Override
  public void onClick(View v) {
      com.taobao.statistic.w.a(CT.Button, "宝宝信息保存");

    activity.hideKeyboard(activity.nickInput);

    String nickName = activity.nickInput.getText().toString();
    if (StringUtil.checkBabyNickname(nickName)) {
      activity.loadingDialog.setMessage(activity.getResources().getString(
          R.string.do_saving));
      activity.loadingDialog.show();
      activity.saveOkButton.setEnabled(false);
      // Only ASCII spaces are removed, after validation, and the result is written back into the
      // field before the task starts; e.g. "小 宝" becomes "小宝".
      if (!StringUtil.isEmpty(nickName)) {
          nickName = nickName.replace(" ", "");
        activity.nickInput.setText(nickName);
      }
      new SaveBabyInfoTask(activity).execute(new Void[0]);
    }

  }
}
