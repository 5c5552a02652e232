/*
 * Cancelling the dialog, as opposed to clicking a button, calls cancel on the client's
 * pendingJsResult as it stands at that moment.
 */
package com.taobao.tao.nativeWebView;

import android.content.DialogInterface;

class ConfirmDismissListener implements DialogInterface.OnCancelListener {

	private SmpWebChromeClient client;

	ConfirmDismissListener(SmpWebChromeClient client) {
		this.client = client;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		client.pendingJsResult.cancel();
	}
}
