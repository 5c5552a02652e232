/*
 * Wraps another item-click listener for a PullListView. It forwards a click only when the position
 * holds a non-null item and the clicked row's tag is not the string TAG_FOOTER_VIEW.
 */
package com.taobao.baby.ui.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * 目的：过滤列表的footer伪条查看按钮
 */
class FooterFilterItemClickListener implements AdapterView.OnItemClickListener {

    final PullListView owner;

    /**
     * Called without a null check, so it must be set.
     */
    private AdapterView.OnItemClickListener listener;

    public FooterFilterItemClickListener(PullListView view, AdapterView.OnItemClickListener listener) {
        owner = view;
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getItemAtPosition(position) != null && !"TAG_FOOTER_VIEW".equals(view.getTag())) {
            listener.onItemClick(parent, view, position, id);
        }
    }
}
