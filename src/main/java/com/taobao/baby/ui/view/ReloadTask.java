/*
 * Reloads page 1 of 30 shares for the owner's baby on a background thread. onPreExecute hides the
 * no-data view and shows progress. doInBackground resets pageIndex and fetches from ShareManager.
 * onPostExecute refreshes the baby name, then passes the result and the owner's pageNo to
 * applyHomeResult.
 */
package com.taobao.baby.ui.view;

import android.os.AsyncTask;
import android.view.View;

import com.taobao.baby.image.ShareManager;
import com.taobao.baby.model.ShareResult;

class ReloadTask extends AsyncTask<Void, Void, ShareResult> {

    final HomeHeaderController owner;

    ReloadTask(HomeHeaderController controller) {
        owner = controller;
    }

    protected ShareResult loadData(Void... params) {
        owner.pageIndex = 1;
        return ShareManager.getInstance().getShareInfoList(owner.babyInfo.babyId, 30, owner.pageIndex);
    }

    /**
     * The name is refreshed even when the result carries an error code.
     */
    protected void onDataLoaded(ShareResult result) {
        owner.refreshBabyName();
        owner.applyHomeResult(result, owner.pageNo);
    }

    @Override
    protected ShareResult doInBackground(Void... params) {
        return this.loadData(params);
    }

    @Override
    protected void onPostExecute(ShareResult result) {
        this.onDataLoaded(result);
    }

    @Override
    protected void onPreExecute() {
        this.owner.noDataView.setVisibility(View.GONE);
        this.owner.progressView.setVisibility(View.VISIBLE);
    }
}
