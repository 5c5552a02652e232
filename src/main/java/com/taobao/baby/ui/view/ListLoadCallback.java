package com.taobao.baby.ui.view;

public interface ListLoadCallback {

    Object loadRefreshData();

    /**
     * 刷新完成后的UI操作
     *
     * @param data
     * @return 错误消息
     */
    String onRefreshLoaded(Object data);

    Object loadMoreData();

    /**
     * 加载更多完成后的UI操作
     *
     * @param data
     * @return 错误消息
     */
    String onLoadMoreLoaded(Object data);

    void showLoading();

    void hideLoading();
}
