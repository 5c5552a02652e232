/*
 * Starts a component service by queueing a start message on the shared message manager rather than
 * calling the component directly. init initialises TBMsgMgr, which startService later sends to.
 * startService packs the caller's context, handler and auth info into a session and sends it with
 * the service name as destination.
 */
package com.taobao.mtop.components.comp;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.taobao.mtop.components.msg.TBCompMsgId;
import com.taobao.mtop.components.msg.TBMsgMgr;
import com.taobao.mtop.components.msg.TBMsgPacket;
import com.taobao.mtop.components.security.TBAuthInfo;
import com.taobao.mtop.components.security.TBSessionData;
import com.taobao.mtop.components.util.StringUtils;

/**
 * 组件引擎服务类
 */
public final class TBCompMgr {

    // 单例
    private static TBCompMgr instance = null;

    /**
     * 单例方法
     * 
     * @return TBCompMgr 实例
     */
    public static TBCompMgr getInstance() {
        // Created lazily on the first call and reused after.
        if (instance == null) {
            instance = new TBCompMgr();
        }
        return instance;
    }

    /**
     * 初始化组件引擎
     */
    public void init() {
        TBMsgMgr.getInstance().init();
    }

    /**
     * 服务启动方法
     * 
     * @param context
     * @param serviceName
     *            服务名
     * @param param
     *            扩展参数
     * @return boolean 服务是否启动
     */
    public boolean startService(Context context, Handler handler,
            TBAuthInfo tbAuthInfo, String serviceName, Object param) {
        boolean retVal = false;

        // Context, handler, auth info and a non-empty service name are all required; param may be
        // null.
        if ((context != null) && (handler != null) && (tbAuthInfo != null)
                && !StringUtils.isEmpty(serviceName)) {
            TBMsgPacket msgPacket = new TBMsgPacket();
            TBSessionData sessionData = new TBSessionData(context, handler,
                    tbAuthInfo);
            msgPacket.setSessionData(sessionData);
            msgPacket.setSrc(null);
            msgPacket.setDst(serviceName);
            msgPacket.setParam(param);
            Message msg = Message.obtain();
            msg.what = TBMsgMgr.MSG_TYPE_STARTSERVICE;
            msg.obj = msgPacket;
            TBMsgMgr.getInstance().sendMessage(msg);
            // True only means the start message was queued, not that the service has started.
            retVal = true;
        } else {
            // Without a handler there is nowhere to report the error, so the call just returns
            // false.
            if (handler != null) {
                Message msg = Message.obtain();
                msg.what = TBCompMsgId.TBCOMP_MSG_COMMON_ERR_KEYPARAMS_NONE;
                msg.obj = "关键的参数为空，请检查startService或者sdk调用接口所需参数是否不为空";
                handler.sendMessage(msg);
            }
        }
        return retVal;
    }

}
