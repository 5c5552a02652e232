package com.taobao.baby.ui.activity;

import android.os.AsyncTask;

import com.taobao.baby.image.CommentManager;
import com.taobao.baby.model.CommentInfo;
import com.taobao.baby.model.ShareResult;
import com.taobao.baby.util.StringUtil;
import com.taobao.baby.util.ViewUtil;

class SendCommentTask extends AsyncTask<CommentInfo, Void, Object> {

    final BaseCommentActivity activity;

    SendCommentTask(BaseCommentActivity paramBaseCommentActivity) {
        activity = paramBaseCommentActivity;
    }

    protected ShareResult sendComment(CommentInfo... paramVarArgs) {
        ShareResult localShareResult1 = CommentManager.getInstance().commentShareInfo(((CommentInfo) paramVarArgs[0]).targetId, activity.targetName, ((CommentInfo) paramVarArgs[0]).content);
        ShareResult localShareResult2 = new ShareResult();
        localShareResult2.code = localShareResult1.code;
        localShareResult2.message = localShareResult1.message;
        if (localShareResult2.code == 0) {
            localShareResult2 = activity.createResult();
        }
        return localShareResult2;
    }

    protected void onCommentSent(ShareResult paramShareResult) {
        activity.loadingDialog.dismiss();
        if (0 == paramShareResult.code) {
            activity.onCommentResult(paramShareResult);
        } else {
            String ss = paramShareResult.message;
            if (!StringUtil.isEmpty(ss)) {
                ViewUtil.showToast(activity, ss);
            }
        }
    }

    protected Object doInBackground(CommentInfo... paramArrayOfObject) {
        return sendComment(paramArrayOfObject);
    }

    protected void onPostExecute(Object paramObject) {
        onCommentSent((ShareResult) paramObject);
    }

    protected void onPreExecute() {
        activity.loadingDialog.show();
    }
}
