/*
 * Reports REQ_MORE through setRequestStatusSafely and calls the listener's loadNextPage on this
 * worker thread. It posts the result as message 6, which PullHandler passes to onNextPageLoaded.
 */
package com.taobao.baby.ui.view;

import android.os.Message;

class LoadMoreThread extends Thread {

    final PullListView owner;

    LoadMoreThread(PullListView view) {
        owner = view;
    }

    @Override
    public void run() {
        owner.setRequestStatusSafely(this, PullListView.REQ_MORE);
        if (owner.onPullListener != null) {
            Message message = owner.uiHandler.obtainMessage();
            message.what = 6;
            message.obj = owner.onPullListener.loadNextPage();
            owner.uiHandler.sendMessage(message);
        }
    }
}
