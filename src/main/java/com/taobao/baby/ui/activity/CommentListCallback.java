/*
 * Paging callbacks for CommentListActivity's comment list. reloadData and loadNextPage fetch pages
 * of 20 comments for targetId and share the activity's currentPage counter. onReloaded and
 * onNextPageLoaded put the ShareResult into commentAdapter, hide the footer once hasMore is false,
 * and show the server message on error. showLoading and hideLoading pause and resume bitmap
 * loading in pageSession.
 */
package com.taobao.baby.ui.activity;

import android.view.View;

import java.util.List;

import com.taobao.baby.image.CommentManager;
import com.taobao.baby.model.ShareResult;
import com.taobao.baby.ui.view.ListLoadCallback;
import com.taobao.baby.util.StringUtil;
import com.taobao.baby.util.ViewUtil;

class CommentListCallback implements ListLoadCallback {
    
    final CommentListActivity activity;
    
    CommentListCallback(CommentListActivity activity) {
        this.activity = activity;
    }

    public Object loadNextPage() {
        // The page number is advanced before the fetch, so after a reload at page 1 the next
        // request asks for page 2. The counter is not rolled back if the request fails.
        this.activity.currentPage = 1 + this.activity.currentPage;
        return CommentManager.getInstance().fetchCommentsById(this.activity.targetId, this.activity.currentPage, 20);
    }

    public String onNextPageLoaded(Object data) {
        ShareResult result = (ShareResult) data;
        if (0 == result.code) {
            this.activity.commentAdapter.setItems((List) result.data,
                    false);
            this.activity.commentAdapter.notifyDataSetChanged();
            if (!result.hasMore) {
                this.activity.listView.setFooterViewVisibility(View.INVISIBLE);
            }
        } else {
            String msg = result.message;
            if (!StringUtil.isEmpty(msg))
                ViewUtil.showToast(this.activity, msg);
        }
        return null;
    }

    public Object reloadData() {
        // Reset to 1 so that the next loadNextPage asks for page 2.
        this.activity.currentPage = 1;
        return CommentManager.getInstance().fetchCommentsById(this.activity.targetId, this.activity.currentPage, 20);
    }

    public String onReloaded(Object data) {
        ShareResult result = (ShareResult) data;
        if (0 == result.code) {
            this.activity.commentAdapter.setItems((List) result.data,
                    true);
            this.activity.commentAdapter.notifyDataSetChanged();
            this.activity.listView.setSelection(1);
            if (!result.hasMore) {
                this.activity.listView.setFooterViewVisibility(View.INVISIBLE);
            }
        } else {
            String msg = result.message;
            if (!StringUtil.isEmpty(msg))
                ViewUtil.showToast(this.activity, msg);
        }
        return null;
    }

    public void hideLoading() {
        // Fling status is cleared before the reload call, so bitmaps held back while loading are
        // fetched now.
        this.activity.pageSession.updateFlingStatus(false);
        this.activity.pageSession.reloadBitmapOnFlingEnd();
    }

    public void showLoading() {
        this.activity.pageSession.updateFlingStatus(true);
    }
}
