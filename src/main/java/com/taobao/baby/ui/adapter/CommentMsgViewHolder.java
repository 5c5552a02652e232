/*
 * Holds the child views of one message-center comment cell, plus the adapter that built it, so a
 * recycled cell is rebound without searching the view tree again.
 */
package com.taobao.baby.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class CommentMsgViewHolder {
    TextView nameView;
    TextView contentView;
    TextView timeView;
    ImageView replyImage;
    ImageView avatarView;
    final CommentMsgCenterAdapter owner;

    CommentMsgViewHolder(CommentMsgCenterAdapter owner) {
        this.owner = owner;
    }
}
