/*
 * Drives an order page flow. setParamsIn turns caller input into an order URL in the shared url
 * field and accepts it only if it carries one of three parameter sets. start then runs run() on
 * the thread made by setSessionData, and run may first fetch a tks value before opening
 * OrderActivity (component sessions) or loading a web view in the caller's activity (SDK
 * sessions). URL-hit events posted to the main-looper handler become TBMsgMgr export messages for
 * component sessions or OrderCallback calls for SDK sessions. One instance is shared through a
 * static field, so each getInstance with a session replaces both the session and the worker thread
 * before the next start.
 */
package com.taobao.mtop.components.comp.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.util.TaoLog;

import com.taobao.mtop.components.comp.TBBaseComp;
import com.taobao.mtop.components.comp.taoke.TaoKeResponse;
import com.taobao.mtop.components.comp.taoke.TaoKeThread;
import com.taobao.mtop.components.msg.TBCompMsgId;
import com.taobao.mtop.components.msg.TBMsgMgr;
import com.taobao.mtop.components.msg.TBMsgPacket;
import com.taobao.mtop.components.msg.TBService;
import com.taobao.mtop.components.msg.TBServices;
import com.taobao.mtop.components.sdk.order.TBorderPay;
import com.taobao.mtop.components.sdk.order.OrderWebViewListener;
import com.taobao.mtop.components.sdk.order.OrderCallback;
import com.taobao.mtop.components.security.TBSessionData;
import com.taobao.mtop.components.system.util.Constants;
import com.taobao.mtop.components.system.util.TaoHelper;
import com.taobao.mtop.components.system.util.TaoUrlConfig;
import com.taobao.mtop.components.util.TBResUtils;
import com.taobao.tao.nativeWebView.UrlFilter;

public class TBOrderComp extends TBBaseComp implements Handler.Callback {
    /**
     * Event codes handled by handleMessage; ORDER_BASE_EVENT has the same value as
     * ORDER_ALIPAY_URL_HITTED.
     */
    public static final int ORDER_ALIPAY_URL_HITTED = 1600;
    public static final int ORDER_BASE_EVENT = 1600;
    public static final int ORDER_COMP_ILLEGAL_CALL = 1603;
    public static final int ORDER_LOGIN_URL_HITTED = 1602;
    public static final int ORDER_WWWap_URL_HITTED = 1601;
    public static final String Order_URL = "order_url";
    /**
     * Single shared instance, created lazily under the class lock in getInstance.
     */
    private static TBOrderComp instance = null;
    /**
     * Static mirror of the session, updated by the constructor and by every setSessionData call.
     */
    protected static TBSessionData currentOrderSession = null;
    private OrderWebViewListener loadProgress;
    private OrderNativeWebView webView;
    private UrlFilter urlFilter;
    private String url = "";
    /**
     * Zero means no view id was given; setParamsIn rejects SDK input that leaves it at zero.
     */
    private int webViewId = 0;
    private String pid = null;
    private String nick = null;
    private String sessionKey = null;
    private String itemNumId = null;
    /**
     * Set on the main thread by handleMessage and polled by run on the worker thread, hence
     * volatile.
     */
    private volatile boolean tkReceived = false;

    private TBOrderComp(TBSessionData sessionData) {
        // Bound to the main looper, so handleMessage always runs on the UI thread. The wait loop
        // in run ends only when this handler delivers TAOKE_SPREAD_LINK_GETTED, so run must not
        // block the main thread itself.
        this.handler = new Handler(Looper.getMainLooper(), this);
        this.session = sessionData;
        currentOrderSession = sessionData;

    }

