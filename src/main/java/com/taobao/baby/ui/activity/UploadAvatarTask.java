/*
 * Saves the user's display name, plus the avatar when picChanged is set. The background step
 * uploads tmp_pic_camera.jpg together with snsName, or only updates the name. On code 0, the UI
 * step writes snsName and any returned "pic" into BabyApplication's cached BabyInfo and the
 * "current-user" preferences, deletes the temp file and toasts success. Otherwise it re-enables OK
 * and toasts a message built from the result.
 */
package com.taobao.baby.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.taobao.baby.BabyApplication;
import com.taobao.baby.R;
import com.taobao.baby.http.HttpResult;
import com.taobao.baby.http.UrlGenerate;
import com.taobao.baby.image.BabyInfoManager;
import com.taobao.baby.util.FileCacheUtil;
import com.taobao.baby.util.StringUtil;
import com.taobao.baby.util.ViewUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

class UploadAvatarTask extends AsyncTask<Void, Void, HttpResult> {
	final SettingPersonInfoActivity activity;
	/**
	 * Non-null only when an avatar upload ran, so only then is a temp file deleted.
	 */
	File     photoFile;
	
	UploadAvatarTask(SettingPersonInfoActivity activity) {
		super();
		this.activity = activity;
	}
	
	/**
	 * The in-memory BabyInfo is updated first and the same value is written to preferences,
	 * keeping the two in step; commit writes synchronously.
	 */
	private void saveHeadPic(String headPic) {
		SharedPreferences sp = activity.getSharedPreferences("current-user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		BabyApplication.getBabyInfo().userHeadPic = headPic;
		editor.putString("userHeadPic", BabyApplication.getBabyInfo().userHeadPic);
		editor.commit();
	}

	/**
	 * The name is always saved; the head picture is saved only when the response JSON has a
	 * non-empty "pic".
	 */
	private void saveUserInfo(HttpResult result) {
		SharedPreferences sp = activity.getSharedPreferences("current-user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("userSnsName", activity.snsName);
		BabyApplication.getBabyInfo().userSnsName = activity.snsName;
		JSONObject json = result.json;
		if (json != null) {
			String pic = json.optString("pic");
			if (!StringUtil.isEmpty(pic)) {
				BabyApplication.getBabyInfo().userHeadPic = pic;
				editor.putString("userHeadPic", BabyApplication.getBabyInfo().userHeadPic);
			}
		}
		editor.commit();
	}

	/**
	 * Uses result.message when it is non-empty. Otherwise it takes "msg" from the JSON, and if
	 * "pic" passes StringUtil.isNullOrNullString it saves that picture and prefixes a success
	 * text. If "msg" is missing, the JSONException is caught and the original message is returned.
	 */
	private String getResultMessage(HttpResult result) {
		String msg = result.message;
		if (StringUtil.isEmpty(msg)) {
			JSONObject json = result.json;
			if (json != null) {
				try {
					msg = json.getString("msg");
					String headPic = json.optString("pic");
					if (!StringUtil.isNullOrNullString(headPic)) {
						// 提示头像更换成功
						saveHeadPic(headPic);
						msg = "头像更新成功，" + msg;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return msg;
	}

	protected HttpResult uploadAvatar(Void... params) {
		// This placeholder is replaced on both branches below.
		HttpResult result = new HttpResult();
		if (activity.picChanged) {
			photoFile = new File(FileCacheUtil.createImgDir(), "tmp_pic_camera.jpg");
			result = BabyInfoManager.uploadUserAvatar(UrlGenerate.uploadUserAvatorUrl(), photoFile, activity.snsName);
		} else {
			result = BabyInfoManager.getInstance().updateUserSnsName(activity.snsName);
		}
		return result;
	}

	protected void onUploadResult(HttpResult result) {
		activity.loadingDialog.dismiss();
		// The OK button is re-enabled only on the failure branch.
		if (result.code == 0) {
			saveUserInfo(result);
			// 如果成功则删除零时文件
			if (photoFile != null && photoFile.exists()) {
					photoFile.delete();
			}
			ViewUtil.showToastRes(activity, R.string.do_success);
		} else {
			activity.okButton.setEnabled(true);
			String msg = getResultMessage(result);
			if (StringUtil.isNotBlank(msg)) {
				ViewUtil.showToast(activity, msg);
			}
		}
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected HttpResult doInBackground(Void... params) {
		return uploadAvatar(params);
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(HttpResult result) {
		onUploadResult(result);
	}

}
