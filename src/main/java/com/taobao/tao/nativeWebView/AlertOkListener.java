/*
 * Any click it is attached to calls confirm on the client's current pendingJsResult; the button
 * index in which is ignored.
 */
package com.taobao.tao.nativeWebView;

import android.content.DialogInterface;

class AlertOkListener implements DialogInterface.OnClickListener {

	private SmpWebChromeClient client;

	AlertOkListener(SmpWebChromeClient client) {
		this.client = client;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		client.pendingJsResult.confirm();
	}
}
