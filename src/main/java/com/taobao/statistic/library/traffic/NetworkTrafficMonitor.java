/*
 * Singleton listener that turns a UID's cumulative byte counts into traffic totals for each
 * network. Each sample comes from TrafficStatsReader for the configured uid and is filed under the
 * current network name: "Wi-Fi" counts as wifi and any other non-empty name counts as mobile.
 * Every sample feeds the shared TrafficTotals tracker, while snapshots skip this instance's own
 * tracker. A connection change records a sample before updating the current network, so traffic is
 * charged to the network being left.
 */
package com.taobao.statistic.library.traffic;

import android.content.Context;

import com.taobao.statistic.library.connection.NetworkChangeListener;
import com.taobao.statistic.util.StringUtils;

import java.util.concurrent.locks.ReentrantLock;

public class NetworkTrafficMonitor implements NetworkChangeListener {

	private static NetworkTrafficMonitor	instance		= null;
	private static ReentrantLock			lock			= new ReentrantLock();

	private TrafficTracker					tracker			= new TrafficTracker();
	private String							currentNetwork	= "";
	private int								uid				= 0;

	private NetworkTrafficMonitor() {
	}

	public static NetworkTrafficMonitor getInstance() {

		if (instance == null) {
			try {
				lock.lock();

				if (instance == null)
					instance = new NetworkTrafficMonitor();

			} finally {
				lock.unlock();
			}
		}
		return instance;
	}

	/**
	 * Trackers turn successive cumulative samples into deltas, so skipping the local tracker
	 * leaves its last sample unchanged and the next local record spans the skipped interval as
	 * well.
	 */
	private void recordSample(boolean skipLocal, String network, TrafficSample traffic) {
		if (traffic == null || StringUtils.isEmpty(network))
			return;
		if (network.equals("Wi-Fi")) {
			if (!skipLocal)
				tracker.recordWifi(traffic);
			TrafficTotals.getInstance().getTracker().recordWifi(traffic);
		} else {
			if (!skipLocal)
				tracker.recordMobile(traffic);
			TrafficTotals.getInstance().getTracker().recordMobile(traffic);
		}
	}

	/**
	 * <p>
	 * 设置获取流量的应用程序的UID，由UID获取流量
	 * 
	 * @param uid
	 *            应用程序UID
	 * */
	public void setUid(int uid) {
		this.uid = uid;
	}

	/**
	 * <p>
	 * 按当前网络类型记录一次流量采样
	 * */
	public void startTracking() {
		TrafficSample sample = TrafficStatsReader.readTraffic(uid);
		recordSample(false, currentNetwork, sample);
	}

	public void refresh() {
		takeSnapshot();
	}

	public void takeSnapshot() {
		TrafficSample sample = TrafficStatsReader.readTraffic(uid);
		recordSample(true, currentNetwork, sample);
	}

	/**
	 * <p>
	 * 获取总流量统计器
	 * 
	 * @return 统计器对象
	 * */
	public TrafficTotals getTotals() {
		return TrafficTotals.getInstance();
	}

	/**
	 * Zeroes both trackers, then records a fresh sample as the baseline for later deltas.
	 */
	public void resetTracking() {
		tracker.reset();
		TrafficTotals.getInstance().getTracker().reset();

		TrafficSample sample = TrafficStatsReader.readTraffic(uid);
		recordSample(false, currentNetwork, sample);
	}

	/**
	 * <p>
	 * 释放资源
	 * */
	public void release() {
		// Drops both singletons, so later getInstance calls build new objects with zeroed counts.
		instance = null;
		TrafficTotals.getInstance().reset();
	}

	/**
	 * Get Mobile network traffic total
	 * 
	 * @return number of bytes received and sent.
	 * */
	public long getMobileTotal() {
		return tracker.getMobileTotal();
	}

	public long getWifiTotal() {
		return tracker.getWifiTotal();
	}

	public long getMobileReceived() {
		return tracker.getMobileReceived();
	}

	public long getMobileSent() {
		return tracker.getMobileSent();
	}

	public long getWifiReceived() {
		return tracker.getWifiReceived();
	}

	public long getWifiSent() {
		return tracker.getWifiSent();
	}

	@Override
	public void onConnectionChange(Context context, String access, String access_subtype) {
		TrafficSample sample = TrafficStatsReader.readTraffic(uid);
		if (sample != null) {
			// Before the first change currentNetwork is empty, so the first sample is filed under
			// the new network; for a fresh tracker this only sets the baseline.
			if (!StringUtils.isEmpty(currentNetwork))
				recordSample(false, currentNetwork, sample);
			else
				recordSample(false, access, sample);
		}
		currentNetwork = access;
	}
}
