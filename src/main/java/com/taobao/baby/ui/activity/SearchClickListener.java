/*
 * Handles taps on the search tab by passing CT.Button and its label to w.a, then asking
 * HomeActivity to show the "SEARCH" fragment with false.
 */
package com.taobao.baby.ui.activity;

import android.view.View;

import com.taobao.statistic.CT;

class SearchClickListener implements View.OnClickListener {

  final HomeActivity activity;

  SearchClickListener( final HomeActivity activity ) {
    this.activity = activity;
  }

  @Override
  public void onClick( final View v ) {
    com.taobao.statistic.w.a( CT.Button, "找宝宝" );
    activity.showFragment( "SEARCH", false );
  }
}
