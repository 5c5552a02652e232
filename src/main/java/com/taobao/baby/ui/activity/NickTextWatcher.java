/*
 * Warns when the baby nickname grows past 16 bytes in GB2312. It uses the activity's alertDialog
 * and keeps the last measured length in nickLength.
 */
package com.taobao.baby.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

import java.io.UnsupportedEncodingException;

class NickTextWatcher implements TextWatcher {
  final SettingBabyInfoActivity activity;

  NickTextWatcher(SettingBabyInfoActivity aActivity) {
    activity = aActivity;
  }

  @Override
  public void afterTextChanged(Editable s) {

  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count,
      int after) {

  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    String str = activity.nickInput.getText().toString();
    try {
      // Re-decoding the GB2312 bytes as ISO-8859-1 gives one char per byte, so length() becomes a
      // byte count: "ab" gives 2, two Chinese characters give 4.
      str = new String(str.getBytes("gb2312"), "iso-8859-1");
    } catch (UnsupportedEncodingException e) {
    }
    if (str.length() > 16) {
      // The dialog shows when nickLength is zero or the text got longer, so deleting while still
      // over 16 stays silent.
      if (activity.nickLength == 0 || str.length() > activity.nickLength) {
        activity.alertDialog.show();
      }
    }
    // Stored on every change, short or long, so the next call compares against it.
    activity.nickLength = str.length();
  }

}
