/*
 * Opens a 24-hour time picker preset to the time shown in the activity's alert-time view. The
 * picked time goes to the activity's timeSetListener. The time is carried through the activity's
 * shared calendar.
 */
package com.taobao.baby.ui.activity;

import android.app.TimePickerDialog;
import android.util.Log;
import android.view.View;

import com.taobao.statistic.CT;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

class AlertTimeClickListener implements View.OnClickListener {
	final SettingNotifyTimeActivity activity;
	
	AlertTimeClickListener(SettingNotifyTimeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		com.taobao.statistic.w.a(CT.Button, "设置宝宝生日");
		// If the shown text parses with timeFormat, the calendar moves to it, so the picker opens
		// at that hour and minute. On a ParseException the error is logged and the calendar keeps
		// its earlier value.
		if (activity.alertTimeView.getText() != null) {
			try {
				Date alertTime = activity.timeFormat.parse(activity.alertTimeView.getText().toString());
				activity.calendar.setTime(alertTime);
			} catch (ParseException e) {
				Log.e("BaseActivity", e.toString());
			}
		}
		// The final true argument selects 24-hour mode in the dialog.
		new TimePickerDialog(activity, activity.timeSetListener, activity.calendar.get(Calendar.HOUR_OF_DAY),
				activity.calendar.get(Calendar.MINUTE), true).show();
	}
}
