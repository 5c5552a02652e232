package com.taobao.tao.nativeWebView;

import android.os.Message;
import android.taobao.connector.ApiConnector;
import android.taobao.connector.ConnectorHelper;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * Downloads the NativeWebView's current page and hands its html and headers to the view's handler.
 */
public class LoadPageTask implements Runnable, ConnectorHelper {

	private NativeWebView webView;
	private int sequence;
	private String url;

	public LoadPageTask(NativeWebView webView, int sequence) {
		this.webView = webView;
		this.sequence = sequence;
		// The URL is read once under the view's lock; a later navigation doesn't change this task.
		synchronized (webView) {
			this.url = webView.currentUrl;
		}
	}

	@Override
	public void run() {
		ApiConnector connector = new ApiConnector(webView.context, webView.userAgent, this, null);
		// Redirects aren't followed, so the handler gets the response itself.
		connector.setFollowRedirects(false);
		HashMap<String, String> info = new HashMap<String, String>();
		String html = (String) connector.syncConnect(null, info);
		if (html != null) {
			info.put(NativeWebView.HTML, html);
		}
		// Sent even without html; the map then lacks the HTML key. sequence goes as arg1.
		Message msg = webView.handler.obtainMessage(NativeWebView.HTML_FINSH, sequence, 0, info);
		webView.handler.sendMessage(msg);
	}

	@Override
	public String getApiUrl() {
		return url;
	}

	@Override
	public Object syncPaser(byte[] data) {
		// An empty body gives null, so no HTML entry is added.
		if (data == null || data.length == 0) {
			return null;
		}
		try {
			return new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}
}
