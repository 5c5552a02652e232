package com.taobao.baby.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.taobao.baby.model.CommentInfo;
import com.taobao.statistic.CT;

class CommentItemClickListener implements AdapterView.OnItemClickListener {
    
    final CommentListActivity activity;

    CommentItemClickListener(CommentListActivity paramCommentListActivity) {
        this.activity = paramCommentListActivity;
    }

    public void onItemClick(AdapterView adapterView, View paramView,
            int paramInt, long paramLong) {
        com.taobao.statistic.w.a(CT.Button, "回复评论");
        String str = ((CommentInfo) adapterView.getItemAtPosition(paramInt)).userName;
        this.activity.startReply(str);
    }
}
