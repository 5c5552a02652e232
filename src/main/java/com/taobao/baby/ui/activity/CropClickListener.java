/*
 * Handles CropActivity's cancel and save buttons and ignores every click while the loading view is
 * visible. Cancel recycles the bitmap and finishes. Save maps the crop rectangle from view
 * coordinates back to bitmap pixels and shrinks the result to fit frameWidth by frameHeight. It
 * then writes the result at quality 90 and returns its absolute path as "outputUrl".
 */
package com.taobao.baby.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;

import com.taobao.baby.R;
import com.taobao.baby.util.BitmapUtil;
import com.taobao.baby.util.EncryptUtil;
import com.taobao.baby.util.FileCacheUtil;
import com.taobao.baby.util.StringUtil;

import java.io.File;

class CropClickListener implements View.OnClickListener {
    
    final CropActivity activity;

    CropClickListener(CropActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        if (this.activity.imageLoadingView.getVisibility() != View.VISIBLE) {
            String fileName;
            Intent intent;
            switch (view.getId()) {
            case R.id.cancel:
                this.activity.recycleBitmap();
                this.activity.finish();
                break;
            case R.id.save:
                // The button is disabled while saving so a second tap cannot start another save.
                view.setClickable(false);
                activity.loadingDialog.show();
                activity.loadingDialog.setTitle("正在保存图片");

                RectF cropRect = activity.cropView.getRectF();
                RectF bitmapRect = activity.cropView.getBitmapRectF();
                float scale;
                // Dividing by scale turns view coordinates into bitmap pixels, and scale is capped
                // at 1. For example, with minScale 0.5, a crop edge 100 view pixels inside the
                // bitmap's left edge gives offsetX 200.
                if (activity.minScale < 1.0F) {
                    scale = activity.minScale;
                } else {
                    scale = 1.0F;
                }
                int offsetX = (int) ((cropRect.left - bitmapRect.left) / scale);
                int offsetY = (int) ((cropRect.top - bitmapRect.top) / scale);
                int cropWidth = (int) ((cropRect.right - cropRect.left) / scale);
                int cropHeight = (int) ((cropRect.bottom - cropRect.top) / scale);

                Matrix matrix = new Matrix();
                float frameScale = Math.min(activity.frameWidth / cropWidth,
                        activity.frameHeight / cropHeight);
                // The crop is scaled only when it is larger than the frame in some dimension, and
                // then it is only scaled down, never up.
                if (frameScale < 1.0F) {
                    matrix.postScale(frameScale, frameScale);
                }
                Bitmap croppedBitmap = Bitmap.createBitmap(activity.bitmap, offsetX, offsetY, cropWidth, cropHeight, matrix, true);

                activity.outputPath = activity.getIntent().getStringExtra(
                        "outputUrl");
                File outputFile;
                // Without an "outputUrl" extra, the file is named by the MD5 of imageUrl in the
                // thumbnail directory, so cropping the same source again overwrites the same file.
                if (StringUtil.isEmpty(activity.outputPath)) {
                    fileName = EncryptUtil.md5Hex(activity.imageUrl);
                    outputFile = new File(FileCacheUtil.getThumbnailDir(), fileName);
                } else {
                    outputFile = new File(activity.outputPath);
                }

                // If saving fails, the activity stays open; in both cases the button is enabled
                // again and the dialog dismissed.
                if (BitmapUtil.saveBitmapToFile(croppedBitmap, outputFile, 90)) {
                    intent = new Intent();
                    activity.imageView.setImageBitmap(null);
                    activity.bitmap.recycle();
                    croppedBitmap.recycle();
                    Log.d("CropActivity", "cropBitmap file.size(kb)=" + outputFile.length() / 1024L);
                    intent.putExtra("outputUrl", outputFile.getAbsolutePath());
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
                view.setClickable(true);
                activity.loadingDialog.dismiss();
                break;
            }
        }
    }
}
