/*
 * Launches the system camera to write a photo into the file named by the dir and fileName extras.
 * It then hands that file's absolute path back to its caller under photoFilePathKey and finishes.
 */
package com.taobao.baby.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;

public class CameraActivity extends BaseActivity {

    public static String photoFilePathKey = "photoFilePath";

    private File photoFile;

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 返回照片文件路径
        Intent intent = new Intent();
        intent.putExtra(photoFilePathKey, photoFile.getAbsolutePath());
        // The camera's result code is passed through unchanged, so the caller must check it for
        // RESULT_OK; the path is included even when no photo was taken.
        this.setResult(resultCode, intent);
        this.finish();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.photoFile = new File(getIntent().getStringExtra("dir"), getIntent().getStringExtra(
                "fileName"));
        if (savedInstanceState != null) {
            return; // 重建时拍照已在进行，等待其结果
        }
        // 调取系统拍照功能
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // EXTRA_OUTPUT makes the camera write the full image into photoFile instead of returning a
        // thumbnail, which is why only the path is returned.
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(this.photoFile));
        startActivityForResult(intent, 2);
    }

}
