/*
 * Opens a date picker preset to the birthday currently shown, so editing starts from that date and
 * not from whatever the shared calendar last held.
 */
package com.taobao.baby.ui.activity;

import android.app.DatePickerDialog;
import android.util.Log;
import android.view.View;

import com.taobao.statistic.CT;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

class BirthdayClickListener implements View.OnClickListener {
  final SettingBabyInfoActivity activity;

  BirthdayClickListener(SettingBabyInfoActivity aActivity) {
    activity = aActivity;
  }

  @Override
  public void onClick(View v) {
      com.taobao.statistic.w.a(CT.Button, "设置宝宝生日");
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    if (activity.birthdayView.getText() != null) {
      try {
        // The text must match yyyy-MM-dd, e.g. "2012-03-05"; if parsing fails, as with empty text,
        // the calendar keeps its earlier value and only a log line is written.
        Date parseDate = sdf.parse(activity.birthdayView.getText().toString());
        activity.calendar.setTime(parseDate);
      } catch (ParseException e) {
        Log.e("SettingBabyInfoActivity", e.toString());
      }
    }
    // Calendar.MONTH is zero-based like the picker's month, so "2012-03-05" opens with month 2.
    new DatePickerDialog(activity, activity.dateSetListener,
        activity.calendar.get(Calendar.YEAR),
        activity.calendar.get(Calendar.MONTH),
        activity.calendar.get(Calendar.DAY_OF_MONTH)).show();
  }
}
