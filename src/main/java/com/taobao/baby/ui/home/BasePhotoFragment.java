/*
 * Takes a chosen photo, sends it to CropActivity and routes the crop result back to subclass
 * hooks. Results for request codes 1 and 2 each produce a Uri that goes into startPhotoZoom.
 * startPhotoZoom calls onPhotoSelected, resolves the Uri to a file, lets prepareCropIntent add
 * extras and starts the crop with code 3. The result for code 3 reaches onCropped with the
 * "outputUrl" path.
 */
package com.taobao.baby.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.taobao.baby.ui.activity.CropActivity;
import com.taobao.baby.util.BitmapUtil;
import com.taobao.baby.util.LogUtil;
import com.taobao.baby.util.ViewUtil;

import java.io.File;

public class BasePhotoFragment extends BaseFragment{
	protected void prepareCropIntent(Intent intent) {
	}

	protected void onPhotoSelected(Uri uri) {
	}

	protected void onCropped(String imagePath) {
	}

	public void startPhotoZoom(Uri uri) {
		onPhotoSelected(uri);

		final Intent intent = new Intent(getActivity(), CropActivity.class);
		File file = null;

		// A "file" scheme Uri maps straight to a path; other schemes are resolved by BitmapUtil,
		// and a null result ends in the toast below.
		if (uri.getScheme().equalsIgnoreCase("file")) {
			file = new File(uri.getPath());
			
		} else {
			file = BitmapUtil.getPathFromUri(uri);
		}

		if (file != null) {
			LogUtil.debug("BasePhotoFragment", "startPhotoZoom file.size(kb)="+ file.length()/1024);
			
			intent.putExtra("cropImageUrl", file.getAbsolutePath()); // 指定裁切图片路径

			// Runs after cropImageUrl is set and before the crop starts, so subclass extras travel
			// in the same intent. The request is started on the host activity, so onActivityResult
			// here only sees code 3 if that activity passes the result on.
			prepareCropIntent(intent);

			// 3: crop request
			getActivity().startActivityForResult(intent, 3);
		} else {
			ViewUtil.showToast(getActivity(), "获取不到图片");
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.info("BasePhotoFragment", "onActivityResult requestCode="+requestCode+",resultCode="+resultCode+",intent="+data);
		
		// Cancelled or failed results are ignored completely, and so is the super call.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 3:
					if (resultCode == Activity.RESULT_OK && data != null) {
						String imagePath = data.getStringExtra("outputUrl");
						onCropped(imagePath);
					}
					break;
				
				// Code 2 expects a "photoFilePath" extra; if that file does not exist, the flow
				// stops here quietly.
				case 2:
					String fromFilePath = data.getStringExtra("photoFilePath");
					final File file = new File(fromFilePath);
					
					if (file.exists()) {
						final Uri uri = Uri.fromFile(file);
						
						startPhotoZoom(uri);
					}
					
					break;
				
				case 1:
					if (data != null) {
						final Uri uri = data.getData();
						
						startPhotoZoom(uri);
					}
					break;
			}

			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
