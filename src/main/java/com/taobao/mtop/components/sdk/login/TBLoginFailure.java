package com.taobao.mtop.components.sdk.login;

/**
 * 登陆的回调函数的返回参数类
 * 
 *
 */
public final class TBLoginFailure {
    /**
     * 错误的具体信息，也就是说不能正常登陆的原因。
     */
    private String errorInfo = null;

    /**
     * 验证码对应的ID
     */
    private String checkCodeId = null;

    /**
     * 输入验证码的url
     */
    private String checkCodeUrl = null;

    /**
     * 默认的构造器
     */
    public TBLoginFailure() {

    }

    /**
     * 获取验证码的ID
     * @return 验证码的ID
     */
    public String getCheckCodeId() {
        // All three fields start as null and only the setters change them, so a failure handler
        // must expect null from every getter, including the check code id and URL.
        return checkCodeId;
    }

    /**
     * 获取验证码信息的url
     * @return 验证码的url
     */
    public String getCheckCodeUrl() {
        return checkCodeUrl;
    }

    /**
     * 获取错误的具体信息，也就是说不能正常登陆的原因。
     * @return 错误的具体信息
     */
    public String getErrorInfo() {
        return errorInfo;
    }

    /**
     * 设置验证码的ID
     * @param _checkCodeId 验证码的ID
     */
    public void setCheckCodeId(String _checkCodeId) {
        checkCodeId = _checkCodeId;
    }

    /**
     * 设置验证码信息的url
     * @param _checkCodeUrl 验证码信息的url
     */
    public void setCheckCodeUrl(String _checkCodeUrl) {
        checkCodeUrl = _checkCodeUrl;
    }

    /**
     * 设置错误的具体信息，也就是说不能正常登陆的原因。
     * @param _errorInfo 错误的具体信息
     */
    public void setErrorInfo(String _errorInfo) {
        errorInfo = _errorInfo;
    }

}
