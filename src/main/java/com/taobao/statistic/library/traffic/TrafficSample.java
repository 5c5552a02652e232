/*
 * Mutable pair of received and sent byte counts, both starting at 0; getTotal adds the two on each
 * call.
 */
package com.taobao.statistic.library.traffic;

/**
 * 流量采样：接收和发送的字节数
 * */
public class TrafficSample {

	private long	received	= 0;
	private long	sent		= 0;

	public long getReceived() {
		return received;
	}

	public void setReceived(long received) {
		this.received = received;
	}

	public long getSent() {
		return sent;
	}

	public void setSent(long sent) {
		this.sent = sent;
	}

	public long getTotal() {
		return received + sent;
	}
}
