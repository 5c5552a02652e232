package com.taobao.baby.ui.activity;

import android.os.AsyncTask;
import android.view.View;

import com.taobao.baby.image.CommentManager;
import com.taobao.baby.model.ShareResult;
import com.taobao.baby.util.StringUtil;
import com.taobao.baby.util.ViewUtil;

class LoadCommentsTask2 extends AsyncTask<Void, Void, Object> {
    
    final CommentListActivity activity;
    
    LoadCommentsTask2(CommentListActivity paramCommentListActivity) {
        this.activity = paramCommentListActivity;
    }

    protected ShareResult loadComments(Void... paramVarArgs) {
        activity.currentPage = 1;
        return CommentManager.getInstance().fetchCommentsById(activity.targetId,
                activity.currentPage, 20);
    }

    protected void onCommentsLoaded(ShareResult paramShareResult) {
        activity.progressView.setVisibility(View.GONE);
        if (0 == paramShareResult.code) {
            this.activity.onCommentResult(paramShareResult);
        } else {
            String ss = paramShareResult.message;
            if (!StringUtil.isEmpty(ss))
                ViewUtil.showToast(activity, ss);
            this.activity.noDataView.setVisibility(View.VISIBLE);
        }
    }

    protected Object doInBackground(Void... paramArrayOfObject) {
        return loadComments(paramArrayOfObject);
    }

    protected void onPostExecute(Object paramObject) {
        onCommentsLoaded((ShareResult) paramObject);
    }

    protected void onPreExecute() {
        this.activity.noDataView.setVisibility(View.GONE);
        this.activity.progressView.setVisibility(View.VISIBLE);
    }
}
