/*
 * Turns each share-site checkbox into a one-shot button. A tick is undone at once and instead
 * opens the web share screen, with arguments from buildShareArgs and the request code carried in
 * that bundle.
 */
package com.taobao.baby.ui.audio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.taobao.baby.ui.activity.WebviewShareActivity;

class ShareCheckListener implements CompoundButton.OnCheckedChangeListener {

    final ShareSitesComponent owner;

    ShareCheckListener(ShareSitesComponent owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) { // 之所以每个checkbox都要加监听器是为了在用户反复勾选某个分享site的时候也能触发checked事件
            // The listener is detached while unchecking so setChecked(false) does not re-enter
            // this method, then reattached so the next tick fires again.
            buttonView.setOnCheckedChangeListener(null);
            buttonView.setChecked(false);
            buttonView.setOnCheckedChangeListener(this);
            Intent intent = new Intent(owner.context, WebviewShareActivity.class);
            Bundle bundle = owner.buildShareArgs((CheckBox) buttonView);
            intent.putExtras(bundle);
            ((Activity) (owner.context)).startActivityForResult(intent, bundle.getInt("request_code"));
        }
    }

}
