/*
 * Posts a comment in the background. onPreExecute shows the loading dialog, and doInBackground
 * sends the first CommentInfo's targetId and content with activity.targetName through
 * CommentManager.commentShareInfo. onPostExecute dismisses the dialog, then passes a success to
 * onCommentResult or toasts the error message.
 */
package com.taobao.baby.ui.activity;

import android.os.AsyncTask;

import com.taobao.baby.image.CommentManager;
import com.taobao.baby.model.CommentInfo;
import com.taobao.baby.model.ShareResult;
import com.taobao.baby.util.StringUtil;
import com.taobao.baby.util.ViewUtil;

class SendCommentTask extends AsyncTask<CommentInfo, Void, Object> {

    final BaseCommentActivity activity;

    SendCommentTask(BaseCommentActivity activity) {
        this.activity = activity;
    }

    protected ShareResult sendComment(CommentInfo... comments) {
        ShareResult sent = CommentManager.getInstance().commentShareInfo(comments[0].targetId, activity.targetName, comments[0].content);
        // Only the code and the message are copied from the server reply.
        ShareResult result = new ShareResult();
        result.code = sent.code;
        result.message = sent.message;
        // On success the returned object comes entirely from createResult. The base version
        // returns null, and onCommentSent reads its code, so subclasses that send comments
        // override it.
        if (result.code == 0) {
            result = activity.createResult();
        }
        return result;
    }

    protected void onCommentSent(ShareResult result) {
        activity.loadingDialog.dismiss();
        if (0 == result.code) {
            activity.onCommentResult(result);
        } else {
            String msg = result.message;
            if (!StringUtil.isEmpty(msg)) {
                ViewUtil.showToast(activity, msg);
            }
        }
    }

    protected Object doInBackground(CommentInfo... comments) {
        return sendComment(comments);
    }

    protected void onPostExecute(Object result) {
        onCommentSent((ShareResult) result);
    }

    protected void onPreExecute() {
        activity.loadingDialog.show();
    }
}