    /**
     * Picks the first complete parameter set in this order: cart id and sid, order id and sid,
     * item id with auction type and sid. The base URL for that set comes from TaoUrlConfig under a
     * string resource name. When it is null, paramIn.tostring() builds a default URL instead.
     * Returns null when no set is complete. Only the item branch writes itemNumId.
     */
    private String buildOrderUrl(TBOrderParamIn paramIn) {
        String orderUrl = null;
        if ((paramIn.getCartId() != null)
                && (paramIn.getSid() != null)) {
            String baseUrl = TaoUrlConfig.getUrl(
                    this.session, TBResUtils
                            .getStringResId(this.session.getContext(), "orderbaseurl"));

            if (baseUrl == null) {
                orderUrl = paramIn.tostring();
            } else {
                // Example: cart id C1 and sid S1 fill the two placeholders; with cart type 1 the
                // result then gets "&cartType=1" appended.
                baseUrl = baseUrl.replace("#cart_id_content#",
                        paramIn.getCartId()).replace("#sid_content#",
                        paramIn.getSid());
                // A cart type of -1, the default when no cart constructor or setter ran, is sent
                // as 2.
                if (paramIn.getCartType() >= 0) {
                    orderUrl= new StringBuilder(String.valueOf(baseUrl)).append("&cartType=").append(paramIn.getCartType()).toString();
                } else {
                    orderUrl= new StringBuilder(String.valueOf(baseUrl)).append("&cartType=2").toString();
                }
            }
        } else if ((paramIn.getOrderId() != null)
                && (paramIn.getSid() != null)) {
            String baseUrl = TaoUrlConfig.getUrl(
                    this.session, TBResUtils.getStringResId(
                            this.session.getContext(), "boughtlist_to_order_detail_keyword"));
            if (baseUrl == null) {
                orderUrl = paramIn.tostring();
            } else {
                // The configured value is treated as a bare path, because "?" is appended to it
                // directly.
                orderUrl = String
                        .valueOf(baseUrl)
                        + "?"
                        + "pay_order_id="
                        + paramIn.getOrderId() + "&" + "sid=" + paramIn.getSid();
            }
        } else if ((paramIn.getItemId() != null)
                && (paramIn.getAuctionType() != null)
                && (paramIn.getSid() != null)) {
            String baseUrl = TaoUrlConfig.getUrl(
                    this.session, TBResUtils
                            .getStringResId(this.session.getContext(), "order_url_keyword"));
            if (baseUrl == null) {
                orderUrl = paramIn.tostring();
                this.itemNumId = Constants.getUrlParameter(orderUrl,
                        "item_num_id=");
            } else {
                // getSkuId returns "" for a missing sku, so "sku_id=" is always present even when
                // it has no value.
                baseUrl = String
                        .valueOf(baseUrl)
                        + "?"
                        + "item_num_id="
                        + paramIn.getItemId() + "&" + "sid="
                        + paramIn.getSid() + "&"
                        + "auction_type=" + paramIn.getAuctionType()
                        + "&" + "sku_id=" + paramIn.getSkuId();
                orderUrl = baseUrl;
                this.itemNumId = paramIn.getItemId();
            }
        }
        return orderUrl;
    }

