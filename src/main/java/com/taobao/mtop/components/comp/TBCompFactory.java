/*
 * Maps a component's fully qualified class name to that component's singleton for the given
 * session.
 */
package com.taobao.mtop.components.comp;

import com.taobao.mtop.components.comp.login.TBLoginComp;
import com.taobao.mtop.components.comp.order.TBOrderComp;
import com.taobao.mtop.components.comp.pay.TBPayComp;
import com.taobao.mtop.components.security.TBSessionData;
import com.taobao.mtop.components.util.StringUtils;

/**
 * 组件实例生产工厂类
 */
public final class TBCompFactory {

    /**
     * 创建组件实例
     * 
     * @param comName
     *            组件名
     * @return TBBaseComp组件实例
     */
    public static TBBaseComp createComp(String comName, TBSessionData session) {
        // An empty or unrecognised name returns null; the session is passed to getInstance
        // unchanged.
        TBBaseComp retVal = null;
        if (!StringUtils.isEmpty(comName)) {
            // The three string constants must match each component's full class name exactly,
            // since equals is case-sensitive.
            if (comName.equals("com.taobao.mtop.components.comp.login.TBLoginComp")) {// 登陆组件
                retVal = TBLoginComp.getInstance(session);
            } else if (comName.equals("com.taobao.mtop.components.comp.pay.TBPayComp")) {// 支付组件
                retVal = TBPayComp.getInstance(session);
            } else if (comName.equals("com.taobao.mtop.components.comp.order.TBOrderComp")) { // 订单组件
                retVal = TBOrderComp.getInstance(session);
            }
        }
        return retVal;
    }

}
