/*
 * Replaces the page's alert and confirm dialogs with AlertDialogs built on the stored Context. The
 * JsResult is kept in pendingJsResult for the button and cancel listeners, which receive this
 * client. Returning true tells WebView the dialog is handled here, so the page's script waits
 * until that JsResult is confirmed or cancelled.
 */
package com.taobao.tao.nativeWebView;

import android.app.AlertDialog;
import android.content.Context;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class SmpWebChromeClient extends WebChromeClient {
	
	private Context context;
	JsResult pendingJsResult;
	

	public SmpWebChromeClient(Context context) {
		super();
		this.context = context;
	}
	
	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {
		// Only one result is held, so a dialog opened before the previous one is answered replaces
		// it.
		pendingJsResult = result;
		new AlertDialog.Builder(context).setTitle("提示").setMessage(message)
				.setPositiveButton("确定", new AlertOkListener(this))
				.setOnCancelListener(new AlertCancelListener(this)).show();
		return true;
	}
	
	@Override
	public boolean onJsConfirm(WebView view, String url, String message,
			JsResult result) {
		pendingJsResult = result;
		new AlertDialog.Builder(context).setTitle("提示").setMessage(message)
				.setPositiveButton("确定", new ConfirmOkListener(this))
				.setNegativeButton("取消", new ConfirmNegativeListener(this))
				.setOnCancelListener(new ConfirmDismissListener(this)).show();
		return true;
	}

}
