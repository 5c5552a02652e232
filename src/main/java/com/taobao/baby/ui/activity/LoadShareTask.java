/*
 * Fetches the full share record for a given ShareInfo's id and babyId in the background, showing
 * the loading dialog first. On success the returned data replaces activity.shareInfo and
 * initShareDetail renders it. On failure it dismisses the dialog, toasts the deleted-share text
 * for code -1 and any server message, and hides the delete button.
 */
package com.taobao.baby.ui.activity;

import android.os.AsyncTask;
import android.view.View;

import com.taobao.baby.R;
import com.taobao.baby.image.ShareManager;
import com.taobao.baby.model.ShareInfo;
import com.taobao.baby.model.ShareResult;
import com.taobao.baby.util.StringUtil;
import com.taobao.baby.util.ViewUtil;

public class LoadShareTask extends AsyncTask<ShareInfo, Void, ShareResult> {
	final ShareDetailInfoActivity activity;
	
	public LoadShareTask(ShareDetailInfoActivity activity) {
		super();
		this.activity = activity;
	}

	protected ShareResult loadShare(ShareInfo... shareInfos) {
		// Only the first ShareInfo is used, and both ids are sent as strings.
		ShareInfo shareInfo = shareInfos[0];
		return ShareManager.getInstance().getShareInfo(
				String.valueOf(shareInfo.id), String.valueOf(shareInfo.babyId));
	}

	protected void onShareLoaded(ShareResult result) {
		// Success needs both a result and non-null data; this task dismisses the loading dialog
		// only on the failure branch.
		if (result == null || result.data == null) {
			activity.loadingDialog.dismiss();
			// Code -1 and a non-empty message can both occur, which shows two toasts in a row.
			if (result.code == -1) {
				ViewUtil.showToastRes(activity, R.string.share_is_deleted);
			}
			String msg = result.message;
			if (!StringUtil.isEmpty(msg)) {
				ViewUtil.showToast(activity, msg);
			}
			// deleteButton may not have been created yet, so it is checked for null before it is
			// hidden.
			if (activity.deleteButton != null) {
				activity.deleteButton.setVisibility(View.GONE);
			}
		} else {
			activity.shareInfo = (ShareInfo) result.data;
			activity.initShareDetail(activity.shareInfo);
		}
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected ShareResult doInBackground(ShareInfo... params) {
		return loadShare(params);
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(ShareResult result) {
		onShareLoaded(result);
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected void onPreExecute() {
		activity.loadingDialog.show();
	}

}
