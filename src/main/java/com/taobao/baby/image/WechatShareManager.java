package com.taobao.baby.image;

import android.graphics.Bitmap;

import com.taobao.baby.BabyApplication;
import com.taobao.baby.util.AppConfig;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 分享到微信
 */
public class WechatShareManager {
    // the thumbnail's side: WeChat takes a thumbnail of at most 32 KB
    private static final int THUMB_SIZE = 120;

    private static WechatShareManager instance;

    private final IWXAPI api;

    private WechatShareManager() {
        // false: the app's signature is not checked when calling WeChat.
        api = WXAPIFactory.createWXAPI(BabyApplication.getInstance(), AppConfig.wechatAppId, false);
    }

    public static WechatShareManager getInstance() {
        if (instance == null) {
            instance = new WechatShareManager();
        }
        return instance;
    }

    /**
     * registerApp must have run before any request is sent.
     */
    public void preload() {
        api.registerApp(AppConfig.wechatAppId);
    }

    private WXMediaMessage buildMessage(String title, String description, Bitmap thumb, String url) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        message.description = description;
        // The thumbnail is forced to a square, so the source's aspect ratio is lost; thumb must
        // not be null.
        message.setThumbImage(Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true));
        return message;
    }

    public void shareToWeixin(String title, String description, Bitmap thumb, String url) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The time in milliseconds only needs to tell this request's answer apart from others.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = buildMessage(title, description, thumb, url);
        api.sendReq(req);
    }

    // the answer to the request WeChat opened the app with (WXEntryActivity kept its transaction)
    public void shareToWeixinLater(String title, String description, Bitmap thumb, String url) {
        GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
        resp.transaction = AppConfig.extraInfo;
        resp.message = buildMessage(title, description, thumb, url);
        api.sendResp(resp);
        // Cleared once the answer is sent, so a pending request is answered at most once this way.
        AppConfig.wechatRequestPending = false;
    }
}
