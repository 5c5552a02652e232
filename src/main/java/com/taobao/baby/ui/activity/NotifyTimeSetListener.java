/*
 * Takes the hour and minute picked in the time dialog and writes them into the activity's shared
 * calendar. It then shows the time in the alert-time view using timeFormat, the same format
 * AlertTimeClickListener parses.
 */
package com.taobao.baby.ui.activity;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Calendar;

class NotifyTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	final SettingNotifyTimeActivity activity;
	
	NotifyTimeSetListener(SettingNotifyTimeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// Only the hour of day and the minute change; every other calendar field keeps its earlier
		// value.
		activity.calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		activity.calendar.set(Calendar.MINUTE, minute);
		activity.alertTimeView.setText(activity.timeFormat.format(activity.calendar.getTime()));
	}
}
