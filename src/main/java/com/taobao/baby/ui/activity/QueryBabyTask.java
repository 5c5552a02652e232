/*
 * Looks up a baby by the typed invite code off the main thread and shows the match on the bind
 * screen. On success it stores the returned invite code in activity.inviteCode, which BindSaveTask
 * later sends with the bind request. It also fills the name, birthday and head picture views.
 */
package com.taobao.baby.ui.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.baby.R;
import com.taobao.baby.model.BabyInfo;
import com.taobao.baby.image.BabyInfoManager;
import com.taobao.baby.util.StringUtil;
import com.taobao.baby.util.ViewUtil;

class QueryBabyTask extends AsyncTask<Void, Void, BabyInfo> {
  final SettingBabyBindActivity activity;

  QueryBabyTask(SettingBabyBindActivity aActivity) {
    activity = aActivity;
  }

  protected BabyInfo requestBabyInfo(Void... params) {
    String queryCode = activity.inviteCodeInput.getText().toString();
    return BabyInfoManager.getInstance().queryBaby(queryCode);
  }

  protected void showBabyInfo(BabyInfo babyInfo) {
    activity.loadingDialog.dismiss();
    // Re-enabled before the result is checked, so a failed query can be retried at once.
    activity.queryButton.setEnabled(true);

    if (babyInfo.code == 0) {
      activity.babyInfoLayout.setVisibility(View.VISIBLE);
      // Taken from the response, not from the field, so the bind uses the code the server matched.
      activity.inviteCode = babyInfo.inviteCode;

      // 显示宝宝信息
      TextView tvSexNick = (TextView) activity.findViewById(R.id.tvSexNick);
      TextView tvBirthday = (TextView) activity.findViewById(R.id.tvBirthday);
      ImageView ivBabyPic = (ImageView) activity.findViewById(R.id.ivBabyPic);
      String sexStr = StringUtil.getPrinceOrPrincessTitle(babyInfo);
      tvSexNick.setText(activity.getString(R.string.
          setting_baby_bind_sex_nick, sexStr, babyInfo.babyNick));
      tvBirthday.setText(activity.getString(R.string.
          setting_baby_bind_birthday, babyInfo.birthday));

      // 显示头像
      activity.pageSession.downloadHeadPic(babyInfo.babyHeadPic, ivBabyPic);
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
    showBabyInfo(babyInfo);
  }

}
