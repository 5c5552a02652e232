/*
 * Whenever the dialog invokes it, runs ClearCacheTask against the owning click listener's
 * activity, whatever value arrives in which.
 */
package com.taobao.baby.ui.activity;

import android.content.DialogInterface;

import com.taobao.baby.util.ClearCacheTask;

class ClearCacheConfirmListener implements DialogInterface.OnClickListener {
  final ClearCacheClickListener owner;

  ClearCacheConfirmListener(ClearCacheClickListener owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    new ClearCacheTask(owner.activity)
        .execute(new Void[0]);
  }
}
