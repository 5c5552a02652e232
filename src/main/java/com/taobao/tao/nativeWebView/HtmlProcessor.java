package com.taobao.tao.nativeWebView;

import android.content.Context;

/**
 * Rewrites a downloaded page before it is shown; the default leaves it as it is.
 */
public class HtmlProcessor {

	public String process(String html, Context context) {
		return html;
	}
}
