/*
 * Runs a token-based auto login on a worker thread and, when that is not possible, falls back to
 * the login screen or a direct password login, all through one shared instance. login() marks a
 * login as in progress and runs run() on a one-thread ThreadPage. run() calls doAutoLogin() and
 * posts its result code to a Handler that has this object as its callback, so handleMessage()
 * reports on the Looper thread where the component was built. Results go to TBMsgMgr as export
 * messages for COMP sessions, or to the session's LoginCallback observer for SDK sessions.
 * setParamsIn() must come before start(), because start() acts on the loginType it leaves behind.
 */
package com.taobao.mtop.components.comp.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.taobao.connector.ApiConnector;
import android.taobao.threadpool2.ThreadPage;
import android.taobao.tutil.NetWork;
import android.taobao.tutil.PhoneInfo;
import android.taobao.util.Base64;
import android.taobao.util.DESede;
import android.taobao.util.TaoLog;
import android.view.Gravity;
import android.widget.Toast;

import com.taobao.mtop.components.comp.TBBaseComp;
import com.taobao.mtop.components.msg.TBCompMsgId;
import com.taobao.mtop.components.msg.TBMsgMgr;
import com.taobao.mtop.components.msg.TBMsgPacket;
import com.taobao.mtop.components.msg.TBService;
import com.taobao.mtop.components.msg.TBServices;
import com.taobao.mtop.components.sdk.login.LoginCallback;
import com.taobao.mtop.components.sdk.login.TBAutoLoginParams;
import com.taobao.mtop.components.sdk.login.TBLoginFailure;
import com.taobao.mtop.components.sdk.login.TBLoginParams;
import com.taobao.mtop.components.sdk.login.TBLoginSuccess;
import com.taobao.mtop.components.security.TBSessionData;
import com.taobao.mtop.components.system.connectorhelper.AutoLoginConnectorHelper;
import com.taobao.mtop.components.system.connectorhelper.LoginConnectorHelper;
import com.taobao.mtop.components.util.StringUtils;
import com.taobao.mtop.components.util.TBResUtils;
import com.taobao.mtop.components.util.TBUserTrackProxy;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * 登陆组件
 * 
 */
public class TBLoginComp extends TBBaseComp implements Handler.Callback {

    /**
     * The one instance, created by the first getInstance() call and reused afterwards with each
     * new session.
     */
    private static TBLoginComp instance = null;

    /**
     * Updated on every setSessionData() call, so it always equals the session the singleton last
     * received.
     */
    protected static TBSessionData currentLoginSession = null;

    /** 回调用户侧的数据 */
    private String usernick = null;

    /**
     * The user fields below are filled from a successful auto-login reply, from a LoginInfo reply
     * or from the setters, and are read when a success is reported.
     */
    private String sid = null;

    private String ecode = null;

    private String topSession = null;

    private String userId = null;

    /** 0 表示失败,1表示成功 */
    public final static int NOTIFY_LOGINFAILED = 0;

    public final static int NOTIFY_LOGINSUCESS = 1;

    /**
     * handleMessage() handles this only by clearing loginInProgress; nothing is reported to
     * anyone.
     */
    public final static int NOTIFY_WEEDOUT = 2;

    /** 通知需要用户登陆 */
    public final static int NOTIFY_USERLOGIN = 100;

    public final static int NOTIFY_WRITESID = 101;

    /**
     * Keys read from the auto-login reply map in doAutoLogin().
     */
    public final static String USERNICK = "nick";

    public final static String SID = "sid";

    public final static String ECODE = "ecode";

    public final static String TOPSESSION = "topSession";

    public final static String USERID = "userId";

    /*-- 定义异步回调返回code --*/
    private final int successCode = 1;

    /**
     * The negative codes returned by doAutoLogin() are also posted as Message.what values; their
     * distinct values keep them apart from the NOTIFY_ constants 0, 1, 2 and 100 in
     * handleMessage().
     */
    private final int failCode = -1;

    private final int timeoutCode = -2;

    private final int needUserLoginCode = -3;

    private final int networkErrorCode = -4;

    /**
     * Set by setParamsIn(); passed to LoginActivity as initial values in COMP sessions or used
     * directly for an SDK login, and the username is also sent as the nick of an auto-login
     * request.
     */
    private String loginUsername = null;

