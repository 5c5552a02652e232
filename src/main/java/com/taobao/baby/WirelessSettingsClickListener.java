/*
 * Dialog button listener that dismisses its dialog and opens the system wireless settings screen
 * through the current BabyApplication context. BabyHandler attaches it to the positive button of
 * its network-error dialog.
 */
package com.taobao.baby;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class WirelessSettingsClickListener implements DialogInterface.OnClickListener {
    
    final BabyHandler handler;

    WirelessSettingsClickListener(BabyHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        BabyApplication.getContext().startActivity(intent);
    }

}
