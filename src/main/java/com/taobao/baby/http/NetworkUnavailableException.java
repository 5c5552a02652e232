/*
 * Checked exception signalling no network before a request; callers report -94.
 */
package com.taobao.baby.http;

public class NetworkUnavailableException extends Exception {

	public NetworkUnavailableException() {
	}

	public NetworkUnavailableException(String detailMessage) {
		super(detailMessage);
	}
}
