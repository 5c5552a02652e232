/*
 * Returns the multi-picture picker's chosen file paths to the caller as one comma-joined extra, or
 * shows a toast and keeps the picker open when nothing is selected.
 */
package com.taobao.baby.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.taobao.baby.util.LogUtil;
import com.taobao.baby.util.ViewUtil;

import java.util.List;

class PickConfirmListener implements View.OnClickListener {
	final MultiPickPictureActivity activity;
	PickConfirmListener(MultiPickPictureActivity act){
		activity = act;
	}
	@Override
	public void onClick(View v) {
		List<String> picList = activity.picAdapter.selectedPaths;

		if (picList.size() == 0) {
			ViewUtil.showToast(activity, "没有选择任何照片");
			return;
		}

		StringBuilder paths = new StringBuilder();
		for (String picPath : picList) {
			LogUtil.info("check_file", picPath);
			// Each path gets a trailing comma, so a.jpg and b.jpg become "a.jpg,b.jpg," with the
			// last comma kept.
			paths.append(picPath).append(",");
		}

		Intent intent = new Intent();
		intent.putExtra(MultiPickPictureActivity.picPathsKey, paths.toString());

		activity.setResult(Activity.RESULT_OK, intent);

		activity.finish();

	}

}