    private String loginPassword = null;

    /**
     * When true in a COMP session, the success report also carries the stored token.
     */
    private boolean autoLogin = false;

    /** 用户侧保存的token */
    private String loginToken = null;

    /** 错误信息 */
    private String errorInfo = null;

    /** 验证码ID */
    private String checkCodeId = null;

    /** 验证码URL */
    private String checkCodeUrl = null;

    /** 验证码 */
    private String checkCode = null;

    /** 对于ui交互,识别不同的login事件 */
    private int loginType = -1;

    /**
     * Reused for every auto-login request; doAutoLogin() replaces its helper each time.
     */
    private ApiConnector apiConnector = null;

    /** 是否开始登录 */
    private boolean loginInProgress = false;

    /**
     * taobaohandler
     */
    private Handler handler = new Handler(this);

    /** 使用该组件的调用者--存储 */
    Hashtable loadedListeners;

    /**
     * Only getInstance() calls this, so the connector is built once from the first session's
     * context, even though later calls replace session.
     */
    private TBLoginComp(TBSessionData sessionData) {
        this.session = sessionData;
        loadedListeners = new Hashtable();
        apiConnector = new ApiConnector(sessionData.getContext(), "anclient", null, null);
    }

    /**
     * A second call with the same id replaces the Handler registered earlier.
     */
    public void addLoadedListener(int msg, Handler handler) {
        loadedListeners.put(new Integer(msg), handler);
    }

    /**
     * With no token, the next doAutoLogin() returns needUserLoginCode and run() asks for a user
     * login instead.
     */
    public void clearLoginToken() {
        this.loginToken = null;
    }

    public void deleteLoadedListener(int msg) {
        loadedListeners.remove(new Integer(msg));
    }

    /**
     * Runs on the worker thread. Without a token it returns needUserLoginCode at once. Otherwise
     * it decrypts the stored token and, if the network is up, sends it with the app key, secret
     * and nick through a blocking call. A SUCCESS reply with a sid copies the user fields and
     * returns successCode. A FAIL reply returns timeoutCode when errInfo is TIMEOUT and failCode
     * otherwise. Any exception, an unknown ret value or a SUCCESS reply without a sid leaves the
     * initial failCode.
     */
    @SuppressWarnings("unchecked")
    private int doAutoLogin() {
        int re = failCode;
        if (this.loginToken == null) {
            re = needUserLoginCode;
        } else {
            try {
                // The stored token is Base64 text of DESede ciphertext, the form handleLoginInfo()
                // writes; ISO-8859-1 maps each byte to one char and back without change.
                byte[] data = this.loginToken.getBytes("ISO-8859-1");
                // The key must match the one handleLoginInfo() used to encrypt, so both read it
                // from the IMSI.
                byte[] key = PhoneInfo.getImsi(session.getApplicationContext()).getBytes();
                data = DESede.decryptMode(key, Base64.decodeBase64(data));
                String token = new String(data, "ISO-8859-1");
                /** 网络可用 */
                if (NetWork.isNetworkAvailable(session.getContext())) {
                    HashMap params = new HashMap();
                    params.put("token", token);
                    params.put("appkey", session.getAppKey());
                    params.put("appsec", session.getAppSecret());
                    params.put("nick", loginUsername);
                    AutoLoginConnectorHelper helper = new AutoLoginConnectorHelper(session, params);
                    HashMap resultMap = null;
                    apiConnector.setHelper(helper);
                    // The result is taken from the return value of syncConnect, so no data
                    // listener is set.
                    apiConnector.setDataListener(null);
                    resultMap = (HashMap)apiConnector.syncConnect(null);
                    // Only SUCCESS and FAIL change re; any other ret value returns failCode.
                    if ("SUCCESS".equals(resultMap.get("ret"))) {
                        sid = (String)resultMap.get(SID);
                        /** sid非空 */
                        if (null != sid) {
                            ecode = (String)resultMap.get(ECODE);
                            topSession = (String)resultMap.get(TOPSESSION);
                            usernick = (String)resultMap.get(USERNICK);
                            userId = (String)resultMap.get(USERID);
                            re = successCode;
                        }
                    } else if ("FAIL".equals(resultMap.get("ret"))) {
                        re = "TIMEOUT".equals(resultMap.get("errInfo")) ? timeoutCode : failCode;
                    }
                } else {
                    re = networkErrorCode;
                }
            } catch (Exception e) {
            }
        }
        return re;
    }

