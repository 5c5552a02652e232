package com.taobao.mtop.components.sdk.login;

/**
 * 登陆输入参数的类
 * 
 *
 */
public final class TBLoginParams {
    /**
     * 用户名。
     */
    private String username = null;

    /**
     * 登陆密码
     */
    private String password = null;

    /**
     * 验证码对应的ID
     */
    private String checkCodeId = null;

    /**
     * 验证码
     */
    private String checkCode = null;

    /**
     * 默认的构造函数
     */
    public TBLoginParams() {
        super();
    }

    /**
     * 构造函数
     * @param _username 帐号用户名
     * @param _password 帐号密码
     * @param _checkCodeId 验证码的ID信息
     * @param _checkCode 根据验证码的ID，用户输入的验证码。
     */
    public TBLoginParams(String _username, String _password, String _checkCodeId, String _checkCode) {
        // No value is checked here, so any of the four may be null. The check code is what the
        // user typed for the image named by the check code id, so the two are set together or left
        // null together.
        username = _username;
        password = _password;
        checkCodeId = _checkCodeId;
        checkCode = _checkCode;
    }

    /**
     * 获取用户输入的验证码
     * @return 用户输入的验证码
     */
    public String getCheckCode() {
        return checkCode;
    }

    /**
     * 获取验证码的ID信息
     * @return 验证码的ID信息
     */
    public String getCheckCodeId() {
        return checkCodeId;
    }

    /**
     * 帐号密码
     * @return 帐号密码
     */
    public String getPassword() {
        return password;
    }

    /**
     * 帐号用户名
     * @return 帐号用户名
     */
    public String getUsername() {
        return username;
    }

    /**
     * 设置用户输入的验证码
     * @param checkCode 用户输入的验证码
     */
    public void setCheckCode(String checkCode) {
        // A single setter can change either value of the check code pair, so set both when the id
        // changes.
        this.checkCode = checkCode;
    }

    /**
     * 设置验证码的ID信息
     * @param checkCodeId 验证码的ID信息
     */
    public void setCheckCodeId(String checkCodeId) {
        this.checkCodeId = checkCodeId;
    }

    /**
     * 设置帐号密码
     * @param password 帐号密码
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * 设置帐号用户名
     * @param username 帐号用户名
     */
    public void setUsername(String username) {
        this.username = username;
    }
}
