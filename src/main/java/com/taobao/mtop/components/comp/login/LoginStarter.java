/*
 * Opens the SMS composer addressed to the registration number for the given carrier type. The
 * number comes from the config that ConfigReader reads through the session's context.
 */
package com.taobao.mtop.components.comp.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.taobao.mtop.components.security.TBSessionData;
import com.taobao.mtop.components.system.domain.Config;
import com.taobao.mtop.components.system.util.ConfigReader;

/**
 * 短信注册：按运营商（1 移动，2 联通，3 电信）向注册号码发短信
 */
public final class LoginStarter {

    public static void startRegister(TBSessionData session, int nspType) {
        Context context = session.getContext();
        Config config = ConfigReader.readConfig(context);
        String number = config.URL_MOBILE;
        // Any type other than 2 or 3, including 1, uses the mobile number.
        if (nspType == 2) {
            number = config.URL_UNICOM;
        } else if (nspType == 3) {
            number = config.URL_TELCOM;
        }
        // Only the recipient is set, so the composer opens with no body.
        context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number)));
    }
}
