/*
 * Singleton pay component that turns pay input into a pay URL and then opens the payment. Callers
 * get it with getInstance(session), pass parameters to setParamsIn and call start. setParamsIn
 * fills payUrl and checks it; start runs run on compThread. For component sessions, run opens
 * AlipayActivity. For SDK sessions, it loads the URL into an AlipayNativeWebView on the UI thread.
 * Result codes come back through the Handler to handleMessage. There each code is wrapped in a
 * TBMsgPacket and exported through TBMsgMgr with a TBCompMsgId.
 */
package com.taobao.mtop.components.comp.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.taobao.util.TaoLog;

import com.taobao.mtop.components.comp.TBBaseComp;
import com.taobao.mtop.components.msg.TBCompMsgId;
import com.taobao.mtop.components.msg.TBMsgMgr;
import com.taobao.mtop.components.msg.TBMsgPacket;
import com.taobao.mtop.components.msg.TBService;
import com.taobao.mtop.components.msg.TBServices;
import com.taobao.mtop.components.sdk.wappay.TBWapPay;
import com.taobao.mtop.components.sdk.wappay.WapPayCallback;
import com.taobao.mtop.components.sdk.wappay.WapPayLoadListener;
import com.taobao.mtop.components.security.TBSessionData;
import com.taobao.mtop.components.system.util.Constants;
import com.taobao.mtop.components.system.util.TaoHelper;
import com.taobao.mtop.components.system.util.TaoUrlConfig;
import com.taobao.mtop.components.util.TBResUtils;
import com.taobao.tao.nativeWebView.UrlFilter;

public class TBPayComp extends TBBaseComp implements Handler.Callback {

    /**
     * PAY_ALIPAY_MSG_BASE and PAY_ALIPAY_ERROR have the same value, so a message carrying the base
     * value is handled as an error.
     */
    public static final int PAY_ALIPAY_MSG_BASE = 1599095129;
    public static final int PAY_ALIPAY_ERROR = 1599095129;
    public static final int PAY_ALIPAY_BACK_NEED_ORDER_AGAIN = 1599095134;
    // 出现了非法请求
    public static final int PAY_ALIPAY_ILLEGAL_CALL = 1599095135;
    // 返回成功
    public static final int PAY_ALIPAY_SUCCESS = 1599095133;

    /**
     * Created by the first getInstance call and reused afterwards; only its session is swapped.
     */
    private static TBPayComp instance = null;
    /**
     * Static mirror of the latest session, set together with session in the constructor and in
     * setSessionData.
     */
    protected static TBSessionData currentPaySession = null;
    private UrlFilter urlFilter;
    private NativeAlipayPayFilter payFilter;
    private WapPayLoadListener loadProgress = null;

    /**
     * Looked up by webviewId inside showWebView; used only for SDK sessions.
     */
    private AlipayNativeWebView webView;
    /**
     * 支付网址
     */
    private String payUrl = "";
    /**
     * 支付WebView的ID
     */
    private int webviewId = 0;
    /**
     * Handled in handleMessage by session type: SDK sessions call the observer's onResult, and
     * component sessions export a login-needed message.
     */
    public static final int PAY_START_LOGIN = 1599095132;

    /**
     * The Handler is created with this class as callback, so its messages reach handleMessage on
     * the Looper of the thread that builds the singleton. The session context must be an Activity
     * for the filter lookup.
     */
    private TBPayComp(TBSessionData sessionData) {
        handler = new Handler(this);
        this.session = sessionData;
        currentPaySession = sessionData;
        payFilter = NativeAlipayPayFilter.getInstance((Activity) session.getContext());
    }

    /**
     * Returns null unless trade number, order id and sid are all non-null. If the configured base
     * URL is missing, it falls back to TBPayParamIn.tostring. Otherwise the trade number is
     * appended directly to the base, so the base must end with the key for it. Example: trade T1,
     * order O1, sid S1, no tcode or refer gives base + "T1&pay_order_id=O1&s_id=S1&tcode=&refer=".
     */
    private String buildPayUrl(TBPayParamIn paramIn) {
        String payUrl = null;
        if (paramIn.getTradeNo() != null && paramIn.getOrderNo() != null && paramIn.getUserSid() != null) {
            String baseUrl = TaoUrlConfig.getUrl(session, TBResUtils.getStringResId(session.getContext(), "alipay_pay_url"));

            if (baseUrl == null) {
                payUrl = paramIn.tostring();
                return payUrl;
            }

            payUrl = baseUrl + paramIn.getTradeNo() + "&" + "pay_order_id=" + paramIn.getOrderNo() + "&"
                    + "s_id=" + paramIn.getUserSid() + "&" + "tcode=" + paramIn.getTCode() + "&"
                    + "refer=" + paramIn.getRefer();
        }
        return payUrl;
    }

