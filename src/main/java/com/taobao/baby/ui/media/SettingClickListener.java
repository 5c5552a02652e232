/*
 * Opens SettingActivity from the given activity on click; ClickBinder.bindClick(Activity, View)
 * attaches it to a settings button.
 */
package com.taobao.baby.ui.media;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.taobao.baby.ui.activity.SettingActivity;
import com.taobao.statistic.CT;
import com.taobao.statistic.w;

class SettingClickListener implements View.OnClickListener {

	Activity activity;
	
	public SettingClickListener(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		w.a(CT.Button, "设置");		
		Intent intent = new Intent(activity, SettingActivity.class);
		activity.startActivity(intent);
	}

}
