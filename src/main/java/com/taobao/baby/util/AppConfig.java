package com.taobao.baby.util;

// The app's settings. Outside ids and keys are placeholders: this build talks to the local stand-in server.
public class AppConfig {

    /**
     * Base of the service URLs.
     */
    public static String baseUrl = "http://127.0.0.1:18765/baby/";

    /**
     * Set while a request from WeChat is waiting for a share answer; shareToWeixinLater clears it.
     */
    public static boolean wechatRequestPending = false;
    // the extras of the last request WeChat sent the app
    public static String extraInfo = null;

    public static String wechatAppId = "wx_app_id";

    // hosts of the share sites' OAuth callback pages, caught in the web view
    public static String microblogHost = "microblog.callback.local";
    public static String snsHost = "sns.callback.local";

    /**
     * Each callback URL sits on microblogHost or snsHost, so the web view can catch it by host.
     */
    public static String qzoneCallbackUrl = "http://sns.callback.local/qzone";
    public static String qweiboCallbackUrl = "http://microblog.callback.local/qweibo";
    public static String renrenCallbackUrl = "http://sns.callback.local/renren";
    public static String sinaCallbackUrl = "http://microblog.callback.local/sina";

    public static String qqAppId = "qq_app_id";
    public static String qweiboAppKey = "qweibo_app_key";
    public static String renrenAppId = "renren_app_id";
    public static String sinaAppKey = "sina_app_key";

    // the mtop app key, app secret and ttid the components SDK and the autologin URL are signed with
    private static final String APP_KEY = "12345678";
    private static final String APP_SECRET = "app-secret";
    private static final String TTID = "ttid_baby";

    public static String getAppKey() {
        return APP_KEY;
    }

    public static String getAppSecret() {
        return APP_SECRET;
    }

    /**
     * The TTID is what gets passed as the user-agent tag.
     */
    public static String getUserAgentTag() {
        return TTID;
    }
}
