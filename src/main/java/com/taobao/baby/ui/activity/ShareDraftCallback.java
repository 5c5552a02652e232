/*
 * Paging callbacks for the draft list. loadNextPage and reloadData query ShareInfoDAO after
 * advancing pageIndex or resetting it to 0. Their matching handlers push the rows into
 * draftAdapter, passing false when paging and true when reloading. showLoading and hideLoading
 * switch pageSession's fling state, and bitmaps are reloaded once loading ends.
 */
package com.taobao.baby.ui.activity;

import android.view.View;

import com.taobao.baby.R;
import com.taobao.baby.dao.ShareInfoDAO;
import com.taobao.baby.model.ShareInfo;
import com.taobao.baby.ui.view.ListLoadCallback;
import com.taobao.baby.util.ViewUtil;

import java.util.List;

class ShareDraftCallback implements ListLoadCallback {
	final ShareDraftListActivity activity;
	
	ShareDraftCallback(ShareDraftListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public Object loadNextPage() {
		// pageIndex is incremented before the query, so starting from 0 the first call passes 20
		// and 20.
		activity.pageIndex++;
		return ShareInfoDAO.getInstance().queryDraftShareInfos(activity.pageIndex * 20, 20);
	}
	
	@Override
	public String onNextPageLoaded(Object data) {
		List<ShareInfo> drafts = (List<ShareInfo>) data;
		//检测返回值
		if (drafts != null && drafts.size() > 0) {
			activity.draftAdapter.setItems(drafts, false);
			activity.draftAdapter.notifyDataSetChanged();
			// As in LoadDraftsTask, a page shorter than 20 hides the footer.
			if (drafts.size() < 20) {
				activity.listView.setFooterViewVisibility(View.INVISIBLE);
			}
		} else {
			// An empty list gets the failure toast, the same as a null one.
			ViewUtil.showToastRes(activity, R.string.do_fail);
		}
		return null;
	}
	
	@Override
	public Object reloadData() {
		// Resetting to 0 makes the query start at 0, and later loadNextPage calls continue from
		// page 1.
		activity.pageIndex = 0;
		return ShareInfoDAO.getInstance().queryDraftShareInfos(activity.pageIndex * 20, 20);
	}
	
	@Override
	public String onReloaded(Object data) {
		List<ShareInfo> drafts = (List<ShareInfo>) data;
		if (drafts != null && drafts.size() > 0) {
			//显示重新发送按钮
			activity.sendButton.setVisibility(View.VISIBLE);
			activity.draftAdapter.setItems(drafts, true);
			activity.draftAdapter.notifyDataSetChanged();
			activity.listView.setSelection(1);
			if (drafts.size() < 20) {
				activity.listView.setFooterViewVisibility(View.INVISIBLE);
			}
		} else {
			ViewUtil.showToastRes(activity, R.string.do_fail);
		}
		return null;
	}
	
	@Override
	public void showLoading() {
		activity.pageSession.updateFlingStatus(true);
	}
	
	@Override
	public void hideLoading() {
		// The fling state is cleared before the bitmap reload is requested.
		activity.pageSession.updateFlingStatus(false);
		activity.pageSession.reloadBitmapOnFlingEnd();
	}
}
