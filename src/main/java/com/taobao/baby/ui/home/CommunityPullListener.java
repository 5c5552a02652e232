/*
 * Connects the pull list to CommunityManager. loadNextPage and reloadData fetch a page and return
 * it as a plain Object; onNextPageLoaded and onReloaded cast it back to ShareResult and show it.
 * showLoading and hideLoading switch the image manager's fling flag.
 */
package com.taobao.baby.ui.home;

import com.taobao.baby.model.ShareResult;
import com.taobao.baby.ui.view.ListLoadCallback;

class CommunityPullListener implements ListLoadCallback {
	final CommunityFragment fragment;

	CommunityPullListener(CommunityFragment fragment) {
		this.fragment = fragment;
	}

	public Object loadNextPage() {
		// The page number goes up before the fetch, so starting from page 1 this requests page 2.
		fragment.pageNumber = fragment.pageNumber + 1;
		return fragment.repository.fetchCommunityInfo(
				fragment.pageNumber, fragment.activity);
	}

	public String onNextPageLoaded(Object result) {
		final ShareResult _result = (ShareResult) result;

		if (_result.code == 0) {
			fragment.showList(_result, false);
		} else {
			fragment.showError(_result);
		}

		return null;
	}

	public Object reloadData() {
		fragment.pageNumber = 1;

		return fragment.repository.fetchCommunityInfo(
				fragment.pageNumber, fragment.activity);
	}

	public String onReloaded(Object result) {
		final ShareResult _result = (ShareResult) result;

		if (_result.code == 0) {
			fragment.showList(_result, true);
			// Skips the blank header at position 0.
			fragment.listView.setSelection(1);
		} else {
			fragment.showError(_result);
		}

		return null;
	}

	public void showLoading() {
		fragment.babyManager.updateFlingStatus(true);
	}

	public void hideLoading() {
		fragment.babyManager.updateFlingStatus(false);
		// After the flag is cleared, bitmaps are reloaded once loading ends.
		fragment.babyManager.reloadBitmapOnFlingEnd();
	}
}
