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
    public static final int ORDER_ALIPAY_URL_HITTED = 1600;
    public static final int ORDER_BASE_EVENT = 1600;
    public static final int ORDER_COMP_ILLEGAL_CALL = 1603;
    public static final int ORDER_LOGIN_URL_HITTED = 1602;
    public static final int ORDER_WWWap_URL_HITTED = 1601;
    public static final String Order_URL = "order_url";
    private static TBOrderComp instance = null;
    protected static TBSessionData currentOrderSession = null;
    private OrderWebViewListener loadProgress;
    private OrderNativeWebView webView;
    private UrlFilter urlFilter;
    private String url = "";
    private int webViewId = 0;
    private String pid = null;
    private String nick = null;
    private String sessionKey = null;
    private String itemNumId = null;
    private volatile boolean tkReceived = false;

    private TBOrderComp(TBSessionData paramTBSessionData) {
        this.handler = new Handler(Looper.getMainLooper(), this);
        this.session = paramTBSessionData;
        currentOrderSession = paramTBSessionData;

    }

    private String buildOrderUrl(TBOrderParamIn paramTBOrderParamIn) {
        String localObject = null;
        if ((paramTBOrderParamIn.getCartId() != null)
                && (paramTBOrderParamIn.getSid() != null)) {
            String str = TaoUrlConfig.getUrl(
                    this.session, TBResUtils
                            .getStringResId(this.session.getContext(), "orderbaseurl"));

            if (str == null) {
                localObject = paramTBOrderParamIn.tostring();
            } else {
                str = str.replace("#cart_id_content#",
                        paramTBOrderParamIn.getCartId()).replace("#sid_content#",
                        paramTBOrderParamIn.getSid());
                if (paramTBOrderParamIn.getCartType() >= 0) {
                    localObject= new StringBuilder(String.valueOf(str)).append("&cartType=").append(paramTBOrderParamIn.getCartType()).toString();
                } else {
                    localObject= new StringBuilder(String.valueOf(str)).append("&cartType=2").toString();
                }
            }
        } else if ((paramTBOrderParamIn.getOrderId() != null)
                && (paramTBOrderParamIn.getSid() != null)) {
            String str = TaoUrlConfig.getUrl(
                    this.session, TBResUtils.getStringResId(
                            this.session.getContext(), "boughtlist_to_order_detail_keyword"));
            if (str == null) {
                localObject = paramTBOrderParamIn.tostring();
            } else {
                localObject = String
                        .valueOf(str)
                        + "?"
                        + "pay_order_id="
                        + paramTBOrderParamIn.getOrderId() + "&" + "sid=" + paramTBOrderParamIn.getSid();
            }
        } else if ((paramTBOrderParamIn.getItemId() != null)
                && (paramTBOrderParamIn.getAuctionType() != null)
                && (paramTBOrderParamIn.getSid() != null)) {
            String str = TaoUrlConfig.getUrl(
                    this.session, TBResUtils
                            .getStringResId(this.session.getContext(), "order_url_keyword"));
            if (str == null) {
                localObject = paramTBOrderParamIn.tostring();
                this.itemNumId = Constants.getUrlParameter(localObject,
                        "item_num_id=");
            } else {
                str = String
                        .valueOf(str)
                        + "?"
                        + "item_num_id="
                        + paramTBOrderParamIn.getItemId() + "&" + "sid="
                        + paramTBOrderParamIn.getSid() + "&"
                        + "auction_type=" + paramTBOrderParamIn.getAuctionType()
                        + "&" + "sku_id=" + paramTBOrderParamIn.getSkuId();
                localObject = str;
                this.itemNumId = paramTBOrderParamIn.getItemId();
            }
        }
        return localObject;
    }

    private void openOrderActivity() {
        Intent localIntent = new Intent();
        localIntent.setClass(this.session.getContext(), OrderActivity.class);
        Bundle localBundle = new Bundle();
        localBundle.putString("order_url", this.url);
        localIntent.putExtras(localBundle);
        this.session.getContext().startActivity(localIntent);
    }

    private boolean hasTksParam(String url) {
        return (url.indexOf("tks=") != -1) && (Constants.getUrlParameter(url, "tks=") != null);
    }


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


    private void dispatchBySessionType(){
        if (this.session.getSessionType() == 0) {
            openOrderActivity();
        } else if (1 == this.session.getSessionType()) {
            // WebView只能在UI线程里操作
            ((Activity) this.session.getContext()).runOnUiThread(new Runnable() {
                public void run() {
                    showWebView();
                }
            });
        }
    }

    public static synchronized TBOrderComp getInstance(TBSessionData session) {
        if (instance == null){
            instance = new TBOrderComp(session);
        }
        if ((instance != null) && (session != null)){
            ((TBOrderComp)instance).setSessionData(session);
        }
        return instance;
    }

    public static TBServices getServices(){
        services.addService(new TBService("com.taobao.mtop.components.comp.order", TBOrderComp.class.getName()));
        return services;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1600:
                if (this.session.getSessionType() == 0) {
                    TBOrderParamOut localTBOrderParamOut1 = new TBOrderParamOut();
                    localTBOrderParamOut1.SetReturnUrlvalue((String) msg.obj);
                    TBMsgPacket localTBMsgPacket1 = new TBMsgPacket();
                    localTBMsgPacket1.setSessionData(this.session);
                    localTBMsgPacket1.setParam(localTBOrderParamOut1);
                    Message localMessage1 = new Message();
                    localMessage1.what = 3;
                    localMessage1.arg1 = 10300;
                    localMessage1.obj = localTBMsgPacket1;
                    TBMsgMgr.getInstance().sendMessage(localMessage1);
                } else if ((1 == this.session.getSessionType())
                        && (this.session != null)
                        && (this.session.getObserver() != null)) {
                    this.webView.back();
                    ((OrderCallback) this.session.getObserver())
                            .onPayResult((String) msg.obj);
                }
                break;
            case 1601: 
                if (this.session.getSessionType() == 0) {
                    TBOrderParamOut localTBOrderParamOut2 = new TBOrderParamOut();
                    localTBOrderParamOut2.SetReturnUrlvalue((String) msg.obj);
                    TBMsgPacket localTBMsgPacket2 = new TBMsgPacket();
                    localTBMsgPacket2.setSessionData(this.session);
                    localTBMsgPacket2.setParam(localTBOrderParamOut2);
                    Message localMessage2 = new Message();
                    localMessage2.what = 3;
                    localMessage2.arg1 = 10303;
                    localMessage2.obj = localTBMsgPacket2;
                    TBMsgMgr.getInstance().sendMessage(localMessage2);
                } else if ((1 == this.session.getSessionType())
                        && (this.session != null)
                        && (this.session.getObserver() != null)) {
                    ((OrderCallback) this.session.getObserver())
                            .onRedirect((String) msg.obj);
                }
                break;
            case 1602:
                if (1 == this.session.getSessionType()) {
                    if ((this.session != null) && (this.session.getObserver() != null)) {
                        ((OrderCallback)this.session.getObserver()).onClose();
                    }
                } else if (this.session.getSessionType() == 0) {
                    TBOrderParamOut localTBOrderParamOut9 = new TBOrderParamOut();
                    localTBOrderParamOut9.SetReturnUrlvalue((String) msg.obj);
                    TBMsgPacket localTBMsgPacket9 = new TBMsgPacket();
                    localTBMsgPacket9.setSessionData(this.session);
                    localTBMsgPacket9.setParam(localTBOrderParamOut9);
                    Message localMessage9 = new Message();
                    localMessage9.what = 3;
                    localMessage9.arg1 = 10304;
                    localMessage9.obj = localTBMsgPacket9;
                    TBMsgMgr.getInstance().sendMessage(localMessage9);
                }
                break;
        
                // 意外调用处理
            case ORDER_COMP_ILLEGAL_CALL:
                TBOrderParamOut localTBOrderParamOut = new TBOrderParamOut(
                        (String) msg.obj);
                TBMsgPacket localTBMsgPacket = new TBMsgPacket();
                localTBMsgPacket.setSessionData(this.session);
                localTBMsgPacket.setParam(localTBOrderParamOut);
                Message localMessage = new Message();
                localMessage.what = 3;
                localMessage.arg1 = 10306;
                localMessage.obj = localTBMsgPacket;
                TBMsgMgr.getInstance().sendMessage(localMessage);
                break;
            case 500:{
                if (msg.obj != null) {
                    TaoKeResponse localResponse = (TaoKeResponse) msg.obj;
                    if ((localResponse.result) && (localResponse.click_url != null)
                            && (!"".equals(localResponse.click_url))) {
                        String localObject = Constants.getUrlParameter(
                                localResponse.click_url, "tks=");
                        this.url = new StringBuilder(String.valueOf(this.url))
                                .append("&").append("tks=").append(localObject)
                                .toString();
                    }
                }

                synchronized (this) {
                    this.tkReceived = true;
                    break;
                }
            }
        }
        return false;
    }

    @Override
    public void run() {
        // With a pid or nick and an item id, fetch the tks parameter first and wait for it
        if (((this.pid == null) || ("".equals(this.pid))) && ((this.nick == null) || ("".equals(this.nick)))){
            dispatchBySessionType();
        }else if ((this.itemNumId == null) || ("".equals(this.itemNumId))){
            dispatchBySessionType();
        }else{
            if (!hasTksParam(this.url)) {
                this.tkReceived = false;
                new TaoKeThread(this.session, this.itemNumId, this.handler,
                       this.pid, this.nick, this.sessionKey).run();
                try {
                    Thread.sleep(50L);
                } catch (InterruptedException localInterruptedException) {
                }
                while (!this.tkReceived)
                    try {
                        Thread.sleep(50L);
                    } catch (InterruptedException localInterruptedException1) {
                    }
            }
            dispatchBySessionType();
        }
    }

    public boolean sendMessage(Message msg) {
        if (this.handler == null) {
            return false;
        }
        return this.handler.sendMessage(msg);
    }

