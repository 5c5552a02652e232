/*
 * On a click from a logged-in user, opens the reply editor through startReply, using the clicked
 * view's tag as the name to reply to; clicks from logged-out users do nothing.
 */
package com.taobao.baby.ui.activity;

import android.view.View;

import com.taobao.baby.image.LoginManager;
import com.taobao.statistic.CT;

class CommentClickListener implements View.OnClickListener {

    final BaseCommentActivity activity;

    CommentClickListener(BaseCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (LoginManager.isLoggedIn()) {
            com.taobao.statistic.w.a(CT.Button, "写评论");
            // The tag must be a String or null; a null tag opens the editor with no prefix.
            String userName = (String) view.getTag();
            activity.startReply(userName);
        }
    }
}