    /**
     * Turns a password-login reply into state and a NOTIFY_ message. A reply with a sid stores the
     * user fields and keeps the token encrypted with the IMSI key and Base64-encoded, or as
     * received if that throws, then posts NOTIFY_LOGINSUCESS. Otherwise it records errorInfo, and
     * takes the check-code id and URL when errCode is ERROR_NEED_CHECK_CODE. A null reply or null
     * errinfo gets the notice_loadfailed text instead, with both check-code fields cleared. Either
     * failure posts NOTIFY_LOGINFAILED.
     */
    private void handleLoginInfo(LoginConnectorHelper.LoginInfo loginInfo) {
        if (loginInfo != null && loginInfo.sid != null) {
            if (loginInfo.nick != null) {
                TBUserTrackProxy.getInstance().updateUserAccount(loginInfo.nick);
            }

            this.sid = loginInfo.sid;
            this.ecode = loginInfo.ecode;
            this.topSession = loginInfo.topsession;
            this.usernick = loginInfo.nick;
            this.userId = loginInfo.userid;
            String token = loginInfo.token;
            try {
                byte[] key = PhoneInfo.getImsi(session.getApplicationContext()).getBytes();
                byte[] data = token.getBytes("ISO-8859-1");
                data = Base64.encodeBase64(DESede.encryptMode(key, data));
                token = new String(data, "ISO-8859-1");
            } catch (Exception e) {
                token = loginInfo.token;
            }
            this.loginToken = token;

            // Posting instead of reporting directly makes the report run in handleMessage() on the
            // handler's thread, which also clears loginInProgress.
            this.handler.sendEmptyMessage(NOTIFY_LOGINSUCESS);
        } else {
            // 有错误信息
            if (loginInfo != null && loginInfo.errinfo != null) {
                // The URL is only replaced when the reply carries one, so an earlier URL stays
                // when a reply has none.
                if (loginInfo.errCode != null && loginInfo.errCode.equals("ERROR_NEED_CHECK_CODE")) {
                    // 验证码ID
                    checkCodeId = loginInfo.checkCodeId;
                    // 验证码URL
                    if (loginInfo.checkCodeUrl != null) {
                        checkCodeUrl = loginInfo.checkCodeUrl;
                    }
                }

                this.errorInfo = loginInfo.errinfo;
            } else {
                // 登录超时信息处理
                checkCodeId = null;
                checkCodeUrl = null;
                this.errorInfo = session.getApplicationContext().getResources()
                        .getString(TBResUtils.getStringResId(session.getApplicationContext(), "notice_loadfailed"));

                TaoLog.Loge("login_timeout", "login_timeout");
            }

            this.handler.sendEmptyMessage(NOTIFY_LOGINFAILED);
        }
    }

    /**
     * COMP sessions give the stored username, password and auto-login flag to LoginActivity as
     * intent extras and report nothing here. SDK sessions call LoginHelper.login() synchronously
     * inside handleMessage() when the network is up and both credentials pass LoginHelper's
     * checks, and hand the reply to handleLoginInfo().
     */
    private void performLogin() {
        if (session.getSessionType() == TBSessionData.SESSION_TYPE_COMP) {
            Intent it = new Intent();
            it.setClass(session.getContext(), LoginActivity.class);

            it.putExtra("init_username", loginUsername);
            it.putExtra("init_password", loginPassword);
            it.putExtra("init_autologin", autoLogin);

            session.getContext().startActivity(it);
        } else if (TBSessionData.SESSION_TYPE_SDK == session.getSessionType()) {
            if (NetWork.isNetworkAvailable(session.getContext())) {
                if (LoginHelper.isValidUserName(loginUsername) && LoginHelper.isValidPassword(loginPassword)) {
                    handleLoginInfo(LoginHelper.login(session, loginUsername, loginPassword, PhoneInfo.getImei(session.getContext()),
                            PhoneInfo.getImsi(session.getContext()), checkCode, checkCodeId));
                } else {
                    ((LoginCallback)session.getObserver()).onError(TBCompMsgId.TBCOMP_MSG_LOGIN_INVALID_PARAMETERS, "登录参数无效");
                    // onError does not go through the handler, so the flag has to be cleared here;
                    // while it stays set, login() only queues listeners.
                    markLoginFinished();
                }
            } else {
                // With no network the failure goes through the handler with the networkerr text,
                // and handleMessage() clears loginInProgress.
                this.errorInfo = session.getApplicationContext().getResources()
                        .getString(TBResUtils.getStringResId(session.getApplicationContext(), "networkerr"));
                this.handler.sendEmptyMessage(NOTIFY_LOGINFAILED);
            }
        }
    }

