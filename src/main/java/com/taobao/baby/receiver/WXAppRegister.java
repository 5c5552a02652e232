/*
 * Registers the app with the WeChat open SDK whenever this receiver gets a broadcast, using the
 * AppConfig app id both to create the API and to register it.
 */
package com.taobao.baby.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taobao.baby.util.AppConfig;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXAppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // 将该app注册到微信
        final IWXAPI api = WXAPIFactory.createWXAPI(context, AppConfig.wechatAppId);
        api.registerApp(AppConfig.wechatAppId);
    }

}
