/*
 * Tells an ImageManager when the list starts and stops flinging. Entering SCROLL_STATE_FLING sets
 * the fling status. A change straight from fling to idle clears it and calls
 * reloadBitmapOnFlingEnd.
 */
package com.taobao.baby.ui.view;

import android.widget.AbsListView;

import com.taobao.baby.image.ImageManager;
import com.taobao.baby.util.LogUtil;

public class ScrollListenerImpl implements AbsListView.OnScrollListener {
    /**
     * Previous scroll state, used to detect fling-to-idle. It starts at 0, which is
     * SCROLL_STATE_IDLE.
     */
    int lastScrollState;
    ImageManager callback;

    public ScrollListenerImpl(ImageManager callback) {
        this.callback = callback;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        LogUtil.info("OnScrollListenerImpl", "onScrollStateChanged's scrollState = " + scrollState + ",mLastScrollState=" + lastScrollState);
        if (scrollState == SCROLL_STATE_FLING) {
            callback.updateFlingStatus(true);
        } else if (lastScrollState == SCROLL_STATE_FLING && scrollState == SCROLL_STATE_IDLE) {
            callback.updateFlingStatus(false);
            callback.reloadBitmapOnFlingEnd();
        }
        lastScrollState = scrollState;
    }
}
