/*
 * Forwards a tap on the photo control to the activity's imagePicker by calling showPhotoDialog.
 */
package com.taobao.baby.ui.activity;

import android.view.View;

class PhotoClickListener
  implements
    android.view.View.OnClickListener {

  final InsertShareInfoActivity activity;

  PhotoClickListener( final InsertShareInfoActivity activity ) {
    this.activity = activity;
  }

  @Override
  public void onClick( final View v ) {
    activity.imagePicker.showPhotoDialog();
  }
}
