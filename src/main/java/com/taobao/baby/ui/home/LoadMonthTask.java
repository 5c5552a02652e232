/*
 * Loads the owning EverydayFragment's day photos in the background. onPreExecute starts a spinning
 * refresh animation and shows the loading view. doInBackground reads the fragment's repository at
 * the fragment's current index, which the click listeners set before calling execute.
 * onPostExecute hides the indicator and hands the list to both the thumbnail and full-size
 * adapters, then moves both galleries to a matching position.
 */
package com.taobao.baby.ui.home;

import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.taobao.baby.R;
import com.taobao.baby.model.DayPhoto;
import com.taobao.baby.model.ShareResult;
import com.taobao.baby.util.DateUtil;
import com.taobao.baby.util.StringUtil;
import com.taobao.baby.util.ViewUtil;

import java.util.List;

class LoadMonthTask extends AsyncTask<Boolean, Void, Object> {

	final EverydayFragment owner;
	
	LoadMonthTask(EverydayFragment owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	protected void onPreExecute() {
		Animation anim = AnimationUtils.loadAnimation(owner.activity, R.anim.cycle_refresh);
		owner.refreshView.startAnimation(anim);
		owner.loadingView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * With no argument it calls getDayInfoList; with one, true loads from the cache and false
	 * fetches page owner.index.
	 */
	protected ShareResult loadInBackground(Boolean... params) {
		ShareResult result = null;
		if (params == null || params.length == 0) {
			result = owner.repository.getDayInfoList(owner.index);
		} else {
			if (params[0]) {
				result = owner.repository.loadDayInfoFromCache();
			} else {
				result = owner.repository.fetchDayInfoList(owner.index);
			}
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	protected void handleResult(ShareResult result) {
		owner.loadingView.setVisibility(View.GONE);
		owner.refreshView.clearAnimation();
		
		// A nonzero code shows the result's message as a toast when it is not empty. An empty list
		// shows a no-data toast and leaves the adapters untouched.
		if (result.code == 0) {
			if (((List) result.data).size() == 0) {
				ViewUtil.showToastRes(owner.activity, R.string.day_query_month_nodata);
			} else {
				// Both adapters get the same list and the same first-page flag, so thumbnails and
				// large photos stay aligned.
				boolean isFirstPage = owner.index == 1;
				owner.thumbAdapter.addPhotos((List) result.data, isFirstPage);
				owner.thumbAdapter.notifyDataSetChanged();
				owner.photoAdapter.addPhotos((List) result.data, isFirstPage);
				owner.photoAdapter.notifyDataSetChanged();
				// Selection starts at size, one past the last entry. If the last entry is dated
				// today it becomes size - 1; for example, 5 entries ending today select position
				// 4.
				int index = ((List) result.data).size();
				String lastDateStr = ((DayPhoto) ((List) result.data).get(index - 1)).date;
				if (DateUtil.isToday(lastDateStr)) {
					index = index >= 1 ? index - 1 : 0;
				}
				owner.thumbGallery.setSelection(index);
				owner.photoFlow.setSelection(index);
				
				// hasMore decides whether the button for loading earlier days stays visible.
				if(result.hasMore) {
					owner.previousDayButton.setVisibility(View.VISIBLE);
				} else {
					owner.previousDayButton.setVisibility(View.GONE);
				}
			}
		} else {
			String message = result.message;
			if (!StringUtil.isEmpty(message)) {
				ViewUtil.showToast(owner.activity, message);
			}
		}
	}
	
	@Override
	protected Object doInBackground(Boolean... params) {
		return loadInBackground(params);
    }

    @Override
    protected void onPostExecute(Object data) {
    	handleResult((ShareResult) data);
    }

}
