package com.taobao.mtop.components.comp.login;

import android.taobao.connector.ApiConnector;

import com.taobao.mtop.components.security.TBSessionData;
import com.taobao.mtop.components.system.connectorhelper.AppKeyConnectorHelper;
import com.taobao.mtop.components.system.connectorhelper.LoginConnectorHelper;
import com.taobao.mtop.components.system.util.Constants;

/**
 * 登录：先取应用token和公钥，再用公钥加密密码登录
 */
public final class LoginHelper {

    public static boolean isValidUserName(String username) {
        // A user name must have a non-space character; a password only has to be non-empty, so
        // spaces alone pass.
        return username != null && username.trim().length() > 0;
    }

    public static boolean isValidPassword(String password) {
        return password != null && password.length() > 0;
    }

    /**
     * @return 登录结果，取不到应用token时为null
     */
    public static LoginConnectorHelper.LoginInfo login(TBSessionData session, String username, String password,
            String imei, String imsi, String checkCode, String checkCodeId) {
        // Seconds since the epoch, shared by the token call and the login call.
        String requestId = String.valueOf(System.currentTimeMillis() / 1000);
        ApiConnector connector = new ApiConnector(session.getContext(), Constants.USERAGENTSTR,
                new AppKeyConnectorHelper(session, session.getAppKey(), requestId), null);
        // The same connector fetches the token and public key first, then gets the login helper.
        AppKeyConnectorHelper.AppTokenInfo tokenInfo = (AppKeyConnectorHelper.AppTokenInfo) connector.syncConnect(null);
        // Either value missing ends the login before the password is sent.
        if (tokenInfo.token == null || tokenInfo.pubkey == null) {
            return null;
        }
        connector.setHelper(new LoginConnectorHelper(session, tokenInfo.pubkey, username, password, null, null,
                requestId, checkCode, checkCodeId, tokenInfo.token, session.getAppKey(), session.getAppSecret()));
        return (LoginConnectorHelper.LoginInfo) connector.syncConnect(null);
    }

    /**
     * 注销：清除登录组件里的会话
     */
    public static void clearSession(TBSessionData session) {
        // Clears every session field of this session's component, then its login token.
        TBLoginComp comp = TBLoginComp.getInstance(session);
        comp.setSid(null);
        comp.setEcode(null);
        comp.setTopsession(null);
        comp.setUsernick(null);
        comp.setUserId(null);
        comp.clearLoginToken();
    }
}