    /**
     * loginInProgress gates login(): while it is true, calls only register their Handler and start
     * no worker thread.
     */
    private void markLoginFinished() {
        loginInProgress = false;
    }

    private void markLoginStarted() {
        loginInProgress = true;
    }

    /**
     * Creates the instance on first use, and every call puts in the given session, so all callers
     * share one object that holds the latest session; synchronized stops two first calls from
     * creating two instances.
     */
    public static synchronized TBLoginComp getInstance(TBSessionData sessionData) {
        if (instance == null) {
            instance = new TBLoginComp(sessionData);
        }

        if (instance != null) {
            instance.setSessionData(sessionData);
        }
        return instance;
    }

    public String getSid() {
        return this.sid;
    }

    public String getUsernick() {
        return usernick;
    }

    /**
     * Adds this class under both the login and the register service names to the inherited
     * services object; each call adds both again.
     */
    public static TBServices getServices() {
        services.addService(new TBService("com.taobao.mtop.components.comp.login", TBLoginComp.class.getName()));
        services.addService(new TBService("com.taobao.mtop.components.comp.register", TBLoginComp.class.getName()));
        return services;
    }

    /**
     * Dispatches on msg.what. Success and failure become a TBMsgMgr export message for COMP
     * sessions or a LoginCallback call for SDK sessions, and NOTIFY_USERLOGIN starts
     * performLogin(). The auto-login codes show a centred toast in COMP sessions and report
     * failure. failCode and networkErrorCode in COMP sessions call performLogin() instead, and
     * leave the login marked in progress. Returning false lets the Handler also run its own
     * handleMessage().
     */
    @Override
    public boolean handleMessage(Message msg) {
        TBMsgPacket pkt = null;
        Message cms = null;
        if (msg.what == NOTIFY_LOGINSUCESS) {
            if (session.getSessionType() == TBSessionData.SESSION_TYPE_COMP) {
                // 通知msgmgr登陆成功
                TBLoginParamsOut params = new TBLoginParamsOut();
                params.setUsernick(usernick);
                params.setUserid(userId);
                params.setSid(sid);
                params.setEcode(ecode);
                params.setTopSession(topSession);
                params.setAutoLogin(this.autoLogin);
                // In COMP sessions the token goes out only when autoLogin is set; the SDK branch
                // below always includes it.
                if (autoLogin) {
                    params.setLoginToken(this.loginToken);
                }

                pkt = new TBMsgPacket();
                pkt.setSessionData(session);
                pkt.setParam(params);

                cms = Message.obtain();
                cms.what = TBMsgMgr.MSG_TYPE_EXPORTDATA;
                cms.arg1 = TBCompMsgId.TBCOMP_MSG_LOGIN_SUCCESS;
                cms.obj = pkt;
                TBMsgMgr.getInstance().sendMessage(cms);
            } else if (TBSessionData.SESSION_TYPE_SDK == session.getSessionType()) {
                TBLoginSuccess success = new TBLoginSuccess();
                success.setUsernick(usernick);
                success.setUserid(userId);
                success.setSid(sid);
                success.setEcode(ecode);
                success.setTopSession(topSession);
                success.setLoginToken(loginToken);

                LoginCallback cb = (LoginCallback)session.getObserver();
                cb.onLoginSuccess(success);
            }

            // User tracking always gets a non-empty account: an empty nick is reported as "-".
            String t_usernick = getUsernick();
            if (StringUtils.isEmpty(t_usernick)) {
                t_usernick = "-";
            }
            TBUserTrackProxy.getInstance().updateUserAccount(t_usernick);

            TaoLog.Loge("Login", "NOTIFY_LOGINSUCESS open login: " + loginInProgress);
            markLoginFinished();

        } else if (msg.what == NOTIFY_LOGINFAILED) {
            if (session.getSessionType() == TBSessionData.SESSION_TYPE_COMP) {
                // The COMP failure packet carries only the session; errorInfo and the check-code
                // fields are not included.
                pkt = new TBMsgPacket();
                pkt.setSessionData(session);
                cms = Message.obtain();
                cms.what = TBMsgMgr.MSG_TYPE_EXPORTDATA;
                cms.arg1 = TBCompMsgId.TBCOMP_MSG_LOGIN_FAIL;
                cms.obj = pkt;
                TBMsgMgr.getInstance().sendMessage(cms);
            } else if (TBSessionData.SESSION_TYPE_SDK == session.getSessionType()) {
                TBLoginFailure failure = new TBLoginFailure();
                failure.setErrorInfo(this.errorInfo);
                failure.setCheckCodeId(this.checkCodeId);
                failure.setCheckCodeUrl(this.checkCodeUrl);

                LoginCallback cb = (LoginCallback)session.getObserver();
                cb.onLoginFailure(failure);
            }

            TaoLog.Loge("Login", "NOTIFY_LOGINFAILED open login: " + loginInProgress);
            markLoginFinished();

        } else if (msg.what == NOTIFY_USERLOGIN) {
            performLogin();
        } else if (msg.what == NOTIFY_WEEDOUT) {
            TaoLog.Loge("Login", "NOTIFY_WEEDOUT open login: " + loginInProgress);
            markLoginFinished();

        } else if (msg.what == timeoutCode) {
            errorInfo = session.getApplicationContext().getResources()
                    .getString(TBResUtils.getStringResId(session.getApplicationContext(), "autologin_timeout"));
            if (session.getSessionType() == TBSessionData.SESSION_TYPE_COMP) {
                Toast t = Toast.makeText(session.getApplicationContext(), errorInfo, 5000);
                t.setGravity(Gravity.CENTER, 0, 0);
                t.show();

                pkt = new TBMsgPacket();
                pkt.setSessionData(session);
                cms = Message.obtain();
                cms.what = TBMsgMgr.MSG_TYPE_EXPORTDATA;
                cms.arg1 = TBCompMsgId.TBCOMP_MSG_LOGIN_FAIL;
                cms.obj = pkt;
                TBMsgMgr.getInstance().sendMessage(cms);
            } else if (TBSessionData.SESSION_TYPE_SDK == session.getSessionType()) {
                TBLoginFailure failure = new TBLoginFailure();
                failure.setErrorInfo(this.errorInfo);
                failure.setCheckCodeId(this.checkCodeId);
                failure.setCheckCodeUrl(this.checkCodeUrl);

                LoginCallback cb = (LoginCallback)session.getObserver();
                cb.onLoginFailure(failure);
            }
            TaoLog.Loge("Login", "AUTO_LOGIN_TIMEOUT open login: " + loginInProgress);
            markLoginFinished();

        } else if (msg.what == failCode) {
            // The rejected token is dropped, so the next attempt goes straight to a user login
            // instead of sending it again.
            this.loginToken = null;
            errorInfo = session.getApplicationContext().getResources()
                    .getString(TBResUtils.getStringResId(session.getApplicationContext(), "autologin_token_err"));
            if (session.getSessionType() == TBSessionData.SESSION_TYPE_COMP) {
                Toast t = Toast.makeText(session.getApplicationContext(), errorInfo, 5000);
                t.setGravity(Gravity.CENTER, 0, 0);
                t.show();
                // The COMP branch falls back to the login screen and keeps loginInProgress set
                // until a later report clears it.
                performLogin();
            } else if (TBSessionData.SESSION_TYPE_SDK == session.getSessionType()) {
                TBLoginFailure failure = new TBLoginFailure();
                failure.setErrorInfo(this.errorInfo);
                failure.setCheckCodeId(this.checkCodeId);
                failure.setCheckCodeUrl(this.checkCodeUrl);

                LoginCallback cb = (LoginCallback)session.getObserver();
                cb.onLoginFailure(failure);

                TaoLog.Loge("Login", "AUTO_LOGIN_TOKENERR open login: " + loginInProgress);
                markLoginFinished();
            }
        } else if (msg.what == networkErrorCode) {
            errorInfo = session.getApplicationContext().getResources()
                    .getString(TBResUtils.getStringResId(session.getApplicationContext(), "networkerr"));
            if (session.getSessionType() == TBSessionData.SESSION_TYPE_COMP) {
                Toast t = Toast.makeText(session.getApplicationContext(), errorInfo, 5000);
                t.setGravity(Gravity.CENTER, 0, 0);
                t.show();
                performLogin();
            } else if (TBSessionData.SESSION_TYPE_SDK == session.getSessionType()) {
                TBLoginFailure failure = new TBLoginFailure();
                failure.setErrorInfo(this.errorInfo);
                failure.setCheckCodeId(this.checkCodeId);
                failure.setCheckCodeUrl(this.checkCodeUrl);

                LoginCallback cb = (LoginCallback)session.getObserver();
                cb.onLoginFailure(failure);

                TaoLog.Loge("Login", "AUTO_LOGIN_NETWORKERR open login: " + loginInProgress);
                markLoginFinished();
            }
        }
        return false;
    }

