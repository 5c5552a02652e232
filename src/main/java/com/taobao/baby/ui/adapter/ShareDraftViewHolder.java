/*
 * Adds the delete button, picture-count tip and send-status views to the shared ViewHolder for a
 * draft cell; it passes null as the fragment to the superclass and keeps the owning
 * ShareDraftAdapter.
 */
package com.taobao.baby.ui.adapter;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.baby.ui.view.ViewHolder;

class ShareDraftViewHolder extends ViewHolder {
    ImageView deleteButton;
    TextView tipView;
    TextView errorView;
    final ShareDraftAdapter adapter;

    public ShareDraftViewHolder(ShareDraftAdapter adapter, Activity activity) {
        super(activity, null);
        this.adapter = adapter;
    }
}
