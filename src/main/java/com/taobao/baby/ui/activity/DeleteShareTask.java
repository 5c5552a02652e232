/*
 * Deletes the shown share through the activity's dataService off the UI thread. Back on the UI
 * thread it either toasts a failure or returns RESULT_OK to the caller and finishes. On both
 * branches it dismisses the loading dialog that DeleteConfirmListener showed.
 */
package com.taobao.baby.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.taobao.baby.util.ViewUtil;

class DeleteShareTask extends AsyncTask<Void, Void, Boolean> {
	final ShareDetailInfoActivity activity;
	
	DeleteShareTask(ShareDetailInfoActivity activity) {
		super();
		this.activity = activity;
	}
	
	protected Boolean deleteShare(Void... params) {
		return activity.dataService.deleteShareInfo(activity.shareInfo.id);
	}

	protected void onDeleteResult(Boolean deleted) {
		super.onPostExecute(deleted);
		if (!deleted) {
			ViewUtil.showToast(activity, "删除失败");
		} else {
			// The activity's own launching intent is reused as the result data, so the caller gets
			// back its original extras plus the deleted "shareId".
			Intent data = activity.getIntent();
			data.putExtra("shareId", activity.shareInfo.id);
			activity.setResult(Activity.RESULT_OK, data);
			activity.finish();
		}
		activity.loadingDialog.dismiss();
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected Boolean doInBackground(Void... params) {
		return deleteShare(params);
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(Boolean result) {
		onDeleteResult(result);
	}
}
