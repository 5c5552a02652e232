package com.taobao.mtop.components.sdk.login;

/**
 * 登陆成功的回调函数的返回参数类
 *
 */
public final class TBLoginSuccess {
    /**
     * 帐号的昵称
     */
    private String usernick = null;
    /**
     * 帐号的id
     */
    private String userid = null;
    /**
     * sessionid
     */
    private String sid = null;
    /**
     * ecode校验码
     */
    private String ecode = null;
    /**
     * topSession校验码
     */
    private String topSession = null;
    /**
     * 登录token信息
     */
    private String loginToken = null;
    
    /**
     * 默认的构造器
     */
    public TBLoginSuccess(){
        
    }
    /**
     * 返回ecode信息
     * @return ecode信息
     */
    public String getEcode() {
        // Every getter returns null until its setter has run. This class only holds values and
        // fills nothing in itself, so a success handler should check each field it needs before
        // using it.
        return ecode;
    }

    /**
     * 获取loginToken
     * @return loginToken
     */
    public String getLoginToken() {
        return loginToken;
    }
    /**
     * 获取sessionid 
     * @return sessionid
     */
    public String getSid() {
        return sid;
    }
    
    /**
     * 获取topSession校验码
     * @return topSession校验码
     */
    public String getTopSession(){
        return topSession;
    }
    /**
     * 获取帐号的id
     * @return 帐号的id
     */
    public String getUserid() {
        return userid;
    }

    /**
     * 获取帐号的昵称
     * @return 帐号的昵称
     */
    public String getUsernick() {
        return usernick;
    }

    /**
     * 设置ecode信息
     * @param _ecode ecode信息
     */
    public void setEcode(String _ecode) {
        ecode = _ecode;
    }
    
    /**
     * 设置topSession校验码
     * @param _topSession topSession校验码
     */
    public void setTopSession(String _topSession){
        topSession = _topSession;
    }
    /**
     * 设置loginToken
     * @param loginToken loginToken
     */
    public void setLoginToken(String loginToken) {
        // Stored as given with no check; a null token stays null and is returned as null by
        // getLoginToken.
        this.loginToken = loginToken;
    }

    /**
     * 设置sessionid
     * @param sid sessionid
     */
    public void setSid(String sid) {
        this.sid = sid;
    }

    /**
     * 设置帐号的id
     * @param userid 帐号的id
     */
    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * 设置帐号的昵称
     * @param usernick 帐号的昵称
     */
    public void setUsernick(String usernick) {
        this.usernick = usernick;
    }


}
