/*
 * Handles taps on the header refresh control. It spins the tapped view with the cycle_refresh
 * animation and starts a new ReloadTask for the owning HomeHeaderController.
 */
package com.taobao.baby.ui.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.taobao.baby.R;
import com.taobao.statistic.CT;
import com.taobao.statistic.w;

class RefreshClickListener implements View.OnClickListener {

    final HomeHeaderController owner;

    RefreshClickListener(HomeHeaderController controller) {
        owner = controller;
    }

    @Override
    public void onClick(View view) {
        w.a(CT.Button, "header区刷新");
        Animation refreshAnim = AnimationUtils.loadAnimation(owner.activity, R.anim.cycle_refresh);
        view.startAnimation(refreshAnim);
        new ReloadTask(owner).execute();
    }
}
