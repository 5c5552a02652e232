/*
 * Any click it is attached to calls cancel on the client's current pendingJsResult, whatever
 * button index it receives.
 */
package com.taobao.tao.nativeWebView;

import android.content.DialogInterface;

class ConfirmNegativeListener implements DialogInterface.OnClickListener {

	private SmpWebChromeClient client;

	ConfirmNegativeListener(SmpWebChromeClient client) {
		this.client = client;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		client.pendingJsResult.cancel();
	}
}
