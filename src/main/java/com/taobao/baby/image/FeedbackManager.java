package com.taobao.baby.image;

import android.util.Log;

import com.taobao.baby.BabyApplication;
import com.taobao.baby.model.BabyInfo;
import com.taobao.baby.http.HttpDownloader;
import com.taobao.baby.http.HttpResult;
import com.taobao.baby.http.UrlGenerate;
import com.taobao.baby.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class FeedbackManager {

    private static FeedbackManager instance;

    public static FeedbackManager getInstance() {
        if (instance == null) {
            instance = new FeedbackManager();
        }
        return instance;
    }

    private void addFormField(a.a.a.f.a.h entity, String key, String value) {
        try {
            if (!StringUtil.isBlank(value)) {

                entity.a(key, new a.a.a.f.a.a.e(StringUtil.trimOrNull(value), Charset.forName("UTF-8")));
            }
        } catch (UnsupportedEncodingException e) {
            Log.e("FeedbackManager", "saveFeedBackContent", e);
        }
    }

    /**
     * 将反馈信息发送到后台服务器
     *
     * @param content 反馈内容
     */
    public HttpResult submitFeedback(String content) {
        a.a.a.f.a.h entity = new a.a.a.f.a.h();
        addFormField(entity, "content", content);
        addFormField(entity, "version", BabyApplication.getAppVersion());
        addFormField(entity, "osType", "2");
        BabyInfo babyInfo = BabyApplication.getCurrentBabyInfo();
        if (babyInfo != null) {
            addFormField(entity, "userId", babyInfo.userId);
            addFormField(entity, "babyId", babyInfo.babyId);
            addFormField(entity, "babyNick", babyInfo.babyNick);
            addFormField(entity, "userNick", babyInfo.userNick);
        }
        HttpResult result = HttpDownloader.postMultipartEntityNoLog(UrlGenerate.publishFeedBackUrl(), entity);
        return result;
    }
}