//    设置参数
    @Override
    public boolean setParamsIn(Object localObject){
        boolean bool = false;
        if (localObject != null) {
            if (this.session.getSessionType() == 0) {
                TBOrderParamIn localTBOrderParamIn = (TBOrderParamIn) localObject;
                this.url = localTBOrderParamIn.GetCompleteUrl();
                this.pid = localTBOrderParamIn.getPid();
                this.sessionKey = localTBOrderParamIn.getSessionkey();
                this.nick = localTBOrderParamIn.getNick();
                if (this.url == null) {
                    this.itemNumId = null;
                    String str = buildOrderUrl(localTBOrderParamIn);
                    if (str == null) {
                        return bool;
                    }
                    this.url = str;
                } else {
                    this.itemNumId = Constants.getUrlParameter(this.url, "item_num_id=");
                }
            } else if (1 == this.session.getSessionType()) {
                TBorderPay.Param localParam = (TBorderPay.Param) localObject;
                this.url = localParam.url;
                this.webViewId = localParam.webviewId;
                this.loadProgress = localParam.loadProg;
                this.pid = localParam.m_pid;
                this.sessionKey = localParam.m_sessionKet;
                this.nick = localParam.m_nick;
                if ((this.url == null) || (this.webViewId == 0)) {
                    return bool;
                }
                this.itemNumId = Constants.getUrlParameter(this.url, "item_num_id=");
            }
            bool = isStandardOrderUrl(this.url);
        }
        return bool;
    }

    @Override
    public synchronized void setSessionData(TBSessionData localTBSessionData) {
        this.session = localTBSessionData;
        currentOrderSession = localTBSessionData;
        this.compThread = new Thread(this);
    }

    @Override
    public synchronized void start() {
        try {
            this.compThread.start();
        } catch (Exception localException) {
            TaoLog.Logi("Exception :", localException.getMessage());
            localException.printStackTrace();
        }
    }
}
