package com.taobao.baby.ui.activity;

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

    CropClickListener(CropActivity paramCropActivity) {
        this.activity = paramCropActivity;
    }

    public void onClick(View paramView) {
        if (this.activity.progressView2.getVisibility() != 0) {
            int i = paramView.getId();
            String str;
            Intent localIntent;
            switch (i) {
            case R.id.cancel:
                this.activity.recycleBitmap();
                this.activity.finish();
                break;
            case R.id.save:
                paramView.setClickable(false);
                activity.loadingDialog.show();
                activity.loadingDialog.setTitle("正在保存图片");

                RectF localRectF = activity.cropView.getRectF();
                RectF localRectF2 = activity.cropView.getBitmapRectF();
                float scale;
                if (activity.minScale < 1.0F) {
                    scale = activity.minScale;
                } else {
                    scale = 1.0F;
                }
                int offsetX = (int) ((localRectF.left - localRectF2.left) / scale);
                int offsetY = (int) ((localRectF.top - localRectF2.top) / scale);
                int cropWidth = (int) ((localRectF.right - localRectF.left) / scale);
                int cropHeight = (int) ((localRectF.bottom - localRectF.top) / scale);

                Matrix localMatrix2 = new Matrix();
                float scale2 = Math.min(activity.frameWidth / cropWidth,
                        activity.frameHeight / cropHeight);
                if (scale2 < 1.0F) {
                    localMatrix2.postScale(scale2, scale2);
                }
                Bitmap localBitmap = Bitmap.createBitmap(activity.bitmap, offsetX, offsetY, cropWidth, cropHeight, localMatrix2, true);

                activity.outputPath = activity.getIntent().getStringExtra(
                        "outputUrl");
                File localFile;
                if (StringUtil.isEmpty(activity.outputPath)) {
                    str = EncryptUtil.md5Hex(activity.imageUrl);
                    localFile = new File(FileCacheUtil.getThumbnailDir(), str);
                } else {
                    localFile = new File(activity.outputPath);
                }

                if (BitmapUtil.saveBitmapToFile(localBitmap, localFile, 90)) {
                    localIntent = new Intent();
                    activity.imageView.setImageBitmap(null);
                    activity.bitmap.recycle();
                    localBitmap.recycle();
                    Log.d("CropActivity", "cropBitmap file.size(kb)=" + localFile.length() / 1024L);
                    localIntent.putExtra("outputUrl", localFile.getAbsolutePath());
                    activity.setResult(-1, localIntent);
                    activity.finish();
                }
                paramView.setClickable(true);
                activity.loadingDialog.dismiss();
                break;
            }
        }
    }
}
