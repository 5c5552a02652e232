/*
 * Writes the picked date into the activity's shared calendar and shows it in the birthday field.
 * It uses the same yyyy-MM-dd pattern that BirthdayClickListener parses, so the two round-trip.
 */
package com.taobao.baby.ui.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class BirthdayDateSetListener implements DatePickerDialog.OnDateSetListener {

  final SettingBabyInfoActivity activity;

  BirthdayDateSetListener(SettingBabyInfoActivity aActivity) {
    activity = aActivity;
  }

  @Override
  public void onDateSet(DatePicker view, int year, int monthOfYear,
      int dayOfMonth) {
    activity.calendar.set(Calendar.YEAR, year);
    // monthOfYear is zero-based and goes straight into Calendar.MONTH, which is zero-based as
    // well.
    activity.calendar.set(Calendar.MONTH, monthOfYear);
    activity.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    activity.birthdayView.setText(sdf.format(activity.calendar.getTime()));

  }
}