    /**
     * 异步触发 登陆 0 使用 loadedListeners 中handler来回调，保证UI 的回调在ui中进行的
     */
    public synchronized String login(int id, Handler listener) {
        // Every call returns null, because this local hides the sid field; results reach callers
        // only through handlers.
        String sid = null;
        // While a login runs, later callers only register their Handler. The flag is set before
        // the thread starts and the method is synchronized, so two calls cannot start two threads.
        if (loginInProgress) {
            loadedListeners.put(new Integer(id), listener);
        } else {
            loadedListeners.put(new Integer(id), listener);
            markLoginStarted();
            // A one-thread ThreadPage runs this component's run() away from the caller's thread.
            ThreadPage boxThreadPage = new ThreadPage(1);
            boxThreadPage.execute(this, 1);
            boxThreadPage.setAutoDestory(true);
        }
        return sid;
    }

    /**
     * Worker-thread body: maps the doAutoLogin() result to a message for handleMessage().
     * successCode becomes NOTIFY_LOGINSUCESS and needUserLoginCode becomes NOTIFY_USERLOGIN; the
     * other codes are posted as they are.
     */
    @Override
    public void run() {
        int r = doAutoLogin();
        if (r == successCode) {
            this.handler.sendEmptyMessage(NOTIFY_LOGINSUCESS);
        } else if (r == failCode) {
            this.handler.sendEmptyMessage(failCode);
        } else if (r == timeoutCode) {
            this.handler.sendEmptyMessage(timeoutCode);
        } else if (r == needUserLoginCode) {
            TaoLog.Loge("Login", "login NOTIFY_USERLOGIN " + r);
            this.handler.sendEmptyMessage(NOTIFY_USERLOGIN);
        } else if (r == networkErrorCode) {
            this.handler.sendEmptyMessage(networkErrorCode);
        }
    }

