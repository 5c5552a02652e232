/*
 * Serves pages of the hot baby list, twenty at a time, and keeps page 1 in SharedPreferences for
 * five minutes. getCommunityInfo chooses between the network and the cache. fetchCommunityInfo
 * downloads and parses a page into BabyInfo objects, and on a non-empty page 1 it stores both the
 * fetch time and the raw JSON. loadCachedCommunity re-parses that stored JSON with the same
 * parser. lastHttpGetTime holds the last page-1 fetch time in memory.
 */
package com.taobao.baby.image;

import android.content.Context;

import com.taobao.baby.model.BabyInfo;
import com.taobao.baby.model.ShareResult;
import com.taobao.baby.http.HttpDownloader;
import com.taobao.baby.http.HttpResult;
import com.taobao.baby.http.UrlGenerate;
import com.taobao.baby.util.CollectionUtil;
import com.taobao.baby.util.DateUtil;
import com.taobao.baby.util.LogUtil;
import com.taobao.baby.util.PrefsUtil;
import com.taobao.baby.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityManager {

    private static CommunityManager instance;
    /**
     * A value of 0 means not yet known. getCommunityInfo then reads the time from preferences
     * before comparing it against the five-minute window.
     */
    private long lastHttpGetTime = 0L;

    public static CommunityManager getInstance() {
        if (instance == null) {
            instance = new CommunityManager();
        }
        return instance;
    }

    // 先从SharedPreferences中取出

    private ShareResult loadCachedCommunity(Context context) {
        ShareResult shareResult = new ShareResult();
        shareResult.code = 0;
        String jsonString = PrefsUtil.getString(context, "community", "hotBabyJson");
        if (StringUtil.isNotBlank(jsonString)) {
            try {
                JSONObject hotBabyObj = new JSONObject(jsonString);
                parseBabyInfoList(shareResult, hotBabyObj);
            } catch (Exception e) {
                LogUtil.errorWithThrowable("CommunityManager", "getCommunityInfoListFirst：JSONException", e);
                shareResult.code = -1;
            }
        }
        return shareResult;
    }

    /**
     * Every field uses optString, so a missing key gives an empty string instead of failing the
     * whole item.
     */
    private BabyInfo parseBabyInfo(JSONObject JSONResult) {
        BabyInfo babyInfo = new BabyInfo();
        babyInfo.birthday = JSONResult.optString("birthday");
        babyInfo.babyId = JSONResult.optString("id");
        babyInfo.sex = JSONResult.optString("sex");
        babyInfo.babyNick = JSONResult.optString("babyNick");
        babyInfo.babyHeadPic = JSONResult.optString("headPic");
        babyInfo.userHeadPic = JSONResult.optString("userHeadPic");
        babyInfo.userSnsName = JSONResult.optString("userSnsName");
        babyInfo.relation = JSONResult.optString("relation");
        return babyInfo;
    }

    /**
     * A missing babyInfoList yields an empty list. An element that is not a JSON object throws and
     * aborts the parse.
     */
    private void parseBabyInfoList(ShareResult shareResult, JSONObject jsonObject) throws JSONException {
        shareResult.hasMore = jsonObject.optBoolean("hasmore");
        List<BabyInfo> list = new ArrayList<BabyInfo>();
        JSONArray babyInfoList = jsonObject.optJSONArray("babyInfoList");
        if (babyInfoList != null) {
            for (int index = 0; index < babyInfoList.length(); index++) {
                JSONObject JSONResult = babyInfoList.getJSONObject(index);
                BabyInfo babyInfo = parseBabyInfo(JSONResult);
                list.add(babyInfo);
            }
        }
        shareResult.data = list;
    }

    public ShareResult fetchCommunityInfo(int page, Context activity) {
        HttpResult httpResult = HttpDownloader.requestJsonAndNotify(UrlGenerate.getHotBabyInfoUrl(page, 20));
        LogUtil.info("CommunityManager", "getCommunityInfoList##" + httpResult.toString());

        ShareResult shareResult = new ShareResult();
        shareResult.code = httpResult.code;
        shareResult.message = httpResult.message;

        try {
            if (httpResult.code == 0) {
                parseBabyInfoList(shareResult, httpResult.json);
             // Only a non-empty first page updates the timestamp and the cache, so an empty
             // response never overwrites a cached list.
             if (page == 1 && CollectionUtil.isNotEmpty((List) shareResult.data)) {
                    //更新获取宝宝热拍的时间- Key = community
                    lastHttpGetTime = new Date().getTime();
                    Map<String, String> editors = new HashMap<String, String>();
                    editors.put("editorKey", "community");
                    editors.put("editorValue", String.valueOf(lastHttpGetTime));
                    PrefsUtil.putMapValue(activity, "last_httpget_time", editors);

                    //更新获取宝宝热拍的缓存
                    Map<String, String> cacheEditors = new HashMap<String, String>();
                    cacheEditors.put("editorKey", "hotBabyJson");
                    // The whole response object is stored, which lets loadCachedCommunity pass it
                    // straight back into parseBabyInfoList.
                    cacheEditors.put("editorValue", httpResult.json.toString());
                    PrefsUtil.putMapValue(activity, "community", cacheEditors);

                }
            }
        } catch (JSONException exception) {
            LogUtil.errorWithThrowable("CommunityManager", "getCommunityInfoList", exception);
            shareResult.code = -1;
        }
        return shareResult;
    }

    public ShareResult getCommunityInfo(int page, Context activity) {

        if (lastHttpGetTime == 0) {//查看缓存，是否有
            //从SharedPreferences中读取

            String lastHttpGetTimeStr = PrefsUtil.getString(activity, "last_httpget_time", "community");
            if (StringUtil.isNotBlank(lastHttpGetTimeStr)) {
                lastHttpGetTime = Long.valueOf(lastHttpGetTimeStr);
            }
        }

        ShareResult result;
        // Later pages always go to the network, because only page 1 is cached. On page 1 a code of
        // -97 falls back to the cache, and any other error code is returned as it is.
        if (page > 1 || DateUtil.isOlderThanFiveMinutes(lastHttpGetTime)) {
            result = fetchCommunityInfo(page, activity);
            if (result.code == -97 && page == 1) {
                result = loadCachedCommunity(activity);
            }
        } else {//没有过期
            result = loadCachedCommunity(activity);
        }
        return result;
    }


}
