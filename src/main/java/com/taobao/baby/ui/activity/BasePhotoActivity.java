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

	public void startPhotoZoom(Uri paramUri) {
		Intent localIntent = new Intent(this, CropActivity.class);
		File localFile = null;
		if (paramUri.getScheme().equalsIgnoreCase("file")) {
			localFile = new File(paramUri.getPath());
		} else {
			localFile = BitmapUtil.getPathFromUri(paramUri);
		}
		if (localFile != null) {
			LogUtil.debug("BasePhotoActivity", "startPhotoZoom file.size(kb)=" + localFile.length() / 1024L);
			localIntent.putExtra("cropImageUrl", localFile.getAbsolutePath());
			prepareCropIntent(localIntent);
			startActivityForResult(localIntent, 3);
		} else {
            ViewUtil.showToast(this, "获取不到图片");
		}
	}

	protected void onCropped(String paramString) {
	}

	protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
		super.onActivityResult(paramInt1, paramInt2, paramIntent);
		LogUtil.info("BasePhotoActivity", "onActivityResult requestCode=" + paramInt1);
		switch (paramInt1) {
		default:
            break;
		case 2:
            File localFile = new File(paramIntent.getStringExtra("photoFilePath"));
            if (localFile.exists()) {
                startPhotoZoom(Uri.fromFile(localFile));
            }
            break;
		case 1:
            if (paramIntent != null) {
                startPhotoZoom(paramIntent.getData());
            }
            break;
		case 3:
            if (paramInt2 == RESULT_OK && paramIntent != null) {
                String str = paramIntent.getStringExtra("outputUrl");
                onCropped(str);
            }
            break;
		}
	}
}
