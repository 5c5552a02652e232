/*
 * Dialog button listener whose click does nothing, so only the dialog's own default handling takes
 * place.
 */
package com.taobao.baby.ui.activity;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
  final SettingBabyInfoActivity activity;

  NoOpDialogListener(SettingBabyInfoActivity aActivity) {
    activity = aActivity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {

  }
}
