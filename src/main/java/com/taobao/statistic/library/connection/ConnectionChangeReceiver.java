/*
 * Broadcast receiver that reads the current network type and subtype on each broadcast and passes
 * them to registered listeners only when either value differs from the last reading. init sets
 * that last reading and notifies listeners once, so listeners should be added before init.
 * Broadcasts that arrive while the network is unavailable are ignored.
 */
package com.taobao.statistic.library.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taobao.statistic.TBSLog;
import com.taobao.statistic.util.NetworkUtils;

import java.util.Vector;

/**
 * <p>网络连接变化广播接收器</p>
 * 接收网络变化的接收器，网络类型变化时通知所有监听器
 * */
public class ConnectionChangeReceiver extends BroadcastReceiver {

	private Vector<NetworkChangeListener>	listeners	= new Vector<NetworkChangeListener>();
	/**
	 * Last [type, subtype] pair seen; it stays null until init or the first accepted broadcast, so
	 * the first non-null reading always notifies listeners.
	 */
	private String[]						lastInfo	= null;

	public ConnectionChangeReceiver addListener(NetworkChangeListener l) {
		if (l != null && !listeners.contains(l))
			listeners.add(l);

		return this;
	}

	/**
	 * 初始化当前网络连接状态并回调监听器
	 * */
	public void init(Context context) {
		if (context != null) {
			lastInfo = NetworkUtils.getNetworkType(context);
			if(lastInfo != null) {
				for (NetworkChangeListener l : listeners)
					l.onConnectionChange(context, lastInfo[0], lastInfo[1]);
			}
		}

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (context != null && NetworkUtils.isNetworkAvailable(context)) {
			String[] info = NetworkUtils.getNetworkType(context);
			if (info != null
					&& (lastInfo == null || (!lastInfo[0].equals(info[0])) || (!lastInfo[1].equals(info[1])))) {
				TBSLog.logDebug("onConnectionChange", "Access:" + info[0] + "  Access_SubType:"
						+ info[1]);

				for (NetworkChangeListener l : listeners)
					l.onConnectionChange(context, info[0], info[1]);

				lastInfo = info;
			}
		}
	}

}
