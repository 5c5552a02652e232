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
    
    CommentListCallback(CommentListActivity paramCommentListActivity) {
        this.activity = paramCommentListActivity;
    }

    public Object loadNextPage() {
        CommentListActivity commentListActivity = this.activity;
        int i = 1 + this.activity.currentPage;
        commentListActivity.currentPage = i;
        return CommentManager.getInstance().fetchCommentsById(this.activity.targetId, this.activity.currentPage, 20);
    }

    public String onNextPageLoaded(Object paramObject) {
        ShareResult localShareResult = (ShareResult) paramObject;
        if (0 == localShareResult.code) {
            this.activity.commentAdapter.setItems((List) localShareResult.data,
                    false);
            this.activity.commentAdapter.notifyDataSetChanged();
            if (!localShareResult.hasMore) {
                this.activity.listView.setFooterViewVisibility(View.INVISIBLE);
            }
        } else {
            String str = localShareResult.message;
            if (!StringUtil.isEmpty(str))
                ViewUtil.showToast(this.activity, str);
        }
        return null;
    }

    public Object reloadData() {
        this.activity.currentPage = 1;
        return CommentManager.getInstance().fetchCommentsById(this.activity.targetId, this.activity.currentPage, 20);
    }

    public String onReloaded(Object paramObject) {
        ShareResult localShareResult = (ShareResult) paramObject;
        if (0 == localShareResult.code) {
            this.activity.commentAdapter.setItems((List) localShareResult.data,
                    true);
            this.activity.commentAdapter.notifyDataSetChanged();
            this.activity.listView.setSelection(1);
            if (!localShareResult.hasMore) {
                this.activity.listView.setFooterViewVisibility(View.INVISIBLE);
            }
        } else {
            String str = localShareResult.message;
            if (!StringUtil.isEmpty(str))
                ViewUtil.showToast(this.activity, str);
        }
        return null;
    }

    public void hideLoading() {
        this.activity.pageSession.updateFlingStatus(false);
        this.activity.pageSession.reloadBitmapOnFlingEnd();
    }

    public void showLoading() {
        this.activity.pageSession.updateFlingStatus(true);
    }
}
