/*
 * Handles taps on the community tab by passing CT.Button and its label to w.a, then asking
 * HomeActivity to show the "COMMUNITY" fragment with false.
 */
package com.taobao.baby.ui.activity;

import android.view.View;

import com.taobao.statistic.CT;

class CommunityClickListener implements View.OnClickListener {

  final HomeActivity activity;

  CommunityClickListener( final HomeActivity activity ) {
    this.activity = activity;
  }

  @Override
  public void onClick( final View v ) {
    com.taobao.statistic.w.a( CT.Button, "社区" );
    activity.showFragment( "COMMUNITY", false );
  }
}
