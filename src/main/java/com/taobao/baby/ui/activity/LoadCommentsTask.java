/*
 * Fetches comments for the shown share through CommentManager in the background. A code 0 result
 * goes to activity.onCommentResult; other codes toast the server message when it is present. The
 * loading dialog is shown before the fetch, and this task never dismisses it.
 */
package com.taobao.baby.ui.activity;

import android.os.AsyncTask;

import com.taobao.baby.image.CommentManager;
import com.taobao.baby.model.ShareResult;
import com.taobao.baby.util.StringUtil;
import com.taobao.baby.util.ViewUtil;

class LoadCommentsTask extends AsyncTask<Void, Void, ShareResult> {
	final ShareDetailInfoActivity activity;
	
	LoadCommentsTask(ShareDetailInfoActivity activity) {
		super();
		this.activity = activity;
	}
	
	protected ShareResult loadComments(Void... params) {
		// The share id is sent with the fixed numeric arguments 1 and 5.
		return CommentManager.getInstance().fetchCommentsById(activity.shareInfo.id, 1, 5);
	}

	protected void onCommentsLoaded(ShareResult result) {
		if (result.code == 0) {
			activity.onCommentResult(result);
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
		return loadComments(params);
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(ShareResult result) {
		onCommentsLoaded(result);
	}

	@Override
	protected void onPreExecute() {
		activity.loadingDialog.show();
	}
}
