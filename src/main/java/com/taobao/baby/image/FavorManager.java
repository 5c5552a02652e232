/*
 * Fetches the list of users who liked a share and sends like and unlike requests. getFavorInfo
 * downloads the list and copies the status code and message into a ShareResult. On code 0 it
 * parses favorInfoList into BabyInfo objects that carry only each user's SNS name and head
 * picture, with favorCount as the total. favorFeed and cancelFavor just return the downloader's
 * reply.
 */
package com.taobao.baby.image;

import com.taobao.baby.model.BabyInfo;
import com.taobao.baby.model.ShareResult;
import com.taobao.baby.http.HttpDownloader;
import com.taobao.baby.http.HttpResult;
import com.taobao.baby.http.UrlGenerate;
import com.taobao.baby.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavorManager {

    private static FavorManager instance;

    public static FavorManager getInstance() {
        if (instance == null) {
            instance = new FavorManager();
        }
        return instance;
    }

    private BabyInfo parseFavorUser(JSONObject JSONResult) {
        BabyInfo babyInfo = new BabyInfo();
        babyInfo.userSnsName = JSONResult.optString("snsName");
        babyInfo.userHeadPic = JSONResult.optString("snsHeadPic");
        return babyInfo;
    }

    private void parseFavorList(ShareResult shareResult, JSONObject jsonObject) throws JSONException {
        // optInt gives 0 when favorCount is missing, so totalCount can be 0 while the list is
        // non-empty. The count is not checked against the list size.
        shareResult.totalCount = jsonObject.optInt("favorCount");
        List<BabyInfo> list = new ArrayList<BabyInfo>();
        JSONArray favorInfoList = jsonObject.optJSONArray("favorInfoList");
        if (favorInfoList != null) {
            for (int index = 0; index < favorInfoList.length(); index++) {
                // An element that is not a JSON object throws, and getFavorInfo turns that into
                // code -1.
                JSONObject JSONResult = favorInfoList.getJSONObject(index);
                BabyInfo babyInfo = parseFavorUser(JSONResult);
                list.add(babyInfo);
            }
        }
        shareResult.data = list;
    }

    /**
     * 从网络上获取点赞的用户列表
     */
    public ShareResult getFavorInfo(String shareInfoId) {
        HttpResult httpResult = HttpDownloader.requestJsonAndNotify(UrlGenerate.getFavorInfoUrl(shareInfoId));

        ShareResult shareResult = new ShareResult();
        shareResult.code = httpResult.code;
        shareResult.message = httpResult.message;

        // On a nonzero code no parsing happens and data is left unassigned.
        try {
            if (httpResult.code == 0) {
                parseFavorList(shareResult, httpResult.json);
            }
        } catch (JSONException e) {
            LogUtil.errorWithThrowable("FavorManager", "getFavorInfo", e);
            shareResult.code = -1;
        }
        return shareResult;
    }

    public ShareResult favorFeed(String shareInfoId, String recUserId) {

        return HttpDownloader.requestJsonAndNotify(UrlGenerate.favorFeedUrl(shareInfoId, recUserId));
    }

    public ShareResult cancelFavor(String shareInfoId, String recUserId) {
        return HttpDownloader.requestJsonAndNotify(UrlGenerate.cancelFavorUrl(shareInfoId, recUserId));
    }

}
