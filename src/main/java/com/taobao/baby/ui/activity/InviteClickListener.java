/*
 * Sends a relation invite through SmsInviteUtil, passing the invite code of the baby info held by
 * BabyApplication and the activity; no login check comes first.
 */
package com.taobao.baby.ui.activity;

import android.view.View;

import com.taobao.baby.BabyApplication;
import com.taobao.baby.util.SmsInviteUtil;
import com.taobao.statistic.CT;

class InviteClickListener implements View.OnClickListener {
  final SettingBabyInfoActivity activity;

  InviteClickListener(SettingBabyInfoActivity aActivity) {
    activity = aActivity;
  }

  @Override
  public void onClick(View v) {
      com.taobao.statistic.w.a(CT.Button, "邀请另一半加入");
    SmsInviteUtil.sendRelationInvite(
        BabyApplication.getBabyInfo().inviteCode, activity);
  }
}
