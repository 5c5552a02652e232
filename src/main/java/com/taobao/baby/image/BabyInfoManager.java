package com.taobao.baby.image;

import android.content.SharedPreferences;

import com.taobao.baby.BabyApplication;
import com.taobao.baby.http.HttpDownloader;
import com.taobao.baby.http.HttpResult;
import com.taobao.baby.http.UrlGenerate;
import com.taobao.baby.model.BabyInfo;
import com.taobao.baby.model.ShareResult;
import com.taobao.baby.util.LogUtil;
import com.taobao.baby.util.PrefsUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

/**
 * 用户和宝宝的服务: 当前用户的保存, 宝宝的查询、绑定和设置
 */
public class BabyInfoManager {
    /**
     * Created lazily without locking, so first use is expected on a single thread.
     */
    private static BabyInfoManager instance;

    private BabyInfoManager() {
    }

    public static BabyInfoManager getInstance() {
        if (instance == null) {
            instance = new BabyInfoManager();
        }
        return instance;
    }

    /**
     * Every field goes under its own key, and loadUser reads the same keys, so a new field needs
     * both. commit writes before returning.
     */
    public void saveUser(BabyInfo user) {
        SharedPreferences.Editor editor = PrefsUtil.getPrefs("current-user").edit();
        editor.putString("userId", user.userId);
        editor.putString("sid", user.sid);
        editor.putString("token", user.token);
        editor.putString("authCode", user.authCode);
        editor.putString("commentKey", user.commentKey);
        editor.putString("userHeadPic", user.userHeadPic);
        editor.putString("userSnsName", user.userSnsName);
        editor.putString("relation", user.relation);
        editor.putString("babyId", user.babyId);
        editor.putString("babyNick", user.babyNick);
        editor.putString("birthday", user.birthday);
        editor.putString("sex", user.sex);
        editor.putString("babyHeadPic", user.babyHeadPic);
        editor.putString("inviteCode", user.inviteCode);
        editor.putString("visibleFlag", user.visibleFlag);
        editor.commit();
    }

    /**
     * Missing keys come back null, so an empty prefs file yields a BabyInfo with every field null.
     */
    public BabyInfo loadUser(SharedPreferences sp) {
        BabyInfo user = new BabyInfo();
        user.userId = sp.getString("userId", null);
        user.sid = sp.getString("sid", null);
        user.token = sp.getString("token", null);
        user.authCode = sp.getString("authCode", null);
        user.commentKey = sp.getString("commentKey", null);
        user.userHeadPic = sp.getString("userHeadPic", null);
        user.userSnsName = sp.getString("userSnsName", null);
        user.relation = sp.getString("relation", null);
        user.babyId = sp.getString("babyId", null);
        user.babyNick = sp.getString("babyNick", null);
        user.birthday = sp.getString("birthday", null);
        user.sex = sp.getString("sex", null);
        user.babyHeadPic = sp.getString("babyHeadPic", null);
        user.inviteCode = sp.getString("inviteCode", null);
        user.visibleFlag = sp.getString("visibleFlag", null);
        return user;
    }

    /**
     * Server keys differ from the field names: id, headPic and visible fill babyId, babyHeadPic
     * and visibleFlag. optString gives "" for a missing key, not null. The session fields are
     * never read from the answer.
     */
    BabyInfo parseBabyInfo(JSONObject jo) {
        BabyInfo babyInfo = new BabyInfo();
        babyInfo.userId = jo.optString("userId");
        babyInfo.commentKey = jo.optString("commentKey");
        babyInfo.userHeadPic = jo.optString("userHeadPic");
        babyInfo.userSnsName = jo.optString("userSnsName");
        babyInfo.relation = jo.optString("relation");
        babyInfo.babyId = jo.optString("id");
        babyInfo.babyNick = jo.optString("babyNick");
        babyInfo.birthday = jo.optString("birthday");
        babyInfo.sex = jo.optString("sex");
        babyInfo.babyHeadPic = jo.optString("headPic");
        babyInfo.inviteCode = jo.optString("inviteCode");
        babyInfo.visibleFlag = jo.optString("visible");
        return babyInfo;
    }

    /**
     * A non-zero code or an answer without JSON yields an empty BabyInfo that carries only code
     * and message, so callers must check code first.
     */
    private BabyInfo requestBabyInfo(String url) {
        HttpResult rs = HttpDownloader.requestJsonAndNotify(url);
        BabyInfo babyInfo = new BabyInfo();
        if (rs.code == 0 && rs.json != null) {
            babyInfo = parseBabyInfo(rs.json);
        }
        babyInfo.code = rs.code;
        babyInfo.message = rs.message;
        return babyInfo;
    }

    // the answer about the logged-in user himself becomes the current user; the session stays the login's
    private BabyInfo updateCurrentUser(BabyInfo babyInfo) {
        BabyInfo user = BabyApplication.getBabyInfo();
        // Without a current user nothing is stored, but the answer is still returned.
        if (babyInfo.code == 0 && user != null) {
            babyInfo.sid = user.sid;
            babyInfo.token = user.token;
            babyInfo.authCode = user.authCode;
            BabyApplication.setUser(babyInfo);
        }
        return babyInfo;
    }

    public BabyInfo loadBabyInfo() {
        return updateCurrentUser(requestBabyInfo(UrlGenerate.getUserInfoUrl()));
    }

    /**
     * Only looks the baby up; the current user is left unchanged.
     */
    public BabyInfo queryBaby(String inviteCode) {
        return requestBabyInfo(UrlGenerate.getBabyInfoByCodeUrl(inviteCode));
    }

    public BabyInfo bindBaby(String babyId, String inviteCode, String relation) {
        return updateCurrentUser(requestBabyInfo(UrlGenerate.bindUserUrl(babyId, inviteCode, relation)));
    }

    public BabyInfo registerBabyInfo(String babyNick, String picUrl, String birthday, String sex,
                                     String relation, String visible) {
        return updateCurrentUser(requestBabyInfo(
                UrlGenerate.registerBabyInfoUrl(babyNick, picUrl, birthday, sex, relation, visible)));
    }

    // the cover is the baby's head picture, set through the baby's registration
    public ShareResult updateCover(String picUrl) {
        // This goes through updateCurrentUser, so on success the current user is replaced by the
        // server's answer.
        BabyInfo babyInfo = registerBabyInfo(null, picUrl, null, null, null, null);
        ShareResult result = new ShareResult();
        result.code = babyInfo.code;
        result.message = babyInfo.message;
        return result;
    }

    /**
     * Only the server learns the new name; the saved current user keeps the old one.
     */
    public HttpResult updateUserSnsName(String snsName) {
        return HttpDownloader.requestJsonAndNotify(UrlGenerate.updateSnsNameUrl(snsName));
    }

    /**
     * The picture and the name go in one multipart request. UTF-8 keeps non-ASCII names intact. If
     * the name part cannot be built, the picture is still sent without it.
     */
    public static HttpResult uploadUserAvatar(String url, File avatarFile, String snsName) {
        MultipartEntity entity = new MultipartEntity();
        entity.addPart("picture", new FileBody(avatarFile));
        try {
            entity.addPart("snsName", new StringBody(snsName, Charset.forName("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            LogUtil.error("BabyInfoManager", "uploadUserAvatar " + e);
        }
        return HttpDownloader.postMultipartEntity(url, entity);
    }
}
