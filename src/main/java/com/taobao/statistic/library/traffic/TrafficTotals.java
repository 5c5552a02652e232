/*
 * Process-wide holder of a TrafficTracker that accumulates wifi and mobile traffic across every
 * sample the monitor records, exposed read-only through its getters. It is created lazily under a
 * lock, with a second null check so that concurrent first calls share one object.
 */
package com.taobao.statistic.library.traffic;

import java.util.concurrent.locks.ReentrantLock;

public class TrafficTotals {

	private static TrafficTotals		instance	= null;
	private static ReentrantLock		lock		= new ReentrantLock();

	/** 内部流量追踪器 */
	private TrafficTracker				tracker		= new TrafficTracker();
	@SuppressWarnings("unused")
	private int							version		= 0;

	/**
	 * 获取TrafficTotals实例
	 * 
	 * @return TrafficTotals 实例
	 */
	public static TrafficTotals getInstance() {
		if (instance == null) {
			try {
				lock.lock();
				if (instance == null)
					instance = new TrafficTotals();
			} finally {
				lock.unlock();
			}
		}
		return instance;
	}

	private TrafficTotals() {
	}

	/**
	 * Package-private, so only classes in this package, such as the monitor, can feed samples.
	 */
	TrafficTracker getTracker() {
		return tracker;
	}

	/**
	 * 重置Totals追踪器
	 */
	public void reset() {
		// Only drops the singleton; callers that hold this object keep its counts, and the next
		// getInstance returns a fresh, zeroed instance.
		instance = null;
	}

	/**
	 * 手机收发总流量
	 */
	public long getMobileTotal() {
		return tracker.getMobileTotal();
	}

	/**
	 * WIFI收发总流量
	 */
	public long getWifiTotal() {
		return tracker.getWifiTotal();
	}

	/**
	 * 手机接收流量
	 */
	public long getMobileReceived() {
		return tracker.getMobileReceived();
	}

	/**
	 * 手机发送流量
	 */
	public long getMobileSent() {
		return tracker.getMobileSent();
	}

	/**
	 * WIFI接收流量
	 */
	public long getWifiReceived() {
		return tracker.getWifiReceived();
	}

	/**
	 * WIFI发送流量
	 */
	public long getWifiSent() {
		return tracker.getWifiSent();
	}
}
