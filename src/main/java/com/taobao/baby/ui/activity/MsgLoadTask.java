/*
 * Loads the first page of the message center's comments off the main thread. onPreExecute shows
 * the progress view, doInBackground fetches page one for the checked type button, and
 * onPostExecute shows the list, an empty-state text naming received or sent comments, or the error
 * view.
 */
package com.taobao.baby.ui.activity;

import android.os.AsyncTask;
import android.view.View;

import com.taobao.baby.R;
import com.taobao.baby.model.ShareResult;
import com.taobao.baby.util.CollectionUtil;

import java.util.Collection;

class MsgLoadTask extends AsyncTask<Void, Void, ShareResult> {
    final MsgCenterActivity activity;
 	MsgLoadTask(MsgCenterActivity act){
 	    super();
		activity = act;
	}
    protected ShareResult queryMessages(Void... params){
		// Each run restarts paging, so later page loads continue from 1.
		activity.currentPage=1;
    	return activity.dataService.fetchComments(
			activity.currentPage,activity.typeGroup.getCheckedRadioButtonId());
	}
	protected void handleResult(ShareResult result){
		// result must be non-null; code 0 means success, and any other code goes to showError.
		if (result.code == 0) {
			if (CollectionUtil.isEmpty((Collection) result.data)) {
				activity.progressView.setVisibility(View.GONE);
				// The empty text joins the shared "without" string with received or sent comments,
				// chosen by the checked radio button.
				if (activity.typeGroup.getCheckedRadioButtonId() == R.id.btnReceiveMessage) {
					activity.noDataText.setText(activity.getString(R.string.without) + activity.getString(R.string.receive_comment));
				} else {
					activity.noDataText.setText(activity.getString(R.string.without) + activity.getString(R.string.send_comment));
				}

				activity.noDataText.setVisibility(View.VISIBLE);
				activity.listView.setVisibility(View.INVISIBLE);
			} else {
				activity.listView.setSelection(1);

				activity.showList(result, true);
			}

		} else {
			activity.showError(result);
			activity.noDataView.setVisibility(View.VISIBLE);
			activity.listView.setVisibility(View.INVISIBLE);
		}
	}
	@Override
	protected ShareResult doInBackground(Void... params) {
		return queryMessages(params);
	}

	@Override
	protected void onPostExecute(ShareResult result) {
		handleResult(result);
	}

	@Override
	protected void onPreExecute() {
		activity.progressView.setVisibility(View.VISIBLE);
		activity.noDataView.setVisibility(View.GONE);
		activity.noDataText.setVisibility(View.GONE);
	}
}
