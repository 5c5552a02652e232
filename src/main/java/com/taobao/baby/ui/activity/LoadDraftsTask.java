/*
 * Loads the first page of stored draft shares for the draft list screen. It hides the empty view
 * and shows progress first, then queries ShareInfoDAO in the background. A non-empty result fills
 * the adapter and shows the list and resend button. An empty or null result shows the empty view
 * and hides the refresh button.
 */
package com.taobao.baby.ui.activity;

import android.os.AsyncTask;
import android.view.View;

import com.taobao.baby.dao.ShareInfoDAO;

import java.util.List;

class LoadDraftsTask extends AsyncTask<Void, Void, List> {
	final ShareDraftListActivity activity;

	LoadDraftsTask(ShareDraftListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected List doInBackground(Void... params) {
		return loadDrafts(params);
	}

	@Override
	protected void onPostExecute(List result) {
		onDraftsLoaded(result);
	}

	protected List loadDrafts(Void... params) {
		// The arguments are pageIndex * 20 and 20; for example, pageIndex 2 passes 40 and 20.
		return ShareInfoDAO.getInstance().queryDraftShareInfos(activity.pageIndex * 20, 20);
	}

	protected void onDraftsLoaded(List drafts) {
		activity.progressView.setVisibility(View.GONE);
		if (drafts != null && drafts.size() > 0) {
			//显示重新发送按钮
			activity.sendButton.setVisibility(View.VISIBLE);
			activity.draftAdapter.setItems(drafts, true);
			activity.draftAdapter.notifyDataSetChanged();
			// setSelection(1) moves the list to position 1 after the items are replaced.
			activity.listView.setSelection(1);
			activity.listView.setVisibility(View.VISIBLE);
			// A page shorter than 20 is treated as the last one, so the footer is made invisible;
			// a full page of 20 leaves the footer as it is.
			if (drafts.size() < 20) {
				activity.listView.setFooterViewVisibility(View.INVISIBLE);
			}
		} else {
			activity.noDataView.setVisibility(View.VISIBLE);
			activity.refreshButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPreExecute() {
		activity.noDataView.setVisibility(View.GONE);
		activity.progressView.setVisibility(View.VISIBLE);
	}
}
