/*
 * Asks for confirmation before clearing the cache. The confirm listener is built once in the
 * constructor and reused for every dialog, and it starts ClearCacheTask when DialogUtil invokes
 * it.
 */
package com.taobao.baby.ui.activity;

import android.content.DialogInterface;
import android.view.View;

import com.taobao.baby.R;
import com.taobao.baby.util.DialogUtil;
import com.taobao.statistic.CT;

class ClearCacheClickListener implements View.OnClickListener {
  final SettingActivity activity;
  // 确认清空缓存对话框listener
  DialogInterface.OnClickListener confirmListener;

  ClearCacheClickListener(SettingActivity aActivity) {
    activity = aActivity;
    // Passing this lets the confirm listener reach the activity through its owner field.
    confirmListener = new ClearCacheConfirmListener(this);
  }

  @Override
  public void onClick(View v) {
      com.taobao.statistic.w.a(CT.Button, "清空缓存");
    DialogUtil.showConfirmDialog(activity.getString(R.string.confirm_clear_cache),
        activity, confirmListener, null);
  }
}
