/*
 * Starts a LikeTask for the tapped like button only when LoginManager.checkLogin() returns true;
 * otherwise the tap does nothing here.
 */
package com.taobao.baby.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.taobao.baby.image.LoginManager;

class LikeClickListener implements View.OnClickListener {
    final HomeAdapter owner;

    LikeClickListener(HomeAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Built as a TextView[] so that, when passed to the varargs execute, it reaches
        // doInBackground as that same array type and the TextView[] cast there succeeds.
        TextView[] views = {(TextView) v};
        if (LoginManager.checkLogin()) {
            new LikeTask(owner).execute(views);
        }
    }
}
