/*
 * Returns the tapped picture to the caller. The adapter item at that position is read as a File
 * and turned into a file Uri set as the result intent's data. The result is set to RESULT_OK and
 * the picker activity finishes.
 */
package com.taobao.baby.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

class PickPictureItemClickListener implements AdapterView.OnItemClickListener {
	final SinglePickPictureActivity activity;
	
	PickPictureItemClickListener(SinglePickPictureActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent resultIntent = new Intent();
		// The adapter must hold File items; any other item type fails this cast.
		File imgFile = (File) activity.picAdapter.getItem(position);
		String filePath = imgFile.getAbsolutePath();
		Uri fileUri = Uri.fromFile(new File(filePath));
		resultIntent.setData(fileUri);
		activity.setResult(Activity.RESULT_OK, resultIntent);
		activity.finish();
	}
}
