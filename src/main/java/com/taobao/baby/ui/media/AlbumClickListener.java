/*
 * Closes the shared picker dialog, then opens SinglePickPictureActivity with
 * startActivityForResult, so the result returns to the hosting activity under request code 1.
 */
package com.taobao.baby.ui.media;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.taobao.baby.ui.activity.SinglePickPictureActivity;
import com.taobao.baby.ui.dialog.BottomDialog;
import com.taobao.statistic.CT;
import com.taobao.statistic.w;

public class AlbumClickListener implements View.OnClickListener{

	private Activity activity;
	
	BottomDialog dialog;
	
	public AlbumClickListener(Activity activity)
	{
		this.activity = activity;
	}
	
	/**
	 * Must be set before the first click, because onClick dismisses dialog directly;
	 * AvatarPickerClickListener sets it right after building the dialog.
	 */
	public void setDialog(BottomDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		w.a(CT.Button, "相册");
		dialog.dismiss();
		Intent intent = new Intent();
        intent.setClass(activity, SinglePickPictureActivity.class);
        activity.startActivityForResult(intent, 1);
	}

}
