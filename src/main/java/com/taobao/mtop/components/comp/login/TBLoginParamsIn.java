/*
 * Holds the inputs of a COMP-session login, read by TBLoginComp.setParamsIn(). A non-empty token
 * selects token login and the username and password are then ignored; otherwise the credentials
 * are used. autoLogin is copied in both cases.
 */
package com.taobao.mtop.components.comp.login;

public class TBLoginParamsIn {

    private String username = null;

    private String password = null;

    private boolean autoLogin = false;

    private String loginToken = null;

    public boolean getAutoLogin() {
        return autoLogin;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public String getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUsername(String username) {
        this.username = username;
    }

}
