package com.taobao.statistic.library.traffic;

/**
 * 流量统计器
 * 
 * */
public class TrafficTracker {

	private TrafficSample		mobile		= null;
	private TrafficSample		wifi		= null;
	/**
	 * One baseline is shared by mobile and Wi-Fi. The delta since the last sample, whichever
	 * network recorded it, goes to the network of the current call.
	 */
	private TrafficSample		lastSample	= null;

	public TrafficTracker() {
		mobile = new TrafficSample();
		wifi = new TrafficSample();
	}

	/**
	 * Get Mobile network traffic total
	 * */
	public long getMobileTotal() {
		return mobile != null ? mobile.getTotal() : 0;
	}

	/**
	 * Calculate the network traffic when network changed.
	 * */
	public void recordMobile(TrafficSample sample) {
		if (sample == null)
			return;

		// The first sample after construction or reset only sets the baseline.
		if (lastSample != null) {
			long rBytes = sample.getReceived() - lastSample.getReceived();
			long tBytes = sample.getSent() - lastSample.getSent();
			// An interval counts only if both directions grew. For example, baseline 100 rx/50 tx
			// and sample 300/50 give tx delta 0, so nothing is added, but the baseline still
			// moves.
			if (tBytes > 0 && rBytes > 0) {
				mobile.setReceived(mobile.getReceived() + rBytes);
				mobile.setSent(mobile.getSent() + tBytes);
			}
		}

		lastSample = sample;
	}

	/**
	 * Get WIFI network traffic total
	 * */
	public long getWifiTotal() {
		return wifi != null ? wifi.getTotal() : 0;
	}

	/**
	 * Calculate the network traffic when network changed.
	 * */
	public void recordWifi(TrafficSample sample) {
		if (sample == null)
			return;

		if (lastSample != null) {
			long rBytes = sample.getReceived() - lastSample.getReceived();
			long tBytes = sample.getSent() - lastSample.getSent();
			if (tBytes > 0 && rBytes > 0) {
				wifi.setReceived(wifi.getReceived() + rBytes);
				wifi.setSent(wifi.getSent() + tBytes);
			}
		}

		lastSample = sample;
	}

	/**
	 * Get mobile receive
	 * 
	 * @return number of bytes received.
	 * */
	public long getMobileReceived() {
		return mobile != null ? mobile.getReceived() : 0;
	}

	/**
	 * Get mobile send
	 * 
	 * @return number of bytes sent.
	 * */
	public long getMobileSent() {
		return mobile != null ? mobile.getSent() : 0;
	}

	/**
	 * Get WIFI receive
	 * 
	 * @return number of bytes received.
	 * */
	public long getWifiReceived() {
		return wifi != null ? wifi.getReceived() : 0;
	}

	/**
	 * Get WIFI send
	 * 
	 * @return number of bytes sent.
	 * */
	public long getWifiSent() {
		return wifi != null ? wifi.getSent() : 0;
	}

	public void reset() {
		if (mobile != null) {
			mobile.setReceived(0);
			mobile.setSent(0);
		}

		if (wifi != null) {
			wifi.setReceived(0);
			wifi.setSent(0);
		}

		lastSample = null;
	}
}
