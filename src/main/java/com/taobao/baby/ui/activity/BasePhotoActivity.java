/*
 * Base for screens that pick a photo and crop it. onActivityResult accepts request code 1, with a
 * URI in the result data, or code 2, with a "photoFilePath" extra, and passes the image to
 * startPhotoZoom. That method resolves a File and launches CropActivity under code 3. A successful
 * crop returns "outputUrl", which goes to onCropped. Subclasses override prepareCropIntent to add
 * crop extras and onCropped to use the output.
 */
package com.taobao.baby.ui.activity;

import android.content.Intent;
import android.net.Uri;

import com.taobao.baby.util.BitmapUtil;
import com.taobao.baby.util.LogUtil;
import com.taobao.baby.util.ViewUtil;

import java.io.File;

public class BasePhotoActivity extends BaseActivity {
	protected void prepareCropIntent(Intent intent) {
	}

	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent(this, CropActivity.class);
		File file = null;
		// Paths with the file scheme are used as they are; any other scheme is resolved through
		// BitmapUtil, and a null result shows a toast instead of cropping.
		if (uri.getScheme().equalsIgnoreCase("file")) {
			file = new File(uri.getPath());
		} else {
			file = BitmapUtil.getPathFromUri(uri);
		}
		if (file != null) {
			LogUtil.debug("BasePhotoActivity", "startPhotoZoom file.size(kb)=" + file.length() / 1024L);
			intent.putExtra("cropImageUrl", file.getAbsolutePath());
			// The hook runs after the path extra is set, so overrides can add options alongside
			// it.
			prepareCropIntent(intent);
			startActivityForResult(intent, 3);
		} else {
            ViewUtil.showToast(this, "获取不到图片");
		}
	}

	protected void onCropped(String outputUri) {
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.info("BasePhotoActivity", "onActivityResult requestCode=" + requestCode);
		switch (requestCode) {
		default:
            break;
		case 2:
            File file = new File(data.getStringExtra("photoFilePath"));
            // The crop only starts if the file at the returned path exists.
            if (file.exists()) {
                startPhotoZoom(Uri.fromFile(file));
            }
            break;
		case 1:
            if (data != null) {
                startPhotoZoom(data.getData());
            }
            break;
		case 3:
            // A cancelled crop, or one with no data, never reaches onCropped.
            if (resultCode == RESULT_OK && data != null) {
                String outputUrl = data.getStringExtra("outputUrl");
                onCropped(outputUrl);
            }
            break;
		}
	}
}
