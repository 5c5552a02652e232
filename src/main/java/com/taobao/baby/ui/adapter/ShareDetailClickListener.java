/*
 * Opens ShareDetailInfoActivity for the ShareInfo stored in the tapped view's tag, adding an
 * isFromActivity extra only when the owning HomeAdapter has fromActivity set.
 */
package com.taobao.baby.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.taobao.baby.model.ShareInfo;
import com.taobao.baby.ui.activity.ShareDetailInfoActivity;
import com.taobao.statistic.CT;
import com.taobao.statistic.w;

class ShareDetailClickListener implements View.OnClickListener {
    final HomeAdapter owner;

    ShareDetailClickListener(HomeAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        w.a(CT.Button, "进入记录详情页");
        Intent i = new Intent(owner.activity, ShareDetailInfoActivity.class);
        if (owner.fromActivity) {
            i.putExtra("isFromActivity", true);
        }
        ShareInfo info = (ShareInfo) v.getTag();
        // The tag must hold a ShareInfo that can travel as an intent extra.
        i.putExtra("shareInfo", info);
        // Started for a result, so owner.activity receives the outcome in onActivityResult under
        // request code 9.
        owner.activity.startActivityForResult(i, 9);
    }
}
