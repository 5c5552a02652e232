/*
 * Shows a bottom dialog that offers camera capture or an album pick. The dialog is built on the
 * first click and reused after that. Its two entries are backed by CameraClickListener and
 * AlbumClickListener, and each receives the dialog so it can dismiss it before launching its
 * activity.
 */
package com.taobao.baby.ui.media;

import android.app.Activity;
import android.view.View;

import com.taobao.baby.BabyApplication;
import com.taobao.baby.R;
import com.taobao.baby.ui.dialog.BottomDialog;
import com.taobao.baby.util.StringUtil;
import com.taobao.statistic.CT;
import com.taobao.statistic.w;

public class AvatarPickerClickListener implements View.OnClickListener{

	private Activity activity;
	
	protected BottomDialog dialog;
	
	private CameraClickListener cameraListener;
	
	private AlbumClickListener albumListener; 
	
	private String title;
	private String albumLabel;
	
	public AvatarPickerClickListener(Activity activity, String title) {
		this.activity = activity;
		this.title = title;
		this.albumLabel = activity.getString(R.string.setting_headpic_upload_albumn);
	}
	
	/**
	 * When StringUtil.isEmpty reports albumLabel empty, it falls back to the same default string
	 * the two-argument constructor uses.
	 */
	public AvatarPickerClickListener(Activity activity, String title, String albumLabel) {
		this.activity = activity;
		this.title = title;
		if(StringUtil.isEmpty(albumLabel))
		{
			this.albumLabel = activity.getString(R.string.setting_headpic_upload_albumn);
		}
		else
		{
			this.albumLabel = albumLabel;
		}
	}
	
	/**
	 * Labels and listeners are paired by index: 0 is the capture string with CameraClickListener,
	 * and 1 is albumLabel with AlbumClickListener.
	 */
	private void buildDialog() {
		String[] labels = new String[2];
		labels[0] = BabyApplication.getInstance().getResources().getString(R.string.setting_headpic_upload_capture);
		labels[1] = albumLabel;
		
		cameraListener = new CameraClickListener(activity);
		albumListener = new AlbumClickListener(activity);
		
		View.OnClickListener[] listeners = new View.OnClickListener[2];
		listeners[0] = cameraListener;
		listeners[1] = albumListener;
		
		dialog = new BottomDialog(activity, title, labels, listeners);
	}
	
	@Override
	public void onClick(View v) {
		w.a(CT.Button, "拍照或相册");
		if (dialog == null) {
			buildDialog();
			// The sub-listeners can only receive the dialog after it exists, because BottomDialog
			// is constructed with them.
			cameraListener.setDialog(dialog);
			albumListener.setDialog(dialog);
		}
		dialog.show();
	}
	
}
