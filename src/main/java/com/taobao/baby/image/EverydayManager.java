/*
 * Loads the baby's daily photo list, 30 per page, and caches the first page in the
 * "today_pic_info" preferences for five minutes. getDayInfoList chooses between fetchDayInfoList
 * and loadDayInfoFromCache, and both feed JSON into parseDayInfo. parseDayInfo turns each share
 * into a DayPhoto with its age in days since the baby's birthday. The static lastUpdateTime
 * mirrors the stored fetch time, and clearCache and resetUpdateTime set it back so the next check
 * treats the cache as expired. needsEverydayNotify combines a same-day server query with the local
 * draft table to decide whether to remind the user.
 */
package com.taobao.baby.image;

import android.content.SharedPreferences;

import com.taobao.baby.BabyApplication;
import com.taobao.baby.dao.ShareInfoDAO;
import com.taobao.baby.model.BabyInfo;
import com.taobao.baby.model.DayPhoto;
import com.taobao.baby.model.ShareInfo;
import com.taobao.baby.model.ShareResult;
import com.taobao.baby.http.HttpDownloader;
import com.taobao.baby.http.HttpResult;
import com.taobao.baby.http.UrlGenerate;
import com.taobao.baby.util.DateUtil;
import com.taobao.baby.util.LogUtil;
import com.taobao.baby.util.PrefsUtil;
import com.taobao.baby.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EverydayManager {

    private static EverydayManager instance = null;

    /**
     * -1 is a sentinel for not loaded. isCacheExpired replaces it with the stored value, or 0 when
     * none is stored, and resetUpdateTime also writes -1 to storage.
     */
    private static long lastUpdateTime = -1;

    private EverydayManager() {}

    public static EverydayManager getInstance() {
        if (instance == null) {
            instance = new EverydayManager();
        }
        return instance;
    }

    /**
     * Does nothing when no baby is logged in, leaving data unassigned. Otherwise data is set to
     * the list before parsing, so on failure it keeps the items parsed so far and code becomes
     * -96.
     */
    private void parseDayInfo(JSONObject jsonResult, ShareResult mShareResult) {
        BabyInfo babyInfo = BabyApplication.getBabyInfo();
        if (babyInfo == null) {
            return;
        }
        List<DayPhoto> lists = new ArrayList<DayPhoto>();
        mShareResult.data = lists;
        String birthday = babyInfo.birthday;
        try {
            mShareResult.hasMore = jsonResult.optBoolean("hasmore");
            JSONArray shareInfoList = jsonResult.optJSONArray("shareInfoList");
            if (shareInfoList != null) {
                // Each item is inserted at the front, so the list comes out in reverse server
                // order: [a, b, c] becomes [c, b, a].
                for (int i = 0; i < shareInfoList.length(); i++) {
                    JSONObject JSONResult = shareInfoList.getJSONObject(i);
                    DayPhoto dayPhoto = new DayPhoto();
                    dayPhoto.id = JSONResult.optLong("id");
                    dayPhoto.date = JSONResult.optString("gmt_create");
                    dayPhoto.picUrl = JSONResult.optString("pic_url");
                    dayPhoto.userId = JSONResult.optString("userId");
                    dayPhoto.headPic = JSONResult.optString("headpic");
                    dayPhoto.relation = JSONResult.optString("relation");

                    // parse reads only the leading year-month-day part of gmt_create and ignores
                    // trailing text. An unparsable date throws, which ends the loop with code -96.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

                    dayPhoto.daysSince = (int) DateUtil.daysSinceDate(birthday, dateFormat.parse(dayPhoto.date));
                    //reverse
                    lists.add(0, dayPhoto);
                }// end of for
            }// end of if
        } catch (Exception e) {
            LogUtil.error("EverydayManager", "initFromJsonObj parse json is fail : " + e.getMessage());
            mShareResult.code = -96;
        }
    }

    public ShareResult getDayInfoList(int page) {
        LogUtil.debug("EverydayManager", "getDayInfoList pageNo = " + page);
        ShareResult mShareResult = null;
        // Only page 1 is ever cached, so later pages and an expired cache both go to the network.
        if (page > 1 || isCacheExpired()) {// 缓存只有第一页，或已经过期，重新从后台获取
            mShareResult = fetchDayInfoList(page);
        } else {
            mShareResult = loadDayInfoFromCache();
        }
        return mShareResult;
    }

    public ShareResult getDayInfoListByDays(String startDay, String endDay, String tracelog) {
        HttpResult httpResult = HttpDownloader.requestJsonWithRetry(UrlGenerate.getDailyPicUrl(startDay, endDay, tracelog));
        ShareResult mShareResult = new ShareResult();
        mShareResult.code = httpResult.code;
        mShareResult.message = httpResult.message;
        if (httpResult.code == 0) {
            // success
            parseDayInfo(httpResult.json, mShareResult);
        }
        return mShareResult;
    }

    /**
     * Page 1 is cached on success. When page 1 fails it falls back to the cached list, which
     * reports code 0, so the caller then sees no network error code or message.
     */
    public ShareResult fetchDayInfoList(int page) {
        LogUtil.debug("EverydayManager", "getDayInfoListFromNetwork pageNo = " + page);
        HttpResult httpResult = HttpDownloader.requestJsonAndNotify(UrlGenerate.getDailyPicByPageUrl(null, 30, page));
        ShareResult mShareResult = new ShareResult();
        mShareResult.code = httpResult.code;
        mShareResult.message = httpResult.message;
        if (httpResult.code == 0) {
            // success
            parseDayInfo(httpResult.json, mShareResult);
            if (page == 1) {
                // 第一页的数据需要进行缓存
                SharedPreferences msharePerf = PrefsUtil.getPrefs("today_pic_info");
                SharedPreferences.Editor editor = msharePerf.edit();
                // The static field and the stored time are updated together, so isCacheExpired
                // does not need to reread preferences.
                lastUpdateTime = System.currentTimeMillis();
                editor.putLong("lastUpdateTime", lastUpdateTime);
                editor.putString("jsonObject", httpResult.json.toString());
                editor.commit();
            }
        } else if (page == 1) {
            //第一页请求失败，读取缓存数据
            mShareResult = loadDayInfoFromCache();
        }
        return mShareResult;
    }

    /**
     * 宝宝每日一拍缓存已经过期
     *
     * @return true 过期 false 未过期
     */
    public boolean isCacheExpired() {
        if (lastUpdateTime == -1) {
            SharedPreferences msharePerf = PrefsUtil.getPrefs("today_pic_info");
            lastUpdateTime = msharePerf.getLong("lastUpdateTime", 0);
        }
        // Expired once more than 300000 ms (5 minutes) have passed. For example, stored 1000 and
        // now 200000 gives 199000, which is not expired. A stored -1 or 0 always counts as
        // expired, because the current time far exceeds 300000.
        return (System.currentTimeMillis() - lastUpdateTime) > (1000 * 60 * 5) ? true : false;
    }

    /**
     * 从缓存中读取宝宝每日一拍的列表
     */
    public ShareResult loadDayInfoFromCache() {
        LogUtil.debug("EverydayManager", "getDayInfoListFromCache !");
        ShareResult mShareResult = new ShareResult();
        // 从SharedPreferences中读取
        SharedPreferences msharePerf = PrefsUtil.getPrefs("today_pic_info");
        String jsonString = msharePerf.getString("jsonObject", "");
        try {
            mShareResult.code = 0;
            // An empty cache counts as success with an empty list, not as an error.
            if (StringUtil.isEmpty(jsonString)) {
                mShareResult.data = new ArrayList<DayPhoto>();
            } else {
                JSONObject jsonObject = new JSONObject(jsonString);
                parseDayInfo(jsonObject, mShareResult);
            }
        } catch (JSONException e) {
            LogUtil.error("EverydayManager", "getDayInfoListFromCache parse json is fail : " + e.getMessage());
            mShareResult.code = -96;
        }
        return mShareResult;
    }

    /**
     * 清除宝宝每日一拍缓存
     */
    public void clearCache() {
        // Clears both the stored JSON and the stored time. Setting lastUpdateTime to -1 makes the
        // next check read the default 0, which is expired.
        SharedPreferences msharePerf = PrefsUtil.getPrefs("today_pic_info");
        SharedPreferences.Editor editor = msharePerf.edit();
        editor.clear();
        editor.commit();
        lastUpdateTime = -1;
    }

    /**
     * 重置每日一拍缓存的更新时间，使缓存过期
     */
    public void resetUpdateTime() {
        SharedPreferences msharePerf = PrefsUtil.getPrefs("today_pic_info");
        SharedPreferences.Editor editor = msharePerf.edit();
        // Unlike clearCache, this keeps the cached JSON, so it stays available as a fallback while
        // the next getDayInfoList goes to the network.
        lastUpdateTime = -1;
        editor.putLong("lastUpdateTime", lastUpdateTime);
        editor.commit();
    }

    /**
     * 是否需要发送宝宝每日一拍通知 整个逻辑 1、只有在有登录过宝宝的情况下才发出每日一拍通知 2、首先查看“今日”还没有宝宝的图片请求 3、查看是否本地有“今日”的草稿 a. 假如有草稿并且草稿中的图片>0，则无需通知 b. 假如有草稿， 但是草稿中的图片为0则需要发出通知
     * c. 假如没有草稿，则需要发出通知
     *
     * @return true 需要发出通知
     */
    public boolean needsEverydayNotify() {
        BabyInfo babyInfo = BabyApplication.getBabyInfo();
        if (babyInfo == null || StringUtil.isEmpty(babyInfo.babyId)) {
            // 没有宝宝，所以无需通知
            return false;
        }
        String today = DateUtil.today();
        // Asks the server for today's photos only. A failed request (nonzero code) does not count
        // as having a photo, so the decision falls through to the draft check.
        ShareResult shareResult = getDayInfoListByDays(today, today, "everydayNotify");
        if (shareResult.code == 0 && ((List) shareResult.data).size() >= 1) {
            // 今日已经拍过照片，则无需通知用户
            return false;
        }

        ShareInfo shareInfo = ShareInfoDAO.getInstance().queryDraftTodayPhoto();
        if (shareInfo == null) {
            //没有草稿，需要通知
            return true;
        }
        // A draft exists but holds no picture, so the reminder is still sent.
        if (StringUtil.isEmpty(shareInfo.picUrl)) {
            return true;
        } else {
            return false;
        }
    }
}
