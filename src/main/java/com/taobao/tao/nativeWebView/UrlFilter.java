package com.taobao.tao.nativeWebView;

import android.os.Handler;
import android.os.Message;

public abstract class UrlFilter {

	private Handler callback;

	public String filtedUrl;

	public boolean loginFilted = false;

	public UrlFilter(Handler callback) {
		this.callback = callback;
	}

	/**
	 * @return true when the url is taken by the filter, false to load it natively
	 */
	public abstract boolean filtrate(String url);

	public void notifyParent(Message msg) {
		if (callback != null) {
			callback.sendMessage(msg);
		}
	}
}
