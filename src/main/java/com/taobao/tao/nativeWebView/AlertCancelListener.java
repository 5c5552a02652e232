/*
 * When the dialog is cancelled, calls cancel on the client's pendingJsResult, which is read at
 * that moment rather than when the listener was built.
 */
package com.taobao.tao.nativeWebView;

import android.content.DialogInterface;

class AlertCancelListener implements DialogInterface.OnCancelListener {

	private SmpWebChromeClient client;

	AlertCancelListener(SmpWebChromeClient client) {
		this.client = client;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		client.pendingJsResult.cancel();
	}
}
