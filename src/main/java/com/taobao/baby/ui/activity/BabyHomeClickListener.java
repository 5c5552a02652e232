/*
 * Handles taps on the baby home tab by passing CT.Button and its label to w.a, then asking
 * HomeActivity to show the "BABY" fragment with true.
 */
package com.taobao.baby.ui.activity;

import android.view.View;

import com.taobao.statistic.CT;

class BabyHomeClickListener implements View.OnClickListener {

  final HomeActivity activity;

  BabyHomeClickListener( final HomeActivity activity ) {
    this.activity = activity;
  }

  @Override
  public void onClick( final View v ) {
    com.taobao.statistic.w.a( CT.Button, "宝宝首页" );
    activity.showFragment( "BABY", true );
  }
}
