/*
 * Applies on the UI thread the numbered messages that worker threads post for a PullListView. 0
 * shrinks the header padding one step. 1 enters refreshing and may start a FetchDataThread. 2
 * collapses the header without reloading. 3 finishes a reload and 6 finishes a next-page load.
 * Both 3 and 6 pass the data to the listener and return requestStatus to REQ_FREE, but only when a
 * listener is set.
 */
package com.taobao.baby.ui.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.taobao.baby.R;
import com.taobao.baby.util.LogUtil;

import java.util.Date;

class PullHandler extends Handler {

    final PullListView owner;

    PullHandler(PullListView pullListView) {
        owner = pullListView;
    }

    @Override
    public void handleMessage(Message msg) {
        LogUtil.info(PullListView.TAG, "mHandler msg.what=" + msg.what);
        switch (msg.what) {
            case 0:
                // 头部不断减小的高度
                int hiddenSpace = (int) (owner.headerView.getPaddingTop() * 0.75f);
                owner.setHeaderViewPadding(hiddenSpace);
                break;

            case 1:
                LogUtil.info(PullListView.TAG, "onPull's 正在刷新 ");
                owner.pullState = 3;
                owner.headerText.setText(owner.getContext().getString(R.string.pull_list_header_refreshing));
                owner.setProgressAndArrowVisibility(View.VISIBLE, View.INVISIBLE);

                // A fetch starts only if requestStatus is not already 1, the value FetchDataThread
                // reports while it runs.
                if (owner.requestStatus != 1) {
                    new FetchDataThread(this).start();
                }
                break;

            case 2:
                owner.pullState = PullListView.DEF_STATUS;
                owner.setHeaderViewPadding(0);

                owner.setSelection(1);
                break;

            case 3:
                // 刷新完成 -- 顶部内容收缩到不展示状态
                owner.pullState = PullListView.DEF_STATUS;
                owner.setHeaderViewPadding(0);
                owner.setLastUpdateTime(new Date());
                owner.setFooterViewVisibility(View.VISIBLE);
                if (owner.onPullListener != null) {
                    // The listener's returned string goes to showToast with true here and false
                    // for next-page results.
                    owner.showToast(true, owner.onPullListener.onReloaded(msg.obj));
                    owner.requestStatus = PullListView.REQ_FREE;
                }

                owner.setSelection(1);
                break;

            case 6:
                // 加载更多完成
                if (owner.onPullListener != null) {
                    owner.showToast(false, owner.onPullListener.onNextPageLoaded(msg.obj));
                    // 标记拉取状态为已完成
                    owner.requestStatus = PullListView.REQ_FREE;
                }
                break;
            default:
                break;
        }
    }
}
