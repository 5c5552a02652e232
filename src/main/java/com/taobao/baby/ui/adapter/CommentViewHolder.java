/*
 * Holds the child views of one comment cell, plus the adapter that built it, so getView can rebind
 * a recycled cell without new findViewById lookups.
 */
package com.taobao.baby.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class CommentViewHolder {
    TextView contentView;
    TextView timeView;
    View replyView;
    ImageView avatarView;
    final CommentAdapter owner;

    CommentViewHolder(CommentAdapter owner) {
        this.owner = owner;
    }
}
