/*
 * Holds the result that TBLoginComp fills after a successful COMP-session login and sends as the
 * parameter of a TBMsgMgr export packet. All fields start null or false. loginToken is set only
 * when autoLogin is true, so receivers should expect a null token otherwise.
 */
package com.taobao.mtop.components.comp.login;

public class TBLoginParamsOut {
    private String usernick = null;

    private String userid = null;

    private String sid = null;

    private String ecode = null;

    private String topSession = null;

    private boolean autoLogin = false;

    /**
     * When set, this is the token as TBLoginComp stores it, the same value doAutoLogin() later
     * decodes.
     */
    private String loginToken = null;

    public boolean getAutoLogin() {
        return autoLogin;
    }

    public String getEcode() {
        return ecode;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public String getSid() {
        return sid;
    }

    public String getTopSession() {
        return topSession;
    }

    public String getUserid() {
        return userid;
    }

    public String getUsernick() {
        return usernick;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public void setEcode(String ecode) {
        this.ecode = ecode;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setTopSession(String topSession) {
        this.topSession = topSession;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUsernick(String usernick) {
        this.usernick = usernick;
    }

}
