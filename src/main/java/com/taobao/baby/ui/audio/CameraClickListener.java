/*
 * Camera choice shared by both of ImagePicker's dialogs; it opens the custom camera screen for a
 * result under request code 2.
 */
package com.taobao.baby.ui.audio;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.taobao.baby.util.BitmapUtil;
import com.taobao.baby.util.FileCacheUtil;
import com.taobao.baby.ui.activity.CameraActivity;

class CameraClickListener implements View.OnClickListener {

    final ImagePicker owner;

    CameraClickListener(ImagePicker owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // The same instance sits in both dialogs, so it dismisses both without knowing which one
        // is open.
        owner.photoDialog.dismiss();
        owner.deleteDialog.dismiss();
        // If either check fails, nothing is launched and the dialogs simply close.
        if (BitmapUtil.checkCameraAvailable() && BitmapUtil.checkSdCardAvailable()) {
            Intent intent = new Intent(owner.context, CameraActivity.class); // 跳转到自定义的相机界面
            intent.putExtra("dir", FileCacheUtil.createImgDir());
            intent.putExtra("fileName", "tmp_pic_share.jpg");
            ((Activity) owner.context).startActivityForResult(intent, 2);
        }

    }

}
