/*
 * Closes the picker dialog. When the SD card is available and has free space, it launches
 * CameraActivity for request code 2, passing the image directory and the fixed file name
 * tmp_pic_camera.jpg as extras so the capture is written to a known path.
 */
package com.taobao.baby.ui.media;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.taobao.baby.ui.activity.CameraActivity;
import com.taobao.baby.ui.dialog.BottomDialog;
import com.taobao.baby.util.BitmapUtil;
import com.taobao.baby.util.FileCacheUtil;
import com.taobao.statistic.CT;
import com.taobao.statistic.w;

import java.io.File;

public class CameraClickListener implements View.OnClickListener{

	BottomDialog dialog;
	private Activity activity;
	
	public CameraClickListener(Activity activity)
	{
		this.activity = activity;
	}
	
	public void setDialog(BottomDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		w.a(CT.Button, "拍照");
		dialog.dismiss();
		// If either check fails, the dialog is still closed but nothing is launched.
		if(BitmapUtil.checkSdCardAvailable() && BitmapUtil.hasFreeSpace()){
			String dir = FileCacheUtil.createImgDir();
			File file = new File(dir, "tmp_pic_camera.jpg");
			// remove any previous capture before taking a new one
			if (file.exists()) {
				file.delete();
			}
			Intent intent = new Intent(activity,CameraActivity.class);
			intent.putExtra("dir", dir);  
			intent.putExtra("fileName", "tmp_pic_camera.jpg");  
			activity.startActivityForResult(intent , 2);  
		}
	}

}
