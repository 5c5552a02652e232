/*
 * Reloads the like list of the shown share through the activity's favorManager. The loading dialog
 * is shown before the background call and dismissed after it. A code 0 result goes to
 * activity.showLikes; other codes toast the server message if there is one. LikeTask starts this
 * task after a successful toggle.
 */
package com.taobao.baby.ui.activity;

import android.os.AsyncTask;

import com.taobao.baby.model.ShareResult;
import com.taobao.baby.util.StringUtil;
import com.taobao.baby.util.ViewUtil;

public class RefreshShareTask extends AsyncTask<Void, Void, ShareResult> {
	final ShareDetailInfoActivity activity;
	
	public RefreshShareTask(ShareDetailInfoActivity activity) {
		super();
		this.activity = activity;
	}
	
	protected ShareResult refreshShare(Void... params) {
		return activity.favorManager.getFavorInfo(String.valueOf(activity.shareInfo.id));
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected void onPreExecute() {
		activity.loadingDialog.show();
	}

	/**
	 * Dismisses the dialog before checking the code, so it closes on success and failure alike.
	 */
	protected void onRefreshed(ShareResult result) {
		/* 获取当前分享的喜欢列表 */
		activity.loadingDialog.dismiss();
		if (result.code == 0) {
			activity.showLikes(result);
		} else {
			String msg = result.message;
			if (!StringUtil.isEmpty(msg)) {
				ViewUtil.showToast(activity, msg);
			}
		}
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected ShareResult doInBackground(Void... params) {
		return refreshShare(params);
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(ShareResult result) {
		onRefreshed(result);
	}
}
