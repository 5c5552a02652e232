package com.taobao.baby.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;

import com.taobao.baby.R;

class RotateClickListener implements View.OnClickListener {
    
    final CropActivity activity;

    RotateClickListener(CropActivity paramCropActivity) {
        activity = paramCropActivity;
    }

    public void onClick(View paramView) {
        activity.matrix.reset();
        activity.imageView.setImageMatrix(activity.matrix);
        Matrix localMatrix = new Matrix();
        if (paramView.getId() == R.id.left_rotate){
            localMatrix.postRotate(-90.0F);
        }else{
            localMatrix.postRotate(90.0F);
        }
        Bitmap localBitmap = Bitmap.createBitmap(activity.bitmap, 0, 0,
                activity.bitmap.getWidth(), activity.bitmap.getHeight(),
                localMatrix, true);
        activity.imageView.setImageBitmap(null);
        activity.bitmap.recycle();
        activity.bitmap = localBitmap;
        activity.showImage(false);
    }
}
