package com.taobao.mtop.components.sdk.login;

import com.taobao.mtop.components.sdk.SdkCallback;

/**
 * 登陆的回调函数，可以制定登陆成功的回调函数和登陆失败的回调函数。
 *
 */

public abstract class LoginCallback extends SdkCallback{

    /**
     * 登陆失败的回调函数
     * @param failure 登陆失败的输出参数
     */
    public void onLoginFailure(TBLoginFailure failure){
        //这里开发者来处理验证码数据
    }

    /**
     * 登陆成功的回调函数，指明登录成功后，想要做的操作
     * @param success 登陆成功的输出参数
     */
    public void onLoginSuccess(TBLoginSuccess success){
        
    }
}
