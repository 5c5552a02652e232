/*
 * OK-button handler for the update dialogs: after the call on w, it closes the dialog and opens
 * ConfigUtil.getDownloadUrl() with an ACTION_VIEW intent.
 */
package com.taobao.baby.util;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.taobao.baby.BabyApplication;
import com.taobao.statistic.CT;
import com.taobao.statistic.w;

class UpgradeListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        w.a(CT.Button, "提示升级_确认");
        dialog.dismiss();
        // ACTION_VIEW leaves it to the system to choose an app that can open the URL.
        BabyApplication.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ConfigUtil.getDownloadUrl())));
    }
}
