/*
 * Provides static helpers that attach click listeners. Both finish bindings find a view by id in
 * the activity and close that activity on click, while the View overload opens the settings
 * screen.
 */
package com.taobao.baby.ui.media;

import android.app.Activity;
import android.view.View;

import com.taobao.baby.R;

/**
 * 按钮事件绑定
 * 
 */
public class ClickBinder {

	/**
	 * 返回 按钮事件
	 * @param activty
	 */
	public static void bindBackButton(Activity activty) {
		activty.findViewById(R.id.btnReturn)
				.setOnClickListener(new FinishClickListener(activty));
	}

	public static void bindClick(Activity activty, int resId) {
		// Works like bindBackButton for any id; the id must exist in the activity's current
		// layout.
		activty.findViewById(resId).setOnClickListener(new FinishClickListener(activty));
	}
	
	/**
	 * 设置 按钮事件
	 * @param activity
	 * @param view
	 */
	public static void bindClick(Activity activity, View view) {
		view.setOnClickListener(new SettingClickListener(activity));
	}

}
