/*
 * Manual refresh handler for any BaseActivity; each click reloads by calling the owner's
 * loadData().
 */
package com.taobao.baby.ui.activity;

import android.view.View;

import com.taobao.statistic.CT;

class RefreshClickListener implements View.OnClickListener {
  final BaseActivity owner;

  RefreshClickListener(BaseActivity owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View view) {
      com.taobao.statistic.w.a(CT.Button, "手动刷新");
    owner.loadData();
  }
}
