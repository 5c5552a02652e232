/*
 * A click confirms the client's current pendingJsResult; the dialog and button-index arguments are
 * not used.
 */
package com.taobao.tao.nativeWebView;

import android.content.DialogInterface;

class ConfirmOkListener implements DialogInterface.OnClickListener {

	private SmpWebChromeClient client;

	ConfirmOkListener(SmpWebChromeClient client) {
		this.client = client;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		client.pendingJsResult.confirm();
	}
}
