/*
 * Handler that turns negative msg.what codes into feedback on the current context from
 * BabyApplication.getContext(). Several codes show a toast, one shows a network-settings dialog,
 * and two show login dialogs that offer going home or logging in. Toast codes expect msg.obj to
 * hold the sending activity's toString(), and the toast appears only if that still matches the
 * current context. The three dialog listeners are created once per handler and shared by every
 * dialog it builds.
 */
package com.taobao.baby;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.taobao.baby.util.LogUtil;
import com.taobao.baby.util.ViewUtil;

public class BabyHandler extends Handler {
    
    private DialogInterface.OnClickListener goLoginListener = new GoLoginClickListener(this);
    private DialogInterface.OnClickListener goHomeListener = new GoHomeClickListener(this);
    private DialogInterface.OnClickListener wirelessSettingsListener = new WirelessSettingsClickListener(this);
    
    private void showNetworkErrorDialog() {
        Context context = BabyApplication.getContext();
        // The match is on context.toString() as text. Object's default toString starts with the
        // class name, so a context whose string contains "WelcomeActivity" gets no dialog.
        String classPath = context.toString();
        if (classPath.contains("WelcomeActivity")) {
            return;
        }
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setMessage(R.string.http_error_unnetwork);
        // The positive button opens the wireless settings screen; the negative button only closes
        // the dialog.
        alertDialog.setPositiveButton(R.string.btn_text_set, wirelessSettingsListener);
        alertDialog.setNegativeButton(R.string.cancel, null);
        if (context == BabyApplication.getContext()) {
            alertDialog.show();
        }
    }

    private void showToastMsg(String fromActivity, int resId) {
        Context context = BabyApplication.getContext();
        // The comparison uses toString, which by default includes the class name and a hash, so a
        // message from an activity that is no longer current is logged and dropped. A null
        // fromActivity never matches and is also just logged.
        if (context.toString().equals(fromActivity)) {
            ViewUtil.showToastRes(context, resId);
        } else {
            LogUtil.warn("BabyHandler", "showToastMsg exec fail by curActivity=" + context + ",fromActivity=" + fromActivity);
        }
    }
    
    private void showLoginInOtherDialog() {
        Context context = BabyApplication.getContext();
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setMessage(R.string.http_error_login_in_other);
        // Both login dialogs use the same buttons, home as positive and login as negative, and
        // differ only in their message.
        alertDialog.setPositiveButton(R.string.handler_gohome, goHomeListener);
        alertDialog.setNegativeButton(R.string.handler_goLogin, goLoginListener);
        if (context == BabyApplication.getContext()) {
            alertDialog.show();
        }
    }
    
    private void showLoginInvalidDialog() {
        Context context = BabyApplication.getContext();
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setMessage(R.string.http_error_login_unvalable);
        alertDialog.setPositiveButton(R.string.handler_gohome, goHomeListener);
        alertDialog.setNegativeButton(R.string.handler_goLogin, goLoginListener);
        if (context == BabyApplication.getContext()) {
            alertDialog.show();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // The cast runs before the switch, so for every code, even those that ignore it, msg.obj
        // must be a String or null; any other type throws ClassCastException.
        String fromActivity = (String) msg.obj;
        switch (msg.what) {
        case -99:
            showToastMsg(fromActivity, R.string.http_error_other);
            break;
        case -98:
            showToastMsg(fromActivity, R.string.http_error_decode);
            break;
        case -97:
            showToastMsg(fromActivity, R.string.http_error_network);
            break;
        // Codes -97 and -96 show the same message resource.
        case -96:
            showToastMsg(fromActivity, R.string.http_error_network);
            break;
        case -95:
            showToastMsg(fromActivity, R.string.http_error_server);
            break;
        case -94:
            showNetworkErrorDialog();
            break;
        case -3:
            showLoginInOtherDialog();
            break;
        case -2:
            showLoginInvalidDialog();
            break;
        case -1:
            showToastMsg(fromActivity, R.string.http_business_fail);
            break;
        // Any other code, including zero and positive values, is ignored.
        default:
            break;
        }
    }
}
