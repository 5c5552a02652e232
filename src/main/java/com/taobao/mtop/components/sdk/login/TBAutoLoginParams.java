package com.taobao.mtop.components.sdk.login;

/**
 * 自动登录的输入参数的封装
 * 
 *
 */
public final class TBAutoLoginParams {
    /**
     * 帐号的昵称
     */
    private String usernick = null;

    /**
     * 登陆token
     */
    private String loginToken = null;

    /**
     * 构造函数
     */
    public TBAutoLoginParams() {
        // Leaves both fields null, so a caller must set the nick and token before use.
        super();
    }

    /**
     * 构造函数
     * @param _usernick 帐号的昵称
     * @param _loginToken 登陆token
     */
    public TBAutoLoginParams(String _usernick, String _loginToken) {
        // Both values are stored as given, and null is kept as null.
        usernick = _usernick;
        loginToken = _loginToken;
    }

    /**
     * 获取登陆token
     * @return 登陆token
     */
    public String getLoginToken() {
        return loginToken;
    }

    /**
     * 获取昵称
     * @return 昵称
     */
    public String getUsernick() {
        return usernick;
    }

    /**
     * 设置登陆token
     * @param loginToken 登陆token
     */
    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    /**
     * 设置昵称
     * @param usernick 昵称
     */
    public void setUsernick(String usernick) {
        this.usernick = usernick;
    }
}
