/*
 * Passes the reminder switch's new checked state to activity.setTimeLayoutVisible, so the time
 * layout follows the switch on every change.
 */
package com.taobao.baby.ui.activity;

import android.widget.CompoundButton;

class NotifyToggleListener implements CompoundButton.OnCheckedChangeListener {
	final SettingNotifyTimeActivity activity;
	
	NotifyToggleListener(SettingNotifyTimeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.setTimeLayoutVisible(isChecked);
	}
}
