/*
 * Saves the baby profile from the settings form. In the background it first uploads the cover
 * photo when activity.picChanged is set, then registers the form values and picture URL through
 * BabyInfoManager. A failed upload skips registration and returns a BabyInfo carrying the upload's
 * code and a retry message. On the UI thread it dismisses the dialog and re-enables save. On code
 * 0 it also clears picChanged, deletes the temp photo and updates the invite view.
 */
package com.taobao.baby.ui.activity;

import android.os.AsyncTask;

import com.taobao.baby.BabyApplication;
import com.taobao.baby.R;
import com.taobao.baby.image.BabyInfoManager;
import com.taobao.baby.image.ImageManager;
import com.taobao.baby.model.BabyInfo;
import com.taobao.baby.model.UploadResult;
import com.taobao.baby.util.FileCacheUtil;
import com.taobao.baby.util.StringUtil;
import com.taobao.baby.util.ViewUtil;

import java.io.File;

class SaveBabyInfoTask extends AsyncTask<Void, Void, BabyInfo> {
	final SettingBabyInfoActivity activity;
	/**
	 * Set only when an upload was attempted, so onBabyInfoSaved deletes a temp file only in that
	 * case.
	 */
	File     photoFile;
	
	SaveBabyInfoTask(SettingBabyInfoActivity activity) {
		super();
		this.activity = activity;
	}
	
	protected BabyInfo saveBabyInfo(Void... params) {
		String picUrl;
		String nickName;
		String birthDay;
		String sex;
		String relation;
		String authority;
		UploadResult result = null;
		BabyInfo savedInfo = new BabyInfo();
		if (activity.picChanged) {
			// The upload reads the fixed file tmp_pic_camera.jpg in the image cache directory, the
			// same name UploadAvatarTask uses.
			photoFile = new File(FileCacheUtil.createImgDir(), "tmp_pic_camera.jpg");
			result = ImageManager.uploadPicture(photoFile);
		}
		// result stays null when no new picture was chosen; that counts as success and keeps the
		// cached babyHeadPic as the URL.
		if (result == null || result.code == 0) {
			nickName = activity.nickInput.getText().toString();
			birthDay = activity.birthdayView.getText().toString();
			// The form is encoded as strings: sex is "0" for boy and "1" otherwise, relation "1"
			// for daddy and "2" otherwise, authority "0" when visible and "1" otherwise.
			sex = activity.boyRadio.isChecked() ? "0" : "1";
			relation = activity.daddyRadio.isChecked() ? "1" : "2";
			authority = activity.visibleCheck.isChecked() ? "0" : "1";
			picUrl = result == null ? BabyApplication.getBabyInfo().babyHeadPic : result.url;
			//上传宝宝信息
			savedInfo = BabyInfoManager.getInstance().registerBabyInfo(nickName, picUrl, birthDay, sex, relation, authority);
		} else {
			savedInfo.code = result.code;
			savedInfo.message = "宝宝封面上传失败，请重试";
		}
		return savedInfo;
	}

	protected void onBabyInfoSaved(BabyInfo babyInfo) {
		activity.loadingDialog.dismiss();
		activity.saveOkButton.setEnabled(true);
		if (babyInfo.code == 0) {
			activity.picChanged = false;
			// On failure the temp file and picChanged are both left as they are, so the next save
			// uploads the same photo again.
			if (photoFile != null && photoFile.exists()) {
					photoFile.delete();
			}
			activity.updateInviteVisibility(babyInfo);
			ViewUtil.showToastRes(activity, R.string.do_success);
		} else {
			String msg = babyInfo.message;
			if (!StringUtil.isEmpty(msg)) {
				ViewUtil.showToast(activity, msg);
			}
		}
	}

	@Override
	protected BabyInfo doInBackground(Void... params) {
		return saveBabyInfo(params);
	}

	@Override
	protected void onPostExecute(BabyInfo babyInfo) {
		onBabyInfoSaved(babyInfo);
	}
}
