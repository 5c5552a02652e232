/*
 * Loads the cached share history for a HomeHeaderController off the UI thread. onPreExecute hides
 * the no-data view and shows progress. doInBackground resets the owner's pageIndex to 1 and reads
 * ShareManager's cache. onPostExecute hands the result to applyHomeResult with -1, where
 * ReloadTask passes the owner's pageNo.
 */
package com.taobao.baby.ui.view;

import android.os.AsyncTask;
import android.view.View;

import com.taobao.baby.image.ShareManager;
import com.taobao.baby.model.ShareResult;

/**
 * 使用缓存加载
 */
class CachedLoadTask extends AsyncTask<Void, Void, ShareResult> {

    final HomeHeaderController owner;

    CachedLoadTask(HomeHeaderController controller) {
        owner = controller;
    }

    /**
     * Runs on the background thread, so pageIndex is reset before the cached page reaches the UI.
     */
    protected ShareResult loadCachedData(Void... params) {
        owner.pageIndex = 1;
        return ShareManager.getInstance().getCachedShareHistory();
    }

    protected void onCachedLoaded(ShareResult result) {
        owner.applyHomeResult(result, -1);
    }

    @Override
    protected ShareResult doInBackground(Void... params) {
        return this.loadCachedData(params);
    }

    @Override
    protected void onPostExecute(ShareResult result) {
        this.onCachedLoaded(result);
    }

    @Override
    protected void onPreExecute() {
        this.owner.noDataView.setVisibility(View.GONE);
        this.owner.progressView.setVisibility(View.VISIBLE);
    }
}
