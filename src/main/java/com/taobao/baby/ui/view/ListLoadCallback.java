package com.taobao.baby.ui.view;

/**
 * loadNextPage and reloadData run on worker threads. Their results reach the matching on...Loaded
 * methods on the UI thread.
 */
public interface ListLoadCallback {

    Object loadNextPage();

    /**
     * 加载更多完成后的UI操作
     *
     * @param data
     * @return 错误消息
     */
    String onNextPageLoaded(Object data);

    Object reloadData();

    /**
     * 刷新完成后的UI操作
     *
     * @param data
     * @return 错误消息
     */
    String onReloaded(Object data);

    void showLoading();

    void hideLoading();
}
