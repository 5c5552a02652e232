package com.taobao.baby.image;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.taobao.baby.BabyApplication;
import com.taobao.baby.SessionManager;
import com.taobao.baby.http.HttpDownloader;
import com.taobao.baby.http.HttpResult;
import com.taobao.baby.http.UrlGenerate;
import com.taobao.baby.model.BabyInfo;
import com.taobao.baby.ui.activity.HomeActivity;
import com.taobao.baby.util.AppConfig;
import com.taobao.baby.util.LogUtil;
import com.taobao.baby.util.PrefsUtil;
import com.taobao.baby.util.StringUtil;
import com.taobao.mtop.components.comp.TBCompMgr;
import com.taobao.mtop.components.comp.login.TBLoginParamsIn;
import com.taobao.mtop.components.comp.login.TBLoginParamsOut;
import com.taobao.mtop.components.security.TBAuthInfo;

/**
 * 登录状态: 通过淘宝组件SDK登录, 自动登录, 退出, 回到首页
 */
public class LoginManager implements Handler.Callback {
    private static final String LOGIN_SERVICE = "com.taobao.mtop.components.comp.login";
    // what the login service answers when the user signed in
    private static final int LOGIN_SUCCESS = 10200;

    private static LoginManager instance;

    /**
     * The login service calls back on the main thread, which is also where LoginUserTask has to be
     * started.
     */
    private final Handler loginHandler = new Handler(Looper.getMainLooper(), this);

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * Logged in means a current user with a non-empty sid; a saved token alone does not count.
     */
    public static boolean isLoggedIn() {
        BabyInfo user = BabyApplication.getBabyInfo();
        return user != null && !StringUtil.isEmpty(user.sid);
    }

    /**
     * When this returns false, it has already started the login flow.
     */
    public static boolean checkLogin() {
        if (isLoggedIn()) {
            return true;
        }
        getInstance().goLogin();
        return false;
    }

    public void login() {
        TBLoginParamsIn param = new TBLoginParamsIn();
        param.setAutoLogin(true);
        TBAuthInfo authInfo = new TBAuthInfo(AppConfig.getAppKey(), AppConfig.getAppSecret(),
                AppConfig.getUserAgentTag());
        TBCompMgr.getInstance().startService(BabyApplication.getContext(), loginHandler, authInfo, LOGIN_SERVICE, param);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Any other message, failures included, is only logged, and the current user stays as it
        // was.
        if (msg.what == LOGIN_SUCCESS && msg.obj instanceof TBLoginParamsOut) {
            TBLoginParamsOut out = (TBLoginParamsOut) msg.obj;
            BabyInfo user = new BabyInfo();
            user.userId = out.getUserid();
            user.sid = out.getSid();
            // the token comes encrypted with the IMSI, as the autologin URL reads it
            user.token = out.getLoginToken();
            // the top token of the autologin is signed with the nick
            user.authCode = out.getUsernick();
            user.userSnsName = out.getUsernick();
            // The user must be set before the task starts, so that updateCurrentUser finds it and
            // copies sid, token and authCode into the loaded user.
            BabyApplication.setUser(user);
            new LoginUserTask(this).execute();
        } else {
            LogUtil.info("LoginManager", "login left, code = " + msg.what);
        }
        return true;
    }

    /**
     * Makes a blocking network call and needs a saved token. On success only sid is replaced;
     * every other field is kept.
     */
    public boolean autoLogin() {
        BabyInfo user = BabyApplication.getBabyInfo();
        if (user == null || StringUtil.isEmpty(user.token)) {
            return false;
        }
        HttpResult rs = HttpDownloader.requestJsonForAutoLogin(UrlGenerate.getAutoLoginUrl());
        if (rs.code != 0 || rs.json == null || StringUtil.isEmpty(rs.json.optString("sid"))) {
            LogUtil.warn("LoginManager", "autoLogin failed, code = " + rs.code + ", message = " + rs.message);
            return false;
        }
        user.sid = rs.json.optString("sid");
        BabyApplication.setUser(user);
        return true;
    }

    public void logout() {
        // The saved user is cleared before the in-memory one, so a restart cannot bring the
        // session back.
        PrefsUtil.getPrefs("current-user").edit().clear().commit();
        BabyApplication.setUser(null);
        goHome();
    }

    public void goLogin() {
        login();
    }

    public void goHome() {
        // Open screens are finished first. NEW_TASK is required because the application context is
        // not an activity.
        SessionManager.getInstance().finishAndClearActivities();
        Context context = BabyApplication.getInstance();
        Intent intent = new Intent(context, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
