/*
 * Closes the given activity whenever the attached view is clicked; ClickBinder uses it for back
 * and other close buttons.
 */
package com.taobao.baby.ui.media;

import android.app.Activity;
import android.view.View;

/**
 * 通用的关闭当前Activity的处理
 * 
 * 
 */
class FinishClickListener implements View.OnClickListener {

	Activity activity;

	public FinishClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
