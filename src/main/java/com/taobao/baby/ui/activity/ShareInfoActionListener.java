/*
 * Forwards a tap to InsertShareInfoActivity.confirmExit, which decides whether and how the screen
 * is left.
 */
package com.taobao.baby.ui.activity;

import android.view.View;

class ShareInfoActionListener implements View.OnClickListener {

  final InsertShareInfoActivity activity;

  ShareInfoActionListener( InsertShareInfoActivity activity ) {
    this.activity = activity;
  }

  @Override
  public void onClick( View v ) {
    activity.confirmExit();
  }
}
