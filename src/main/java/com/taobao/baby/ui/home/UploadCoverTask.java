/*
 * Uploads a new cover image and records it on the baby while the fragment's loading dialog shows.
 * The background step uploads the file through ImageManager, then passes the returned URL to
 * BabyInfoManager.updateCover. onPostExecute closes the dialog, then either deletes the local file
 * and shows success or shows the failure message.
 */
package com.taobao.baby.ui.home;

import android.os.AsyncTask;

import com.taobao.baby.R;
import com.taobao.baby.model.ShareResult;
import com.taobao.baby.model.UploadResult;
import com.taobao.baby.image.BabyInfoManager;
import com.taobao.baby.image.ImageManager;
import com.taobao.baby.util.StringUtil;
import com.taobao.baby.util.ViewUtil;

import java.io.File;

class UploadCoverTask extends AsyncTask<String, Integer, ShareResult> {
	/**
	 * Set in the background step and read in onPostExecute; AsyncTask makes that write visible
	 * there.
	 */
	File coverFile;
	final HomeFragment fragment;

	UploadCoverTask(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected void onPreExecute() {
		final String msg = fragment.getResources().getString(R.string.do_saving);
		fragment.loadingDialog.setMessage(msg);
		fragment.loadingDialog.show();
	}

	protected ShareResult uploadCover(String... params) {
		coverFile = new File(params[0]);

		ShareResult result = ImageManager.uploadPicture(coverFile);

		if (result != null && result.code == 0) {
			final String imageUrl = ((UploadResult) result).url;

			// From here on the result comes from updateCover, so its code decides success; its
			// data is then replaced with the uploaded URL.
			result = BabyInfoManager.getInstance().updateCover(imageUrl);
			result.data = imageUrl;
		} else {
			result.message = "宝宝封面上传失败，请重试";
		}

		return result;
	}

	@Override
	protected ShareResult doInBackground(String... params) {
		return uploadCover(params);
	}

	@Override
	protected void onPostExecute(ShareResult result) {
		handleUploadResult(result);
	}

	protected void handleUploadResult(ShareResult result) {
		fragment.loadingDialog.dismiss();

		if (result.code == 0) {
			// 删除临时文件
			if (coverFile.exists()) {
				coverFile.delete();
			}

			ViewUtil.showToastRes(fragment.activity, R.string.do_success);
		} else {
			// A failure with an empty message shows nothing.
			final String msg = result.message;

			if (!StringUtil.isEmpty(msg)) {
				ViewUtil.showToast(fragment.activity, msg);
			}
		}
	}
}
