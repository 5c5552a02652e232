/*
 * When another message type is checked, puts messageAdapter back on the list view and starts a new
 * MsgLoadTask for the activity.
 */
package com.taobao.baby.ui.activity;

import android.widget.RadioGroup;

class MsgTypeChangeListener implements RadioGroup.OnCheckedChangeListener {

  final MsgCenterActivity activity;

  MsgTypeChangeListener( final MsgCenterActivity activity ) {
    this.activity = activity;
  }

  @Override
  public void onCheckedChanged( final RadioGroup group, final int checkedId ) {
    activity.listView.setAdapter( activity.messageAdapter );
    new MsgLoadTask( activity ).execute( new Void[ 0 ] );
  }
}
