/*
 * Loads page 1 of the community list in the background and sets the fragment's loading, no-data
 * and list views from the result. onPreExecute shows the spinner, doInBackground resets pageNumber
 * and calls getCommunityInfo, and onPostExecute hands the result to onCommunityLoaded.
 */
package com.taobao.baby.ui.home;

import android.os.AsyncTask;
import android.view.View;

import com.taobao.baby.model.ShareResult;
import com.taobao.baby.util.CollectionUtil;

import java.util.Collection;

class LoadCommunityTask extends AsyncTask<Void, Integer, ShareResult> {
	final CommunityFragment fragment;

	LoadCommunityTask(CommunityFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected void onPreExecute() {
		fragment.loadingView.setVisibility(View.VISIBLE);
		fragment.noDataView.setVisibility(View.GONE);
	}

	protected ShareResult loadCommunity(Void... params) {
		// pageNumber is written on the background thread, so a later next-page pull counts on from
		// 1.
		fragment.pageNumber = 1;
		return fragment.repository.getCommunityInfo(
				fragment.pageNumber, fragment.activity);
	}

	@Override
	protected ShareResult doInBackground(Void... params) {
		return loadCommunity(params);
	}

	@Override
	protected void onPostExecute(ShareResult result) {
		onCommunityLoaded(result);
	}

	protected void onCommunityLoaded(ShareResult result) {
		if (result.code == 0) {
			// An empty first page shows the no-data view here instead of calling showList, whose
			// empty branch would only show a toast.
			if (CollectionUtil.isEmpty((Collection) result.data)) {
				fragment.loadingView.setVisibility(View.GONE);
				fragment.noDataView.setVisibility(View.VISIBLE);
				fragment.listView.setVisibility(View.INVISIBLE);
			} else {
				fragment.showList(result, true);
				// Position 0 is the blank header.
				fragment.listView.setSelection(1);
			}
		} else {
			// On failure, showError shows a toast and hides the spinner; the no-data view and the
			// hidden list are set here.
			fragment.showError(result);
			fragment.noDataView.setVisibility(View.VISIBLE);
			fragment.listView.setVisibility(View.INVISIBLE);
		}
	}
}
