/*
 * URL span drawn with the normal link styling but without the underline.
 */
package com.taobao.baby.text;

import android.text.TextPaint;
import android.text.style.URLSpan;

/**
 * URL no underline
 */
public class URLSpanNoUnderline extends URLSpan {

	@Override
	public void updateDrawState(TextPaint paint) {
		super.updateDrawState(paint);
		paint.setUnderlineText(false);
	}

	protected URLSpanNoUnderline() {
       super((String)null);
   }
}
