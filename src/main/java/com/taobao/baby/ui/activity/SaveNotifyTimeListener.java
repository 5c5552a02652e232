/*
 * Saves the daily reminder setting. It shows the saving dialog and disables OK, then rejects an
 * enabled reminder whose time is blank. Otherwise it stores the switch state and time in
 * preferenceStore and starts or stops BabyService to match the switch. OK is re-enabled on both
 * branches.
 */
package com.taobao.baby.ui.activity;

import android.content.Intent;
import android.view.View;

import com.taobao.baby.R;
import com.taobao.baby.service.BabyService;
import com.taobao.baby.util.StringUtil;
import com.taobao.baby.util.ViewUtil;

class SaveNotifyTimeListener implements View.OnClickListener {
	final SettingNotifyTimeActivity activity;
	
	SaveNotifyTimeListener(SettingNotifyTimeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.loadingDialog.setMessage(activity.getResources().getString(R.string.do_saving));
		activity.loadingDialog.show();
		activity.okButton.setEnabled(false);
		String alertTime = activity.alertTimeView.getText().toString();
		boolean isOpenNoti = activity.alertCheck.isChecked();
		// A blank time is rejected only while the switch is on; with the switch off, whatever text
		// is shown gets saved.
		if (isOpenNoti && StringUtil.isBlank(alertTime)) {
			ViewUtil.showToast(activity, activity.getResources().getString(R.string.must_input_alertTime));
			activity.loadingDialog.dismiss();
			activity.okButton.setEnabled(true);
		} else {
			activity.preferenceStore.saveAlertSettings(isOpenNoti, alertTime);
			activity.loadingDialog.dismiss();
			activity.okButton.setEnabled(true);
			// The same explicit BabyService intent is used whether the service is started or
			// stopped.
			Intent serviceIntent = new Intent();
			serviceIntent.setClass(activity, BabyService.class);
			if (activity.alertCheck.isChecked()) {
				ViewUtil.showToast(activity, "每日一拍提醒开启!");
				activity.startService(serviceIntent);
			} else {
				ViewUtil.showToast(activity, "每日一拍提醒关闭!");
				activity.stopService(serviceIntent);
			}
		}
	}
	
}
