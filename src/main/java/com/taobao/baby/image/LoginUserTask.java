package com.taobao.baby.image;

import android.os.AsyncTask;

import com.taobao.baby.model.BabyInfo;

/**
 * 登录后读取用户和他的宝宝, 然后回到首页
 */
class LoginUserTask extends AsyncTask<Void, Void, BabyInfo> {
    final LoginManager owner;

    LoginUserTask(LoginManager owner) {
        this.owner = owner;
    }

    @Override
    protected BabyInfo doInBackground(Void... params) {
        return BabyInfoManager.getInstance().loadBabyInfo();
    }

    /**
     * Goes home whether or not loading succeeded; the login callback has already set the user.
     */
    @Override
    protected void onPostExecute(BabyInfo babyInfo) {
        owner.goHome();
    }
}
