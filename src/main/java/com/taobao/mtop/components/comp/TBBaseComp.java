/*
 * Abstract base of components that run as Runnables. Subclasses take parameters, session data and
 * a start request, and keep their own handler and thread in the fields below. The services object
 * is static, so every component shares one instance.
 */
package com.taobao.mtop.components.comp;

import android.os.Handler;

import com.taobao.mtop.components.msg.TBServices;
import com.taobao.mtop.components.security.TBSessionData;

/**
 * 组件基类：组件在自己的线程里执行业务
 */
public abstract class TBBaseComp implements Runnable {

    // 所有组件提供的服务
    protected static TBServices services = new TBServices();

    /**
     * Stays null until a subclass sets it.
     */
    protected TBSessionData session = null;

    protected Handler handler = null;

    protected Thread compThread = null;

    /**
     * 设置业务参数
     * 
     * @return boolean 参数是否有效
     */
    public abstract boolean setParamsIn(Object params);

    /**
     * 启动组件
     */
    public abstract void start();

    public abstract void setSessionData(TBSessionData sessionData);

    @Override
    public abstract void run();
}
