/*
 * Rotates the image whose ImageView is stored as the tapped button's tag by 90 degrees around the
 * view's centre, to the left for left_rotate and to the right for any other button, and keeps the
 * running angle in the image view's own tag.
 */
package com.taobao.baby.ui.activity;

import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageView;

import com.taobao.baby.R;

/**
 * 点击旋转照片按钮成时候的回调函数
 */
class RotateImageClickListener implements View.OnClickListener {
  final InsertShareInfoActivity activity;

  RotateImageClickListener( final InsertShareInfoActivity activity ) {
    this.activity = activity;
  }

  @Override
  public void onClick( final View v ) {
    final ImageView imageView = (ImageView) v.getTag();
    imageView.setScaleType( ImageView.ScaleType.MATRIX );
    final Matrix matrix = imageView.getImageMatrix();
    final int degree = v.getId() == R.id.left_rotate ? -90 : 90;
    matrix.postRotate( degree, imageView.getWidth() / 2, imageView.getHeight() / 2 );
    imageView.setImageMatrix( matrix );
    // The image view's tag must already hold an Integer angle. For example, 0 after a left turn
    // becomes -90, and 270 after a right turn becomes (270 + 90) % 360 = 0.
    imageView.setTag( ( ( (Integer) imageView.getTag() ) + degree ) % 360 );
    imageView.invalidate();
  }
}