    /**
     * Accepts a URL only when Constants.getUrlParameter finds alipay_trade_no= and pay_order_id=,
     * plus either sid= or s_id=. This is the check that decides the result of setParamsIn.
     */
    private final boolean isPayUrl(String url) {
        if (Constants.getUrlParameter(url, "alipay_trade_no=") == null || Constants.getUrlParameter(url, "pay_order_id=") == null) {
            return false;
        }
        String sid = Constants.getUrlParameter(url, "sid=");
        if (sid == null) {
            sid = Constants.getUrlParameter(url, "s_id=");
            if (sid == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Synchronized so that two callers cannot build two instances. Every non-null session passed
     * later replaces the stored one through setSessionData, which also prepares a fresh thread for
     * start.
     */
    public static synchronized TBPayComp getInstance(TBSessionData sessionData) {
        if (instance == null) {
            instance = new TBPayComp(sessionData);
        }
        if (instance != null && sessionData != null) {
            instance.setSessionData(sessionData);
        }
        return instance;
    }

    /**
     * 获得TBPayComp提供的服务
     */
    public static TBServices getServices() {
        // Adds an entry to the shared services on every call and returns that same collection.
        services.addService(new TBService("com.taobao.mtop.components.comp.pay", TBPayComp.class.getName()));
        return services;
    }

    /**
     * Returns the text after the first occurrence of key, up to the next "&" or the end of the
     * string. It returns null when url is null or the key is absent. Example: "a?sid=42&x=1" with
     * "sid=" gives "42".
     */
    public static final String getUrlSid(String url, String key) {
        String sid = null;
        if (url != null) {
            int sidStart = url.indexOf(key);
            if (sidStart != -1) {
                String sidTemp = url.substring(sidStart);
                int sidEnd = sidTemp.indexOf("&");
                if (sidEnd != -1) {
                    sid = sidTemp.substring(key.length(), sidEnd);
                } else {
                    sid = sidTemp.substring(key.length());
                }
            }
        }
        return sid;
    }

    /**
     * 
     * 判断是否已经登录. 已经登录返回true 没有登录返回false
     * 
     * @return
     */
    public final boolean Is_Already_Login() {
        // Both indexes are taken before payUrl is changed, so at most one parameter is appended.
        // Example: a URL holding only "s_id=S1" gets "&sid=S1" added, and a second call finds both
        // keys and appends nothing. Callers therefore rely on this method also to put both keys
        // into payUrl.
        boolean isLogin = false;
        if (payUrl != null) {
            int s_id_index = payUrl.indexOf("s_id=");
            int sid_index = payUrl.indexOf("sid=");
            if (-1 != sid_index || -1 != s_id_index) {
                // 拼凑支付URL,把s_id和sid都拼上
                if (-1 == s_id_index) {
                    String sid = getUrlSid(payUrl, "sid=");
                    payUrl += "&" + "s_id=" + sid;
                }
                if (-1 == sid_index) {
                    String s_id = getUrlSid(payUrl, "s_id=");
                    payUrl += "&" + "sid=" + s_id;
                }
                isLogin = true;
            }
        }
        return isLogin;
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case PAY_ALIPAY_ERROR: {
                TBPayParamOut paramOut = new TBPayParamOut();
                paramOut.SetPayReturnvalue((String) message.obj);
                TBMsgPacket msgReturn = new TBMsgPacket();
                msgReturn.setSessionData(session);
                msgReturn.setParam(paramOut);
                Message msg = new Message();
                msg.what = TBMsgMgr.MSG_TYPE_EXPORTDATA;
                msg.arg1 = TBCompMsgId.TBCOMP_MSG_ALIPAY_FAILED;
                msg.obj = msgReturn;
                TBMsgMgr.getInstance().sendMessage(msg);
            }
                break;
            // This value is posted by sendUrlErrorMessage and is reported as a URL error.
            case 1599095130: {
                TBPayParamOut paramOut = new TBPayParamOut();
                paramOut.SetPayReturnvalue((String) message.obj);
                TBMsgPacket msgReturn = new TBMsgPacket();
                msgReturn.setSessionData(session);
                msgReturn.setParam(paramOut);
                Message msg = new Message();
                msg.what = TBMsgMgr.MSG_TYPE_EXPORTDATA;
                msg.arg1 = TBCompMsgId.TBCOMP_MSG_ALIPAY_URL_ERROR;
                msg.obj = msgReturn;
                TBMsgMgr.getInstance().sendMessage(msg);
            }
                break;
            case PAY_START_LOGIN: {
                // Any session type other than SDK or component produces no output for this code.
                if (TBSessionData.SESSION_TYPE_SDK == session.getSessionType()) {
                    if (session != null && session.getObserver() != null) {
                        ((WapPayCallback) session.getObserver()).onResult();
                    }
                } else if (session.getSessionType() == TBSessionData.SESSION_TYPE_COMP) {
                    TBPayParamOut paramOut = new TBPayParamOut();
                    paramOut.SetPayReturnvalue((String) message.obj);
                    TBMsgPacket msgReturn = new TBMsgPacket();
                    msgReturn.setSessionData(session);
                    msgReturn.setParam(paramOut);
                    Message msg = new Message();
                    msg.what = TBMsgMgr.MSG_TYPE_EXPORTDATA;
                    msg.arg1 = TBCompMsgId.TBCOMP_MSG_ALIPAY_LOGIN_NEED;
                    msg.obj = msgReturn;
                    TBMsgMgr.getInstance().sendMessage(msg);
                }
            }
                break;
            case PAY_ALIPAY_SUCCESS: {
                TBPayParamOut paramOut = new TBPayParamOut();
                paramOut.SetPayReturnvalue((String) message.obj);
                TBMsgPacket msgReturn = new TBMsgPacket();
                msgReturn.setSessionData(session);
                msgReturn.setParam(paramOut);
                Message msg = new Message();
                msg.what = TBMsgMgr.MSG_TYPE_EXPORTDATA;
                msg.arg1 = TBCompMsgId.TBCOMP_MSG_ALIPAY_SUCCESS;
                msg.obj = msgReturn;
                TBMsgMgr.getInstance().sendMessage(msg);
            }
                break;
            case PAY_ALIPAY_BACK_NEED_ORDER_AGAIN:
            case PAY_ALIPAY_ILLEGAL_CALL: {
                // Only component sessions, or a null session, export these two codes; other
                // session types drop the message.
                if (session != null && session.getSessionType() != TBSessionData.SESSION_TYPE_COMP) {
                } else {
                    TBPayParamOut paramOut = new TBPayParamOut();
                    paramOut.SetPayReturnvalue((String) message.obj);
                    TBMsgPacket msgReturn = new TBMsgPacket();
                    msgReturn.setSessionData(session);
                    msgReturn.setParam(paramOut);
                    Message msg = new Message();
                    msg.what = TBMsgMgr.MSG_TYPE_EXPORTDATA;
                    // One shared block serves both codes; only arg1 tells the receiver whether the
                    // call was illegal or the order must be placed again.
                    if (message.what == PAY_ALIPAY_ILLEGAL_CALL) {
                        msg.arg1 = TBCompMsgId.TBCOMP_MSG_ALIPAY_ERR_ILLEGAL_CALL;
                    } else {
                        msg.arg1 = TBCompMsgId.TBCOMP_MSG_ALIPAY_ORDER_START_AGAIN;
                    }
                    msg.obj = msgReturn;
                    TBMsgMgr.getInstance().sendMessage(msg);
                }
            }
                break;
            default:
                break;
        }
        // Returning false lets Handler also run its own handleMessage after this callback.
        return false;
    }

    @Override
    public void run() { // 支付功能
        // Runs on compThread. The && order matters: Is_Already_Login first completes payUrl with
        // sid and s_id, so the filter and the Activity both see the completed URL. Nothing starts
        // if the URL has no sid or the filter claims it.
        if (session.getSessionType() == TBSessionData.SESSION_TYPE_COMP) {
            if (Is_Already_Login() && !payFilter.filtData(payUrl)) {
                Intent intent = new Intent();
                intent.setClass(session.getContext(), AlipayActivity.class);
                intent.putExtra("alipay_url", payUrl);
                session.getContext().startActivity(intent);
                Message msg = new Message();
                msg.what = 1599095131;
                sendMessage(msg);
            }
        } else if (TBSessionData.SESSION_TYPE_SDK == session.getSessionType()) {
            // WebView只能在UI线程里操作
            ((Activity) session.getContext()).runOnUiThread(new Runnable() {
                public void run() {
                    showWebView();
                }
            });
        }
    }

    private void showWebView() {
        // The view with webviewId must be an AlipayNativeWebView in this Activity, or the cast
        // fails.
        webView = (AlipayNativeWebView) ((Activity) session.getContext()).findViewById(webviewId);
        // The login check also appends the missing sid or s_id before the URL is loaded.
        if (payUrl != null && Is_Already_Login()) {
            urlFilter = new AlipayUrlFilter(null, session.getContext());
            ((AlipayUrlFilter) urlFilter).setFilterObserver((WapPayCallback) session.getObserver());
            webView.setFilter(urlFilter);
            // A custom WebViewClient is installed only when the caller supplied a load listener;
            // otherwise the view keeps its current client.
            if (null != loadProgress) {
                webView.setWebViewClient(new PayWebViewClient(urlFilter, webView, loadProgress));
            }

            String hardnessInfo = TaoHelper.getHardnessInfo(session);
            // The URL passed to the view is built by Constants.isParameter from payUrl and the
            // hardware info string.
            webView.loadNative(Constants.isParameter(payUrl, hardnessInfo));
        }
    }

    /**
     * Returns false when no handler exists; otherwise it returns the result of
     * Handler.sendMessage.
     */
    public boolean sendMessage(Message msg) {
        if (null != handler) {
            return handler.sendMessage(msg);
        }
        return false;
    }

    /**
     * Posts code 1599095130 with a fixed error text, which handleMessage turns into
     * TBCOMP_MSG_ALIPAY_URL_ERROR.
     */
    public boolean sendUrlErrorMessage() {
        Message msg = new Message();
        msg.what = 1599095130;
        msg.obj = "URL不是支付的链接";
        if (null != handler) {
            return handler.sendMessage(msg);
        }
        return false;
    }

    @Override
    public boolean setParamsIn(Object objParam) {
        if (objParam == null) {
            return false;
        }

        if (session.getSessionType() == TBSessionData.SESSION_TYPE_COMP) {
            if (objParam instanceof TBPayParamIn) {
                TBPayParamIn paramIn = (TBPayParamIn) objParam;
                payUrl = paramIn.GetCompletePayurl();
                if (payUrl == null) {
                    payUrl = buildPayUrl(paramIn);
                    if (payUrl == null) {
                        return false;
                    }
                }
            } else {
                return false;
            }
        } else if (TBSessionData.SESSION_TYPE_SDK == session.getSessionType()) {
            if (objParam instanceof TBWapPay.Param) {
                TBWapPay.Param param = (TBWapPay.Param) objParam;
                payUrl = param.url;
                this.webviewId = param.webviewId;
                this.loadProgress = param.loadProg;
                if (payUrl == null || webviewId == 0) {
                    return false;
                }
            } else {
                return false;
            }

        }

        // Whatever branch filled payUrl, the result is true only when isPayUrl accepts it.
        if (isPayUrl(payUrl)) {
            return true;
        }

        return false;
    }

    @Override
    public synchronized void setSessionData(TBSessionData sessionData) {
        this.session = sessionData;
        currentPaySession = sessionData;
        payFilter = NativeAlipayPayFilter.getInstance((Activity) sessionData.getContext());
        compThread = new Thread(this);
    }

    @Override
    public synchronized void start() {
        try {
            compThread.start();
        } catch (Exception e) {
            TaoLog.Logi("Exception :", e.getMessage());
            e.printStackTrace();
        }
    }
}
