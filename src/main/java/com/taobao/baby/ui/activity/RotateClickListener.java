/*
 * Turns CropActivity's bitmap a quarter turn per click: -90 degrees for the left_rotate view and
 * +90 for any other view. It builds a rotated copy, recycles the old bitmap, swaps in the new one
 * and redisplays it with showImage(false).
 */
package com.taobao.baby.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;

import com.taobao.baby.R;

class RotateClickListener implements View.OnClickListener {
    
    final CropActivity activity;

    RotateClickListener(CropActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        // The display matrix is reset first, so the rotated bitmap, whose width and height swap,
        // is not drawn with the old transform.
        activity.matrix.reset();
        activity.imageView.setImageMatrix(activity.matrix);
        Matrix matrix = new Matrix();
        if (view.getId() == R.id.left_rotate){
            matrix.postRotate(-90.0F);
        }else{
            matrix.postRotate(90.0F);
        }
        Bitmap rotatedBitmap = Bitmap.createBitmap(activity.bitmap, 0, 0,
                activity.bitmap.getWidth(), activity.bitmap.getHeight(),
                matrix, true);
        // The image view is cleared before the recycle call so it never draws a recycled bitmap.
        activity.imageView.setImageBitmap(null);
        activity.bitmap.recycle();
        activity.bitmap = rotatedBitmap;
        activity.showImage(false);
    }
}
