/*
 * Callback invoked with the network type and subtype whenever the connection changes.
 */
package com.taobao.statistic.library.connection;

import android.content.Context;

/**
 * 网络状态监听器
 * */
public interface NetworkChangeListener {

	public void onConnectionChange(Context context, String access, String access_subtype);
}
