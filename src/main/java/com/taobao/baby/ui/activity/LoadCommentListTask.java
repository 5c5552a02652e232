/*
 * Loads the first page of 20 comments for CommentListActivity's targetId in the background.
 * onPreExecute hides the no-data view and shows progress. When the load completes, progress is
 * hidden. A code of 0 passes the result to onCommentResult; any other code toasts the message and
 * shows the no-data view.
 */
package com.taobao.baby.ui.activity;

import android.os.AsyncTask;
import android.view.View;

import com.taobao.baby.image.CommentManager;
import com.taobao.baby.model.ShareResult;
import com.taobao.baby.util.StringUtil;
import com.taobao.baby.util.ViewUtil;

class LoadCommentListTask extends AsyncTask<Void, Void, Object> {
    
    final CommentListActivity activity;
    
    LoadCommentListTask(CommentListActivity activity) {
        this.activity = activity;
    }

    protected ShareResult loadComments(Void... params) {
        // Resetting to page 1 means later next-page loads by CommentListCallback continue from
        // page 2.
        activity.currentPage = 1;
        return CommentManager.getInstance().fetchCommentsById(activity.targetId,
                activity.currentPage, 20);
    }

    protected void onCommentsLoaded(ShareResult result) {
        activity.progressView.setVisibility(View.GONE);
        if (0 == result.code) {
            this.activity.onCommentResult(result);
        } else {
            String msg = result.message;
            if (!StringUtil.isEmpty(msg))
                ViewUtil.showToast(activity, msg);
            this.activity.noDataView.setVisibility(View.VISIBLE);
        }
    }

    protected Object doInBackground(Void... params) {
        return loadComments(params);
    }

    protected void onPostExecute(Object result) {
        onCommentsLoaded((ShareResult) result);
    }

    protected void onPreExecute() {
        this.activity.noDataView.setVisibility(View.GONE);
        this.activity.progressView.setVisibility(View.VISIBLE);
    }
}
