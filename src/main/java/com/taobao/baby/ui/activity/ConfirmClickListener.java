/*
 * Confirm handler for TextEnterActivity. It hides the soft keyboard, returns the typed text as the
 * "content" extra with RESULT_OK, and finishes. BaseCommentActivity reads that extra under request
 * code 101.
 */
package com.taobao.baby.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.taobao.statistic.CT;

class ConfirmClickListener implements View.OnClickListener {
    
    final TextEnterActivity activity;

    ConfirmClickListener(TextEnterActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        com.taobao.statistic.w.a(CT.Button, "确认");
        InputMethodManager im = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(activity.contentInput.getWindowToken(), 0);

        Intent intent = new Intent();
        // The text is sent back as typed, even when empty; the caller skips empty text.
        intent.putExtra("content", this.activity.contentInput.getText()
                .toString());
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
