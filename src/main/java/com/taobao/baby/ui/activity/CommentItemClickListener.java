/*
 * Item-click handler for the comment list. It reads the CommentInfo at the clicked position and
 * opens the reply editor addressed to that comment's userName through startReply.
 */
package com.taobao.baby.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.taobao.baby.model.CommentInfo;
import com.taobao.statistic.CT;

class CommentItemClickListener implements AdapterView.OnItemClickListener {
    
    final CommentListActivity activity;

    CommentItemClickListener(CommentListActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView adapterView, View view,
            int position, long id) {
        com.taobao.statistic.w.a(CT.Button, "回复评论");
        // Every adapter item must be a CommentInfo, or this cast throws.
        String userName = ((CommentInfo) adapterView.getItemAtPosition(position)).userName;
        this.activity.startReply(userName);
    }
}
