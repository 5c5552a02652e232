package com.taobao.baby.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.animation.Animation;

import com.taobao.baby.image.WechatShareManager;
import com.taobao.baby.util.StringUtil;

class WelcomeAnimationListener implements Animation.AnimationListener {

    final WelcomeActivity activity;

    WelcomeAnimationListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Intent intent = activity.getIntent();
        Uri uri = intent.getData();
        if (uri != null && uri.getScheme().equals("tbabywx") && uri.getHost().equals("share.detail.info")) {
            String shareId = uri.getQueryParameter("shareId");
            String babyId = uri.getQueryParameter("babyId");
            // If either id is missing or not all digits, the activity just finishes without
            // opening any screen. For example, shareId=12&babyId=x leads only to finish.
            if (StringUtil.isDigits(shareId) && StringUtil.isDigits(babyId)) {
                intent = new Intent(activity, ShareDetailInfoActivity.class);
                intent.putExtra("shareId", Long.parseLong(shareId));
                intent.putExtra("babyId", Long.parseLong(babyId));
                activity.startActivity(intent);
            }
            activity.finish();
        } else {
            Intent homeIntent = new Intent(this.activity, HomeActivity.class);
            this.activity.startActivity(homeIntent);
            this.activity.finish();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        WechatShareManager.getInstance().preload();
    }
}
