package com.taobao.baby.image;

import com.taobao.baby.R;
import com.taobao.baby.http.HttpDownloader;
import com.taobao.baby.http.HttpResult;
import com.taobao.baby.http.UrlGenerate;
import com.taobao.baby.model.BabyInfo;
import com.taobao.baby.model.ShareResult;
import com.taobao.baby.util.LogUtil;
import com.taobao.baby.util.PrefsUtil;
import com.taobao.baby.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 宝宝搜索: 按昵称搜索, 最近查看的宝宝
 */
public class SearchManager {
    private static final String PREFS_NAME = "search_recent";
    private static final String KEY_RECENT = "recentList";
    private static SearchManager instance;

    // the search type last chosen
    private int checkedId = R.id.rbSearchTitle;

    private SearchManager() {
    }

    public static SearchManager getInstance() {
        if (instance == null) {
            instance = new SearchManager();
        }
        return instance;
    }

    /**
     * Never returns null: on failure data is an empty list, and code and message say why.
     */
    private ShareResult parseBabyList(HttpResult rs) {
        ShareResult result = new ShareResult();
        result.code = rs.code;
        result.message = rs.message;
        List<BabyInfo> list = new ArrayList<BabyInfo>();
        result.data = list;
        if (rs.code == 0 && rs.json != null) {
            // A missing hasmore reads as false, which ends paging.
            result.hasMore = rs.json.optBoolean("hasmore");
            JSONArray babyList = rs.json.optJSONArray("babyInfoList");
            if (babyList != null) {
                for (int i = 0; i < babyList.length(); i++) {
                    list.add(BabyInfoManager.getInstance().parseBabyInfo(babyList.optJSONObject(i)));
                }
            }
        }
        return result;
    }

    public ShareResult search(String nick, int page, int pageSize) {
        return parseBabyList(HttpDownloader.requestJsonAndNotify(UrlGenerate.getBabyInfoByNickUrl(nick, page, pageSize)));
    }

    // the babies of the list as they are now
    public ShareResult searchLocal(List babies) {
        List<String> babyIds = new ArrayList<String>();
        for (Object baby : babies) {
            babyIds.add(((BabyInfo) baby).babyId);
        }
        return parseBabyList(HttpDownloader.requestJsonAndNotify(UrlGenerate.getBabyInfoByIdsUrl(babyIds)));
    }

    /**
     * Broken JSON is logged, and whatever parsed before the error is returned, so the list can be
     * partial.
     */
    public List getRecentList() {
        List<BabyInfo> list = new ArrayList<BabyInfo>();
        String json = PrefsUtil.getString(PREFS_NAME, KEY_RECENT);
        if (StringUtil.isNotBlank(json)) {
            try {
                JSONArray ja = new JSONArray(json);
                for (int i = 0; i < ja.length(); i++) {
                    list.add(BabyInfoManager.getInstance().parseBabyInfo(ja.getJSONObject(i)));
                }
            } catch (JSONException err) {
                LogUtil.error("SearchManager", "getRecentList " + err.getMessage());
            }
        }
        return list;
    }

    /**
     * Replaces the whole stored list with the given one.
     */
    public void saveRecentList(List babies) {
        JSONArray ja = new JSONArray();
        for (Object baby : babies) {
            ja.put(toJson((BabyInfo) baby));
        }
        PrefsUtil.putString(PREFS_NAME, KEY_RECENT, ja.toString());
    }

    /**
     * Newest first. An earlier entry with the same babyId is dropped so each baby appears once.
     * The list has no size limit.
     */
    public void addRecent(BabyInfo baby) {
        List list = getRecentList();
        removeFrom(list, baby.babyId);
        list.add(0, baby);
        saveRecentList(list);
    }

    public void removeBaby(String babyId) {
        List list = getRecentList();
        removeFrom(list, babyId);
        saveRecentList(list);
    }

    private void removeFrom(List list, String babyId) {
        // Walks backwards so a removal does not shift items that are still to be checked.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (StringUtil.isEqualNonBlank(((BabyInfo) list.get(i)).babyId, babyId)) {
                list.remove(i);
            }
        }
    }

    // written under the keys the backend answers, so that one parser reads both
    private JSONObject toJson(BabyInfo baby) {
        // commentKey and the session fields are not written, so recent entries never carry them.
        JSONObject jo = new JSONObject();
        try {
            jo.put("userId", baby.userId);
            jo.put("userHeadPic", baby.userHeadPic);
            jo.put("userSnsName", baby.userSnsName);
            jo.put("relation", baby.relation);
            jo.put("id", baby.babyId);
            jo.put("babyNick", baby.babyNick);
            jo.put("birthday", baby.birthday);
            jo.put("sex", baby.sex);
            jo.put("headPic", baby.babyHeadPic);
            jo.put("inviteCode", baby.inviteCode);
            jo.put("visible", baby.visibleFlag);
        } catch (JSONException err) {
            LogUtil.error("SearchManager", "toJson " + err.getMessage());
        }
        return jo;
    }

    public int getCheckedId() {
        return checkedId;
    }

    public void setCheckedId(int checkedId) {
        this.checkedId = checkedId;
    }
}
