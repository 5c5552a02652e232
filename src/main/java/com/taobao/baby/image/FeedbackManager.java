/*
 * Sends user feedback to the server as a multipart form. submitFeedback adds the text, the app
 * version and a fixed osType, plus user and baby details when a baby is logged in. It then posts
 * through the downloader's non-logging multipart call and returns that result.
 */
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

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

public class FeedbackManager {

    private static FeedbackManager instance;

    public static FeedbackManager getInstance() {
        if (instance == null) {
            instance = new FeedbackManager();
        }
        return instance;
    }

    /**
     * Blank values are left out of the form rather than sent empty, and kept values are trimmed
     * and encoded as UTF-8. An encoding error only logs and skips that field.
     */
    private void addFormField(MultipartEntity entity, String key, String value) {
        try {
            if (!StringUtil.isBlank(value)) {

                entity.addPart(key, new StringBody(StringUtil.trimOrNull(value), Charset.forName("UTF-8")));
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
        MultipartEntity entity = new MultipartEntity();
        addFormField(entity, "content", content);
        addFormField(entity, "version", BabyApplication.getVersionName());
        addFormField(entity, "osType", "2");
        // Without a logged-in baby the feedback is still sent, just without userId, babyId and the
        // nicknames.
        BabyInfo babyInfo = BabyApplication.getBabyInfo();
        if (babyInfo != null) {
            addFormField(entity, "userId", babyInfo.userId);
            addFormField(entity, "babyId", babyInfo.babyId);
            addFormField(entity, "babyNick", babyInfo.babyNick);
            addFormField(entity, "userNick", babyInfo.userSnsName);
        }
        return HttpDownloader.postMultipartEntityNoLog(UrlGenerate.publishFeedBackUrl(), entity);
    }
}