    /**
     * The URL travels under the "order_url" key, the same string as Order_URL, and the session
     * context starts the activity.
     */
    private void openOrderActivity() {
        Intent intent = new Intent();
        intent.setClass(this.session.getContext(), OrderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("order_url", this.url);
        intent.putExtras(bundle);
        this.session.getContext().startActivity(intent);
    }

    /**
     * The indexOf test is a quick pre-check; getUrlParameter must also return a value for the URL
     * to count as having tks.
     */
    private boolean hasTksParam(String url) {
        return (url.indexOf("tks=") != -1) && (Constants.getUrlParameter(url, "tks=") != null);
    }


    /**
     * The session context must be an Activity whose layout holds an OrderNativeWebView with
     * webViewId. The filter is always installed, but the client is replaced only when a load
     * listener was supplied. The URL is loaded after Constants.isParameter combines it with
     * TaoHelper.getHardnessInfo's string.
     */
    private void showWebView() {
        this.webView = ((OrderNativeWebView) ((Activity) this.session.getContext()).findViewById(this.webViewId));
        if (this.url != null) {
            this.urlFilter = new OrderUrlFilter(null, this.session.getContext());
            this.webView.setFilter(this.urlFilter);
            if (this.loadProgress != null) {
               this.webView.setWebViewClient(new OrderWebViewClient(this.urlFilter, this.webView, this.loadProgress));
            }
            String hardnessInfo = TaoHelper.getHardnessInfo(this.session);
            this.webView.loadNative(Constants.isParameter(this.url, hardnessInfo));
        }
    }


    /**
     * Accepts the same three parameter sets buildOrderUrl produces, but the cart set must also
     * carry cartType. A caller's complete URL must pass this check too.
     */
    private final boolean isStandardOrderUrl(String url){
        TaoLog.Logi("CheckURLStandardOrder", url);
        return (((Constants.getUrlParameter(url, "cart_id=") != null)
                && (Constants.getUrlParameter(url, "sid=") != null) && (Constants
                .getUrlParameter(url, "cartType=") != null))
                || ((Constants.getUrlParameter(url,
                "pay_order_id=") != null) && (Constants
                .getUrlParameter(url, "sid=") != null)) || ((Constants
                .getUrlParameter(url, "item_num_id=") != null)
                && (Constants.getUrlParameter(url,
                "auction_type=") != null) && (Constants
                .getUrlParameter(url, "sid=") != null)));
    }


    /**
     * Session types other than component and SDK are not dispatched at all.
     */
    private void dispatchBySessionType(){
        if (this.session.getSessionType() == TBSessionData.SESSION_TYPE_COMP) {
            openOrderActivity();
        } else if (TBSessionData.SESSION_TYPE_SDK == this.session.getSessionType()) {
            // WebView只能在UI线程里操作
            ((Activity) this.session.getContext()).runOnUiThread(new Runnable() {
                public void run() {
                    showWebView();
                }
            });
        }
    }

    /**
     * The first call creates the instance. Every call with a non-null session then goes through
     * setSessionData, so a new compThread exists for the next start.
     */
    public static synchronized TBOrderComp getInstance(TBSessionData session) {
        if (instance == null){
            instance = new TBOrderComp(session);
        }
        if ((instance != null) && (session != null)){
            instance.setSessionData(session);
        }
        return instance;
    }

    /**
     * Adds an entry mapping the package name to this class name to the inherited services
     * collection and returns that collection.
     */
    public static TBServices getServices(){
        services.addService(new TBService("com.taobao.mtop.components.comp.order", TBOrderComp.class.getName()));
        return services;
    }

    /**
     * The three URL-hit cases take the hit URL from msg.obj. Component sessions wrap it in
     * TBOrderParamOut inside a TBMsgPacket and post MSG_TYPE_EXPORTDATA, with arg1 naming the
     * event. SDK sessions call the OrderCallback observer instead. Returning false lets Handler
     * also run its own handleMessage.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case ORDER_ALIPAY_URL_HITTED:
                if (this.session.getSessionType() == TBSessionData.SESSION_TYPE_COMP) {
                    TBOrderParamOut payParamOut = new TBOrderParamOut();
                    payParamOut.SetReturnUrlvalue((String) msg.obj);
                    TBMsgPacket payPacket = new TBMsgPacket();
                    payPacket.setSessionData(this.session);
                    payPacket.setParam(payParamOut);
                    Message payMessage = new Message();
                    payMessage.what = TBMsgMgr.MSG_TYPE_EXPORTDATA;
                    payMessage.arg1 = TBCompMsgId.TBCOMP_MSG_ORDER_PAY_URL_HITTED;
                    payMessage.obj = payPacket;
                    TBMsgMgr.getInstance().sendMessage(payMessage);
                } else if ((TBSessionData.SESSION_TYPE_SDK == this.session.getSessionType())
                        && (this.session != null)
                        && (this.session.getObserver() != null)) {
                    // The web view set by showWebView is navigated back before the pay result is
                    // reported.
                    this.webView.back();
                    ((OrderCallback) this.session.getObserver())
                            .onPayResult((String) msg.obj);
                }
                break;
            case ORDER_WWWap_URL_HITTED:
                if (this.session.getSessionType() == TBSessionData.SESSION_TYPE_COMP) {
                    TBOrderParamOut wwParamOut = new TBOrderParamOut();
                    wwParamOut.SetReturnUrlvalue((String) msg.obj);
                    TBMsgPacket wwPacket = new TBMsgPacket();
                    wwPacket.setSessionData(this.session);
                    wwPacket.setParam(wwParamOut);
                    Message wwMessage = new Message();
                    wwMessage.what = TBMsgMgr.MSG_TYPE_EXPORTDATA;
                    wwMessage.arg1 = TBCompMsgId.TBCOMP_MSG_ORDER_WW_URL_HITTED;
                    wwMessage.obj = wwPacket;
                    TBMsgMgr.getInstance().sendMessage(wwMessage);
                } else if ((TBSessionData.SESSION_TYPE_SDK == this.session.getSessionType())
                        && (this.session != null)
                        && (this.session.getObserver() != null)) {
                    ((OrderCallback) this.session.getObserver())
                            .onRedirect((String) msg.obj);
                }
                break;
            case ORDER_LOGIN_URL_HITTED:
                // SDK sessions only get onClose here; the login URL in msg.obj is not passed on.
                if (TBSessionData.SESSION_TYPE_SDK == this.session.getSessionType()) {
                    if ((this.session != null) && (this.session.getObserver() != null)) {
                        ((OrderCallback)this.session.getObserver()).onClose();
                    }
                } else if (this.session.getSessionType() == TBSessionData.SESSION_TYPE_COMP) {
                    TBOrderParamOut loginParamOut = new TBOrderParamOut();
                    loginParamOut.SetReturnUrlvalue((String) msg.obj);
                    TBMsgPacket loginPacket = new TBMsgPacket();
                    loginPacket.setSessionData(this.session);
                    loginPacket.setParam(loginParamOut);
                    Message loginMessage = new Message();
                    loginMessage.what = TBMsgMgr.MSG_TYPE_EXPORTDATA;
                    loginMessage.arg1 = TBCompMsgId.TBCOMP_MSG_ORDER_LOGIN_NEED;
                    loginMessage.obj = loginPacket;
                    TBMsgMgr.getInstance().sendMessage(loginMessage);
                }
                break;
        
                // 意外调用处理
            case ORDER_COMP_ILLEGAL_CALL:
                // Handled the same way for every session type: the message text becomes the return
                // URL of the exported packet.
                TBOrderParamOut illegalParamOut = new TBOrderParamOut(
                        (String) msg.obj);
                TBMsgPacket illegalPacket = new TBMsgPacket();
                illegalPacket.setSessionData(this.session);
                illegalPacket.setParam(illegalParamOut);
                Message illegalMessage = new Message();
                illegalMessage.what = TBMsgMgr.MSG_TYPE_EXPORTDATA;
                illegalMessage.arg1 = TBCompMsgId.TBCOMP_MSG_ORDER_ERR_ILLEGAL_CALL;
                illegalMessage.obj = illegalPacket;
                TBMsgMgr.getInstance().sendMessage(illegalMessage);
                break;
            case TaoKeThread.TAOKE_SPREAD_LINK_GETTED:{
                if (msg.obj != null) {
                    TaoKeResponse response = (TaoKeResponse) msg.obj;
                    // The tks value taken from click_url is appended to url; a failed or empty
                    // response leaves url unchanged.
                    if ((response.result) && (response.click_url != null)
                            && (!"".equals(response.click_url))) {
                        String tks = Constants.getUrlParameter(
                                response.click_url, "tks=");
                        this.url = new StringBuilder(String.valueOf(this.url))
                                .append("&").append("tks=").append(tks)
                                .toString();
                    }
                }

                // The flag is set whether or not a tks was found, so the wait in run always ends
                // once this message arrives. The break leaves the switch.
                synchronized (this) {
                    this.tkReceived = true;
                    break;
                }
            }
        }
        return false;
    }

    /**
     * Dispatches at once when neither pid nor nick is given, or when no item id is known.
     * Otherwise it looks up tks only if the URL lacks one.
     */
    @Override
    public void run() {
        // With a pid or nick and an item id, fetch the tks parameter first and wait for it
        if (((this.pid == null) || ("".equals(this.pid))) && ((this.nick == null) || ("".equals(this.nick)))){
            dispatchBySessionType();
        }else if ((this.itemNumId == null) || ("".equals(this.itemNumId))){
            dispatchBySessionType();
        }else{
            if (!hasTksParam(this.url)) {
                // Cleared before the lookup so that a flag left true by an earlier lookup cannot
                // end the wait early.
                this.tkReceived = false;
                // Calling run directly executes the lookup on this worker thread before polling
                // begins.
                new TaoKeThread(this.session, this.itemNumId, this.handler,
                       this.pid, this.nick, this.sessionKey).run();
                try {
                    Thread.sleep(50L);
                } catch (InterruptedException e) {
                }
                // Polls every 50 ms with no timeout and ignores interrupts; only handleMessage
                // setting tkReceived ends the loop.
                while (!this.tkReceived)
                    try {
                        Thread.sleep(50L);
                    } catch (InterruptedException e) {
                    }
            }
            dispatchBySessionType();
        }
    }

    /**
     * Returns false before the constructor has set the handler; otherwise it returns
     * Handler.sendMessage's result.
     */
    public boolean sendMessage(Message msg) {
        if (this.handler == null) {
            return false;
        }
        return this.handler.sendMessage(msg);
    }

//    设置参数
    @Override
    public boolean setParamsIn(Object params){
        boolean valid = false;
        if (params != null) {
            if (this.session.getSessionType() == TBSessionData.SESSION_TYPE_COMP) {
                TBOrderParamIn paramIn = (TBOrderParamIn) params;
                // A caller's complete URL takes priority over the separate fields; an empty one
                // reads as null.
                this.url = paramIn.GetCompleteUrl();
                this.pid = paramIn.getPid();
                this.sessionKey = paramIn.getSessionkey();
                this.nick = paramIn.getNick();
                if (this.url == null) {
                    // Cleared first because buildOrderUrl sets itemNumId only for the item branch.
                    this.itemNumId = null;
                    String orderUrl = buildOrderUrl(paramIn);
                    if (orderUrl == null) {
                        return valid;
                    }
                    this.url = orderUrl;
                } else {
                    this.itemNumId = Constants.getUrlParameter(this.url, "item_num_id=");
                }
            } else if (TBSessionData.SESSION_TYPE_SDK == this.session.getSessionType()) {
                TBorderPay.Param param = (TBorderPay.Param) params;
                this.url = param.url;
                this.webViewId = param.webviewId;
                this.loadProgress = param.loadProg;
                this.pid = param.m_pid;
                this.sessionKey = param.m_sessionKet;
                this.nick = param.m_nick;
                if ((this.url == null) || (this.webViewId == 0)) {
                    return valid;
                }
                this.itemNumId = Constants.getUrlParameter(this.url, "item_num_id=");
            }
            valid = isStandardOrderUrl(this.url);
        }
        return valid;
    }

    @Override
    public synchronized void setSessionData(TBSessionData sessionData) {
        this.session = sessionData;
        currentOrderSession = sessionData;
        this.compThread = new Thread(this);
    }

    @Override
    public synchronized void start() {
        // A second start on the same thread throws IllegalThreadStateException, which is logged
        // and swallowed here.
        try {
            this.compThread.start();
        } catch (Exception e) {
            TaoLog.Logi("Exception :", e.getMessage());
            e.printStackTrace();
        }
    }
}
