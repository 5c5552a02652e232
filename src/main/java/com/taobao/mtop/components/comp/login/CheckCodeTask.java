package com.taobao.mtop.components.comp.login;

import android.graphics.BitmapFactory;
import android.os.Message;
import android.taobao.connector.ApiConnector;
import android.taobao.connector.ConnectorHelper;

import com.taobao.mtop.components.system.util.Constants;

/**
 * 下载验证码图片，交给登录界面显示
 */
class CheckCodeTask implements Runnable, ConnectorHelper {
    final LoginActivity activity;

    private String url;

    CheckCodeTask(LoginActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    /**
     * Runs off the UI thread because syncConnect blocks; the result reaches the activity's handler
     * as MSG_CHANGEIMAGE.
     */
    @Override
    public void run() {
        Message msg = Message.obtain();
        msg.what = activity.MSG_CHANGEIMAGE;
        msg.obj = new ApiConnector(activity, Constants.USERAGENTSTR, this, null).syncConnect(null);
        activity.handler.sendMessage(msg);
    }

    @Override
    public String getApiUrl() {
        return url;
    }

    @Override
    public Object syncPaser(byte[] data) {
        // decodeByteArray gives null for bytes that aren't an image.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
