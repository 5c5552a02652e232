package com.taobao.baby.ui.activity;

import android.view.View;

import com.taobao.baby.image.LoginManager;
import com.taobao.statistic.CT;

class CommentClickListener implements View.OnClickListener {

    final BaseCommentActivity activity;

    CommentClickListener(BaseCommentActivity paramBaseCommentActivity) {
        activity = paramBaseCommentActivity;
    }

    @Override
    public void onClick(View paramView) {
        if (LoginManager.isLoggedIn()) {
            com.taobao.statistic.w.a(CT.Button, "写评论");
            String str = (String) paramView.getTag();
            activity.startReply(str);
        }
    }
}
