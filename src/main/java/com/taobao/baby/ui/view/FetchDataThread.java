/*
 * Reports request status 1 through the owner's setRequestStatusSafely. It then calls the pull
 * listener's reloadData on this worker thread and posts the result to the UI handler as message 3.
 * PullHandler handles that message as a finished reload.
 */
package com.taobao.baby.ui.view;

import android.os.Message;

class FetchDataThread extends Thread {

    final PullHandler handler;

    FetchDataThread(PullHandler pullHandler) {
        handler = pullHandler;
    }

    @Override
    public void run() {
        handler.owner.setRequestStatusSafely(this, 1);
        if (handler.owner.onPullListener != null) {
            Message message = handler.owner.uiHandler.obtainMessage();
            message.what = 3;
            message.obj = handler.owner.onPullListener.reloadData();
            handler.owner.uiHandler.sendMessage(message);
        }
    }
}
