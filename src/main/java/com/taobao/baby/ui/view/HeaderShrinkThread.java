/*
 * Collapses the pull header from a background thread. While paddingTopAtRelease is positive, it
 * posts message 0 and sleeps 10 ms, then shrinks that value. Afterwards it posts 1 when the list
 * is in RELEASE_UP state, or 2 otherwise.
 */
package com.taobao.baby.ui.view;

import android.os.Message;

/**
 * 当用户放开拉动的时候，进行headerView的收缩操作
 */
class HeaderShrinkThread extends Thread {

    final PullListView owner;

    HeaderShrinkThread(PullListView view) {
        owner = view;
    }

    @Override
    public void run() {
        //循环操作将过长的head进行滚动
        while (owner.paddingTopAtRelease > 0) {
            // 发送滚动消息
            Message msg = owner.uiHandler.obtainMessage();
            msg.what = 0;
            owner.uiHandler.sendMessage(msg);

            // Integer truncation makes the counter reach 0, since (int)(1 * 0.75) = 0, so the loop
            // ends. For example, 100 becomes 75, then 56, and so on.
            try {
                sleep(10L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // 每次收缩为上一次的0.75
            owner.paddingTopAtRelease = (int) (owner.paddingTopAtRelease * 0.75f);
        }

        Message msg = owner.uiHandler.obtainMessage();
        // 当前状态是准备刷新
        if (owner.pullState == PullListView.RELEASE_UP) {
            msg.what = 1;
        } else {
            msg.what = 2;
        }
        owner.uiHandler.sendMessage(msg);
    }
}
