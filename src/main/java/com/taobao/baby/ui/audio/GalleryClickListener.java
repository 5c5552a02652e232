/*
 * Gallery choice shared by both picker dialogs; it closes them and, if storage is available,
 * starts the multi-picture picker for a result with request code 1, apart from the camera's code
 * 2.
 */
package com.taobao.baby.ui.audio;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.taobao.baby.util.BitmapUtil;
import com.taobao.baby.ui.activity.MultiPickPictureActivity;

class GalleryClickListener implements View.OnClickListener {

    final ImagePicker owner;

    GalleryClickListener(ImagePicker owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.photoDialog.dismiss();
        owner.deleteDialog.dismiss();
        if (BitmapUtil.checkSdCardAvailable()) {
            Intent intent = new Intent(owner.context, MultiPickPictureActivity.class);
            ((Activity) owner.context).startActivityForResult(intent, 1);
        }

    }

}
