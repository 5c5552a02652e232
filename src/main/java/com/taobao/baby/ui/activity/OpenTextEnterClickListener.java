/*
 * Opens TextEnterActivity with the current diary text as the "content" extra. Its result comes
 * back to the activity under request code 8.
 */
package com.taobao.baby.ui.activity;

import android.content.Intent;
import android.view.View;

class OpenTextEnterClickListener implements View.OnClickListener {

  final InsertShareInfoActivity activity;

  OpenTextEnterClickListener( final InsertShareInfoActivity activity ) {
    this.activity = activity;
  }

  @Override
  public void onClick( View v ) {
    final Intent intent = new Intent( activity, TextEnterActivity.class );
    intent.putExtra( "content", activity.contentText.getText().toString() );
    activity.startActivityForResult( intent, 8 );
  }
}