    public void setAutoLogin(boolean aLogin) {
        this.autoLogin = aLogin;
    }

    public void setEcode(String ecode) {
        this.ecode = ecode;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    /**
     * doAutoLogin() expects this in the stored form, Base64 text of the encrypted token.
     */
    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    /**
     * Loads the inputs of the next login according to the session type and returns whether they
     * were accepted. An SDK session with null params chooses a session clear, loginType 2. COMP
     * needs a TBLoginParamsIn. SDK needs TBLoginParams for a password login, type 0, or
     * TBAutoLoginParams for a token login, type 1. Any other combination returns false before any
     * field changes.
     */
    @Override
    public boolean setParamsIn(Object params) {
        if (params == null) {
            boolean interSDKFlag = (TBSessionData.SESSION_TYPE_SDK == session.getSessionType()) ? true : false;
            if (interSDKFlag) {
                loginType = 2; // 清理用户session
                return true;
            }
            return false;
        }

        boolean bInternalTypeFlag = (session.getSessionType() == TBSessionData.SESSION_TYPE_COMP) ? true : false;
        if (bInternalTypeFlag) {
            if (false == (params instanceof TBLoginParamsIn)) {
                return false;
            }
            TBLoginParamsIn p = (TBLoginParamsIn)params;
            // A non-empty token wins: username and password keep their earlier values, and
            // doAutoLogin() uses the token.
            if (!StringUtils.isEmpty(p.getLoginToken())) {
                this.loginToken = p.getLoginToken();
            } else {
                this.loginToken = null;
                this.loginUsername = p.getUsername();
                this.loginPassword = p.getPassword();
            }
            this.autoLogin = p.getAutoLogin();
        } else {
            boolean interSDKFlag = (TBSessionData.SESSION_TYPE_SDK == session.getSessionType()) ? true : false;
            if (interSDKFlag) {
                if (false == (params instanceof TBLoginParams) && false == (params instanceof TBAutoLoginParams)) {
                    return false;
                }

                // 调用的是Login接口
                if (params instanceof TBLoginParams) {
                    TBLoginParams p = (TBLoginParams)params;
                    // With the token cleared, doAutoLogin() returns needUserLoginCode, which leads
                    // to performLogin() with these credentials.
                    this.loginToken = null;
                    this.loginUsername = p.getUsername();
                    this.loginPassword = p.getPassword();
                    this.checkCodeId = p.getCheckCodeId();
                    this.checkCode = p.getCheckCode();
                    loginType = 0; // 明确的Login
                } else if (params instanceof TBAutoLoginParams) { // registe的接口 使用此autologin
                    TBAutoLoginParams autologinParam = (TBAutoLoginParams)params;
                    this.loginToken = autologinParam.getLoginToken();
                    this.loginUsername = autologinParam.getUsernick();
                    loginType = 1; // register的token登陆
                }
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Keeps the instance's session and the static currentLoginSession equal.
     */
    @Override
    public synchronized void setSessionData(TBSessionData sessionData) {
        this.session = sessionData;
        currentLoginSession = sessionData;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setTopsession(String topSession) {
        this.topSession = topSession;
    }

    public void setUserId(String uId) {
        this.userId = uId;
    }

    public void setUsernick(String usernick) {
        this.usernick = usernick;
    }

    /**
     * 1.内部，直接执行接口 2.外部，根据 loginType
     */

    @Override
    public synchronized void start() {
        // COMP sessions always start a login. SDK sessions act on the loginType left by
        // setParamsIn(): 2 clears the session, 0 or 1 starts a login, and -1 does nothing.
        // loginType is then reset to -1, so each SDK start() needs its own setParamsIn() call
        // first.
        boolean bInternalFlag = (session.getSessionType() == TBSessionData.SESSION_TYPE_COMP) ? true : false;
        if (bInternalFlag) {
            // Passing the component's own handler registers it in loadedListeners under id 0.
            this.instance.login(0, handler);
        } else {
            boolean bExteralFlag = (TBSessionData.SESSION_TYPE_SDK == session.getSessionType()) ? true : false;
            if (bExteralFlag) {
                if (2 == loginType) {
                    LoginHelper.clearSession(session);
                } else if (0 == loginType || 1 == loginType) {
                    this.instance.login(0, handler);
                }
                loginType = -1; // 重置初值
            }
        }
    }

    /**
     * status 为0 表示操作失败 1为成功
     */
    public void userLoginCB(int status, String sid, String ecode) {
        // Reports a login finished elsewhere to every registered Handler. Status 0 sends
        // NOTIFY_LOGINFAILED. Status 1 stores sid and ecode and sends NOTIFY_LOGINSUCESS with the
        // sid as obj. Any other status does nothing, and does not clear loginInProgress. The
        // handlers stay registered after they are notified.
        if (status == 0) {
            Enumeration en = loadedListeners.elements();
            Handler tmpHandle = null;
            while (en.hasMoreElements()) {
                tmpHandle = (Handler)en.nextElement();
                if (tmpHandle != null) {
                    tmpHandle.sendEmptyMessage(NOTIFY_LOGINFAILED);
                }
            }
            // 通知完成

            this.markLoginFinished();
        } else if (status == 1) {
            this.sid = sid;
            this.ecode = ecode;

            Enumeration en = loadedListeners.elements();
            Message m = null;
            Handler tmpHandle = null;
            while (en.hasMoreElements()) {
                // Each handler needs its own Message, because one Message can be queued only once.
                m = Message.obtain();
                m.what = NOTIFY_LOGINSUCESS;
                m.obj = this.sid;
                tmpHandle = (Handler)en.nextElement();
                if (tmpHandle != null) {
                    tmpHandle.sendMessage(m);
                }
            }
            // 通知完成

            this.markLoginFinished();

        }
    }

}
