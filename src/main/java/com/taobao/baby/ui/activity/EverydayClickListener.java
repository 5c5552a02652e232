/*
 * Handles taps on the daily photo tab by passing CT.Button and its label to w.a, then asking
 * HomeActivity to show the "EVERYDAY" fragment with true.
 */
package com.taobao.baby.ui.activity;

import android.view.View;

import com.taobao.statistic.CT;

class EverydayClickListener implements View.OnClickListener {

  final HomeActivity activity;

  EverydayClickListener( final HomeActivity activity ) {
    this.activity = activity;
  }

  @Override
  public void onClick( final View v ) {
    com.taobao.statistic.w.a( CT.Button, "每日一拍" );
    activity.showFragment( "EVERYDAY", true );
  }
}
