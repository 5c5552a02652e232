/*
 * Talks to the share server and keeps a local copy of the current baby's first page of shares. A
 * new post goes through saveShareInfo, which stamps the record and stores it in ShareInfoDAO. It
 * then goes through publishShareInfo, which prepares pictures, uploads any audio file to get its
 * remote URL, and posts a multipart form; if there is no network or the post fails, the stored
 * record is left for SendService. Fetched JSON becomes ShareInfo objects through fillShareInfo.
 * Page 1 for the current baby is written to the Babyhome_Share_Info_List preferences with its
 * hasMore flag, total count and owning baby id, and getCachedShareHistory reads it back only while
 * that id still matches. The last fetch time lives both in a static field and in preferences.
 */
package com.taobao.baby.image;

import android.content.Intent;
import android.content.SharedPreferences;

import com.taobao.baby.BabyApplication;
import com.taobao.baby.dao.ShareInfoDAO;
import com.taobao.baby.model.BabyInfo;
import com.taobao.baby.model.ShareInfo;
import com.taobao.baby.model.ShareResult;
import com.taobao.baby.model.UploadResult;
import com.taobao.baby.http.HttpDownloader;
import com.taobao.baby.http.HttpResult;
import com.taobao.baby.http.UrlGenerate;
import com.taobao.baby.service.SendService;
import com.taobao.baby.util.BitmapUtil;
import com.taobao.baby.util.LogUtil;
import com.taobao.baby.util.NetworkUtil;
import com.taobao.baby.util.PrefsUtil;
import com.taobao.baby.util.StringUtil;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareManager {
    /**
     * Time of the last page-1 fetch for the current baby. 0 means it is unknown in memory, and
     * getLastGetTime then falls back to the stored preference.
     */
    public static long lastGetTime = 0;
    private static ShareManager instance;

    private ShareManager() {

    }

    /**
     * Creates the single instance lazily on the first call. The class has no instance fields, so
     * all shared state lives in static fields and preferences.
     */
    public static ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    /**
     * Returns 0 only when the request code is 0 and the reply JSON has a non-null accessToken key;
     * otherwise returns -1. It relies on rs.json being present whenever the code is 0.
     */
    public int checkAccessToken(String authorizeUrl) {
        HttpResult rs = HttpDownloader.requestJsonAndNotify(authorizeUrl);
        return rs.code == 0
                && !rs.json.isNull("accessToken") ? 0
                : -1;

    }

    /**
     * Builds the multipart form for the publish endpoint from shareInfo. Optional text fields are
     * sent only when non-empty, and picWidth/picHeight are sent only together with picUrl. The
     * picture and audio URLs are URL-encoded as UTF-8. audioLength, privateSet, category, osType
     * and both timestamps are always sent as decimal strings. Any exception while building or
     * posting gives a result with code -99 instead of propagating.
     */
    private HttpResult postShareInfo(ShareInfo shareInfo) {
        MultipartEntity multiPartEntity = new MultipartEntity();
        try {
            LogUtil.info("publishShareInfoNet", "---------");
            multiPartEntity.addPart("babyId",
                    new StringBody(String.valueOf(shareInfo.babyId)));
            if (!StringUtil.isEmpty(shareInfo.userId)) {
                multiPartEntity.addPart("userId",
                        new StringBody(shareInfo.userId));
            }
            if (!StringUtil.isEmpty(shareInfo.content)) {
                // Content is the only part given an explicit UTF-8 charset, so non-ASCII text
                // keeps its characters.
                multiPartEntity
                        .addPart("content",
                                new StringBody(
                                        shareInfo.content,
                                        Charset.forName("utf-8")));
            }
            if (!StringUtil.isEmpty(shareInfo.picUrl)) {
                multiPartEntity.addPart("picUrl", new StringBody(URLEncoder
                        .encode(shareInfo.picUrl, "utf-8")));
                multiPartEntity.addPart("picWidth",
                        new StringBody(shareInfo.picWidth));
                multiPartEntity.addPart("picHeight",
                        new StringBody(shareInfo.picHeight));
            }
            if (!StringUtil.isEmpty(shareInfo.audioUrl)) {
                multiPartEntity.addPart("audioUrl",
                        new StringBody(URLEncoder.encode(
                                shareInfo.audioUrl, "utf-8")));
            }

            multiPartEntity.addPart("audioLength",
                    new StringBody(String
                            .valueOf(shareInfo.audioLength)));

            multiPartEntity.addPart("privateSet",
                    new StringBody(String
                            .valueOf(shareInfo.privateSet)));

            if (!StringUtil.isEmpty(shareInfo.shareOutSite)) {
                multiPartEntity.addPart("shareOutSite",
                        new StringBody(shareInfo.shareOutSite));
            }

            multiPartEntity.addPart("category",
                    new StringBody(String
                            .valueOf(shareInfo.category)));

            multiPartEntity.addPart("osType",
                    new StringBody(String
                            .valueOf(shareInfo.osType)));

            if (!StringUtil.isEmpty(shareInfo.tag)) {
                multiPartEntity.addPart("tag",
                        new StringBody(shareInfo.tag));
            }
            multiPartEntity.addPart("gmtCreate",
                    new StringBody(String
                            .valueOf(shareInfo.gmtCreate)));
            multiPartEntity.addPart("gmtModified",
                    new StringBody(String
                            .valueOf(shareInfo.gmtModified)));

            return HttpDownloader.postMultipartEntity(
                    UrlGenerate.publishShareInfoUrl(),
                    multiPartEntity);
        } catch (final Exception err) {
            LogUtil.error("ShareManager",
                    "call publishShareInfo failed" + err);
            HttpResult  result = new HttpResult();
            result.code = -99;
            return result;
        }
    }

    /**
     * Sends one file as the fileItem part. On code 0, the server's fileUrl string goes into
     * result.data; code and message are copied from the HTTP result either way. A null file or a
     * directory gives code -99 without any request. shareId plays no part in the request.
     */
    public ShareResult uploadAudioFile(final File audioFile,
                                       long shareId) {
        ShareResult result = new ShareResult();

        if (audioFile != null && !audioFile.isDirectory()) {
            MultipartEntity multiPartEntity = new MultipartEntity();
            multiPartEntity.addPart("fileItem",
                    new FileBody(audioFile));

            final HttpResult rs = HttpDownloader
                    .postMultipartEntity(
                            UrlGenerate.uploadFileItemUrl(),
                            multiPartEntity);
            result.code = rs.code;
            result.message = rs.message;
            if (rs.code == 0) {
                result.data = rs.json.optString("fileUrl");
            }
        } else {

            result.code = -99;
            result.message = "音频文件不存在或者是一个目录";
        }

        return result;
    }

    /**
     * Fetches one page of shares for babyId. On code 0, data becomes a list of parsed ShareInfo,
     * possibly empty. totalCount comes from count and hasMore from hasmore, and entries that fail
     * to parse are skipped. A missing hasmore key throws JSONException, which sets code -96 and
     * keeps whatever was already added.
     */
    public ShareResult getShareInfoList(String babyId, int pageSize, int pageIndex) {
        HttpResult rs = HttpDownloader
                .requestJsonAndNotify(UrlGenerate
                        .getShareInfoUrl(babyId, pageSize, pageIndex));
        ShareResult result = new ShareResult();
        result.code = rs.code;
        result.message = rs.message;
        if (rs.code == 0) {
            result.data = new ArrayList();

            try {
                result.totalCount = rs.json.optInt("count");
                result.hasMore = rs.json.getBoolean("hasmore");
                JSONArray shareInfoList = rs.json
                        .optJSONArray("shareInfoList");
                if (shareInfoList != null) {
                    for (int i = 0; i < shareInfoList.length(); i++) {
                        ShareInfo shareInfo = this
                                .parseShareInfoJson(shareInfoList
                                        .getJSONObject(i));
                        if (shareInfo != null) {
                            ((List) result.data)
                                    .add(shareInfo);
                        }
                    }

                }
            } catch (JSONException err) {
                LogUtil.error("ShareManager",
                        "getShareInfoListFromNetwork parse json is fail : "
                                + err.getMessage());
                result.code = -96;
            }

            // Caching needs all four conditions: page index 1, a clean parse, a current baby, and
            // a babyId equal to that baby's id. For example, fetching page 2, or page 1 of another
            // baby, leaves both the cache and the last fetch time untouched.
            BabyInfo babyInfo = BabyApplication.getBabyInfo();
            // page 1 of the current baby's shares is kept in the local cache
            if (1 == pageIndex && result.code == 0 && babyInfo != null && StringUtil.isEqualNonBlank(babyId, babyInfo.babyId)) {
                // Stamps the fetch time in memory and in preferences before the list is cached.
                setLastGetTime(System.currentTimeMillis());
                cacheShareHistory((List) result.data, result.hasMore, result.totalCount);
            }
        }
        return result;
    }

    /**
     * Fetches one share by id. An empty babyId or "0" is replaced by the current baby's id, so a
     * current baby must be set in that case. data is the parsed ShareInfo, or null when the
     * request failed, the reply has no shareInfo object, or parsing failed. When only the
     * shareInfo object is missing, code stays 0.
     */
    public ShareResult getShareInfo(String id, String babyId) {
        String requestBabyId = babyId;
        if (StringUtil.isEmpty(babyId) || StringUtil.isEqualNonBlank(babyId, "0")) {
            requestBabyId = BabyApplication.getBabyInfo().babyId;
        }
        HttpResult rs = HttpDownloader.requestJsonAndNotify(UrlGenerate.getShareInfoByIdUrl(id, requestBabyId));
        ShareResult result = new ShareResult();
        result.code = rs.code;
        result.message = rs.message;
        ShareInfo shareInfo = null;
        if (rs.code == 0 && rs.json != null) {
            try {
                JSONObject jso = rs.json
                        .getJSONObject("shareInfo");
                shareInfo = parseShareInfoJson(jso);
            } catch (JSONException err) {
                LogUtil.error("ShareManager", err.toString());
            }
        }
        result.data = shareInfo;
        return result;
    }

    /**
     * Asks the server to delete the share, and only on code 0 also removes it from the local
     * cache. Returns true when the server delete succeeded, whatever the cache update returned.
     */
    public boolean deleteShareInfo(long shareId) {
        boolean rslt = false;
        String url = UrlGenerate.deleteShareInfoUrl(shareId);
        HttpResult result = HttpDownloader
                .requestJsonAndNotify(url);
        if (result.code == 0) {
            removeShareInfoById(shareId);
            rslt = true;
        }
        return rslt;
    }

    /**
     * Puts into data a set of the integer auth types listed under authList. The set is empty when
     * the request failed or the key is absent. An element that can't be read as an int sets code
     * -96, and elements read before it stay in the set.
     */
    public ShareResult getCooperateAuthList() {
        HttpResult rs = HttpDownloader
                .requestJsonAndNotify(UrlGenerate
                        .cooperateAuthQueryUrl());
        ShareResult result = new ShareResult();
        Set authList = new HashSet();
        result.code = rs.code;
        result.message = rs.message;
        result.data = authList;
        try {
            if (rs.code == 0) {

                LogUtil.info("cooperateAuthQuery", rs.json.toString());
                JSONArray jsonArray = rs.json
                        .optJSONArray("authList");
                if (jsonArray != null) {
                    int k = jsonArray.length();
                    for (int i = 0; i < k; i++) {
                        int authType = jsonArray.getInt(i);
                        authList.add(authType);
                    }
                    return result;
                }
            }
            return result;
        } catch (JSONException err) {
            LogUtil.error("ShareManager",
                    "cooperateAuthQuery parse json  is fail : "
                            + UrlGenerate.cooperateAuthQueryUrl() + err);
            result.code = -96;
        }
        return result;
    }

    /**
     * Publishes an existing record without marking it sent in the DAO and without merging the
     * server's reply into it.
     */
    public ShareResult publishDraft(ShareInfo shareInfo) {
        return publishShareInfo(shareInfo, false);
    }

    /**
     * Stores the share first, then tries to publish it at once. The returned code and message come
     * from the save step, not from the publish. If the network is unusable or publishing fails,
     * sendState is -1 and SendService is started to send the stored record later; on success, data
     * holds the published shareInfo.
     */
    public ShareResult saveAndPublishShareInfo(ShareInfo shareInfo) {
        ShareResult rs = new ShareResult();
        ShareResult tempRs = saveShareInfo(shareInfo);
        rs.code = tempRs.code;
        rs.message = tempRs.message;
        // Short-circuit: publishShareInfo runs only when the network is usable.
        if (!NetworkUtil.isNetworkUsable()
                || publishShareInfo(shareInfo, true).code != 0) {
            // left in the queue for the background send service
            rs.sendState = -1;
            Intent i = new Intent(BabyApplication.getInstance(),
                    SendService.class);
            BabyApplication.getInstance().startService(i);
        } else {
            rs.data = shareInfo;
        }
        return rs;
    }

    /**
     * Runs its steps in order and stops at the first failure. First the picture is prepared
     * through BitmapUtil, whose result is returned as is on error, and picUrl, picWidth and
     * picHeight are replaced by the prepared values. Next any audio file is uploaded and audioUrl
     * is swapped for the remote URL. Last the form is posted with osType set to 2. When the post
     * succeeds and isDelShareSuccess is true, the DAO record is marked sent, and the server's
     * shareInfo object, if present, overwrites the local fields, including id.
     */
    public ShareResult publishShareInfo(final ShareInfo shareInfo, boolean isDelShareSuccess) {
        ShareResult rs = new ShareResult();

        UploadResult tmpRs = BitmapUtil.preparePicsForUpload(shareInfo.picUrl,
                shareInfo.id);
        if (tmpRs.code != 0) {
            return tmpRs;
        }
        shareInfo.picUrl = tmpRs.url;
        shareInfo.picWidth = tmpRs.width;
        shareInfo.picHeight = tmpRs.height;

        if (!StringUtil.isEmpty(shareInfo.audioUrl)) {
            // At this point audioUrl is taken as a local file path.
            File audioFile = new File(shareInfo.audioUrl);
            rs = this.getInstance().uploadAudioFile(audioFile,
                    shareInfo.id);
            if (rs.code != 0) {
                return rs;
            }

            shareInfo.audioUrl = (String) rs.data;
        }

        shareInfo.osType = 2;
        LogUtil.info("publishShareInfoNet", "*******");
        HttpResult rsTmp = this.getInstance().postShareInfo(shareInfo);
        rs.code = rsTmp.code;
        rs.message = rsTmp.message;
        if (rs.code == 0 && isDelShareSuccess) {
            // A failed mark is only logged; rs.code stays 0 because the server accepted the post.
            if (!ShareInfoDAO.getInstance().markingSendComplete(shareInfo.id)) {
                LogUtil.error("ShareManager",
                        "ShareInfoDAO.getInstance().markingSendComplete(shareInfo.id) failed");
            }


            JSONObject jso = rsTmp.json;
            if (jso != null) {
                JSONObject jsTemp = jso
                        .optJSONObject("shareInfo");
                if (jsTemp != null) {
                    this.updateShareInfo(jsTemp, shareInfo);
                }
            }
        }

        return rs;
    }

    /**
     * Prepares a share and stores it in the DAO queue. babyId becomes the current baby's id parsed
     * as a long, so a current baby with a numeric id is required. gmtCreate is set to now only
     * while it is still 0, and gmtModified is always set to now. Unless category is 2, picUrl is
     * replaced by the compressed picture paths from BitmapUtil.
     */
    public ShareResult saveShareInfo(ShareInfo shareInfo) {
        shareInfo.babyId = Long.parseLong(BabyApplication.getBabyInfo().babyId);
        if (shareInfo.gmtCreate == 0) {
            shareInfo.gmtCreate = System.currentTimeMillis();
        }
        shareInfo.gmtModified = System.currentTimeMillis();
        if (shareInfo.category != 2) {
            shareInfo.picUrl = BitmapUtil.compressSharePicsToPaths(shareInfo);
        }

        ShareResult rs = new ShareResult();

        // The DAO's returned row id becomes shareInfo.id. Any value above -1 counts as success,
        // with data set and code left at its default; -1 or lower gives code -99.
        shareInfo.id = ShareInfoDAO.getInstance().insertShareInfo(shareInfo);
        if (shareInfo.id > -1) {
            rs.data = shareInfo;
            rs.message = "已经成功进入发送队列";
        } else {
            rs.code = -99;
            rs.message = "发送失败，请重新发送";
        }
        return rs;
    }

    /**
     * Returns a new ShareInfo filled from jo, or null if filling throws any exception.
     */
    private ShareInfo parseShareInfoJson(JSONObject jo) {
        ShareInfo shareInfo = null;
        try {

            shareInfo = new ShareInfo();
            fillShareInfo(jo, shareInfo);

        } catch (Exception err) {
            shareInfo = null;
        }
        return shareInfo;
    }

    /**
     * Turns a JSON array string of shares into a list, skipping entries that parse to null. A
     * malformed string is swallowed and returns an empty list.
     */
    public List parseShareInfoList(String hisJsonStr) {

        List sl = new ArrayList();
        try {

            JSONArray jl = new JSONArray(hisJsonStr);
            for (int i = 0; i < jl.length(); i++) {
                JSONObject jo = (JSONObject) jl.get(i);
                ShareInfo shareInfo = parseShareInfoJson(jo);
                if (shareInfo != null) {
                    sl.add(shareInfo);
                }
            }

        } catch (JSONException err) {
        }

        return sl;
    }

    /**
     * Copies fields from the server's reply onto the existing object, ignoring any exception, and
     * returns the same object.
     */
    private ShareInfo updateShareInfo(JSONObject shareInfoJo,
                                      ShareInfo shareInfo) {
        try {
            fillShareInfo(shareInfoJo, shareInfo);
        } catch (Exception err) {
        }
        return shareInfo;
    }

    /**
     * Overwrites each listed field from jo through the opt getters, so missing keys become "" for
     * strings and 0 for numbers instead of errors. The server field shareId maps to id. picWidth,
     * picHeight, tag, shareOutSite and osType are left untouched.
     */
    private void fillShareInfo(JSONObject jo, ShareInfo shareInfo) {
        shareInfo.userHeadPic = jo
                .optString("userHeadPic");
        shareInfo.relation = jo.optString("relation");

        shareInfo.picUrl = jo.optString("picUrl");

        shareInfo.privateSet = jo.optInt("privateSet");

        shareInfo.audioUrl = jo.optString("audioUrl");
        shareInfo.audioLength = jo.optInt("audioLength");

        shareInfo.content = jo.optString("content");
        shareInfo.gmtCreate = jo.optLong("gmtCreate");
        shareInfo.gmtModified = jo.optLong("gmtModified");

        shareInfo.category = jo.optInt("category");
        shareInfo.commentCount = jo.optInt("commentCount");
        shareInfo.favorCount = jo.optInt("favorCount");
        shareInfo.favorFlag = jo.optInt("favorFlag");

        shareInfo.babyId = jo.optLong("babyId");
        shareInfo.id = jo.optLong("shareId");
        shareInfo.userId = jo.optString("userId");
    }

    /**
     * Loads the cached page, drops every entry whose id equals shareId, and writes the list back
     * with the old hasMore and totalCount. Returns true when there is no cache, no match, or the
     * removal succeeded.
     */
    public boolean removeShareInfoById(long shareId) {
        boolean rslt = true;
        ShareResult rs = this.getCachedShareHistory();
        List sl = (List) rs.data;
        List temp = new ArrayList();
        if (sl == null || sl.size() == 0) {
            return rslt;
        }

        int size = sl.size();
        for (int i = 0; i < size; i++) {
            ShareInfo si = (ShareInfo) sl.get(i);
            if (si.id == shareId) {
                temp.add(si);
            }
        }
        // The cache is rewritten only when at least one entry matched.
        if (temp != null && temp.size() != 0) {
            rslt = sl.removeAll(temp);
            if (rslt) {
                cacheShareHistory(sl, rs.hasMore, rs.totalCount);
                rslt = true;
            }
        }

        return rslt;
    }

    /**
     * Reads the cached list, its hasMore flag, its total count and its owning baby id from
     * preferences. code is -1 with no data when there is no current baby, the stored list is
     * blank, or it belongs to another baby. Otherwise data is the parsed list and code is 0.
     * totalCount and hasMore are copied even when code is -1 for a missing or mismatched list.
     */
    public ShareResult getCachedShareHistory() {

        BabyInfo babyInfo = BabyApplication.getBabyInfo();
        if (babyInfo == null || StringUtil.isBlank(babyInfo.babyId)) {
            ShareResult r = new ShareResult();
            r.code = -1;
            return r;
        }
        ShareResult rs = new ShareResult();

        List shareHistory = new ArrayList();

        String hisJsonStr = PrefsUtil.getString(
                "Babyhome_Share_Info_List", "HOME_SHARE_HISTORY");

        boolean hasMore = PrefsUtil.getBoolean(
                "Babyhome_Share_Info_List",
                "HOME_SHARE_HISTORY_HAS_MORE");

        int cnt = PrefsUtil.getInt("Babyhome_Share_Info_List",
                "HOME_SHARE_HISTORY_CNT");

        String tempBabyId = PrefsUtil.getString(
                "Babyhome_Share_Info_List",
                "HOME_SHARE_BABY_ID");

        // the cache only counts when it belongs to the current baby
        if (!StringUtil.isNotBlank(hisJsonStr) || tempBabyId == null
                || !StringUtil.isEqualNonBlank(babyInfo.babyId, tempBabyId)) {
            rs.code = -1;
        } else {
            shareHistory = parseShareInfoList(hisJsonStr);
            rs.data = shareHistory;
            rs.code = 0;
        }

        rs.totalCount = cnt;
        rs.hasMore = hasMore;
        return rs;
    }

    /**
     * Writes the list as JSON, together with hasMore, the count and the current baby's id, into
     * Babyhome_Share_Info_List. The stored id is what lets getCachedShareHistory reject a list
     * that belongs to another baby. Returns false without writing when there is no current baby
     * id, and true otherwise.
     */
    private boolean cacheShareHistory(List shareHistory, Boolean hasMore,
                                     int infoCnt) {
        boolean isOk = false;
        BabyInfo babyInfo = BabyApplication.getBabyInfo();
        if (babyInfo == null || StringUtil.isBlank(babyInfo.babyId)) {
            return isOk;
        }
        LogUtil.info("ShareManager", "缓存信息");
        String shareJsonStr = toJson(shareHistory);
        PrefsUtil.putString("Babyhome_Share_Info_List", "HOME_SHARE_HISTORY",
                shareJsonStr);
        PrefsUtil.putBoolean("Babyhome_Share_Info_List",
                "HOME_SHARE_HISTORY_HAS_MORE", hasMore);

        PrefsUtil.putInt("Babyhome_Share_Info_List",
                "HOME_SHARE_HISTORY_CNT", infoCnt);

        PrefsUtil.putString("Babyhome_Share_Info_List",
                "HOME_SHARE_BABY_ID", babyInfo.babyId);
        isOk = true;
        return isOk;

    }

    /**
     * Serialises only shareId, babyId, commentCount, category, both timestamps, content, the audio
     * fields, privateSet, picUrl, relation and userHeadPic. userId and the favor fields are not
     * written, so they read back from the cache as "" or 0. An entry whose put throws is skipped.
     */
    private String toJson(List shareHistory) {
        List jol = new ArrayList();
        ShareInfo shareInfo;
        for (Object anShareHistory : shareHistory) {
            shareInfo = (ShareInfo) anShareHistory;
            JSONObject shareInfoJson = new JSONObject();
            try {
                shareInfoJson.put("shareId", shareInfo.id);
                shareInfoJson.put("babyId", shareInfo.babyId);
                shareInfoJson.put("commentCount", shareInfo.commentCount);
                shareInfoJson.put("category", shareInfo.category);
                shareInfoJson.put("gmtModified", shareInfo.gmtModified);
                shareInfoJson.put("gmtCreate", shareInfo.gmtCreate);

                shareInfoJson.put("content", shareInfo.content);
                shareInfoJson.put("audioLength", shareInfo.audioLength);

                shareInfoJson.put("audioUrl", shareInfo.audioUrl);
                shareInfoJson.put("privateSet", shareInfo.privateSet);
                shareInfoJson.put("picUrl", shareInfo.picUrl);
                shareInfoJson.put("relation", shareInfo.relation);

                shareInfoJson.put("userHeadPic", shareInfo.userHeadPic);

                jol.add(shareInfoJson);
            } catch (JSONException e) {
            }
        }

        return new JSONArray(jol).toString();
    }

    /**
     * Stores the time in memory and under key babyhome of the last_httpget_time preferences.
     */
    public void setLastGetTime(long time) {
        PrefsUtil.putLong("last_httpget_time",
                "babyhome", Long.valueOf(time));

        lastGetTime = time;
    }

    /**
     * Uses the in-memory value unless it is 0, then reads the stored one; after a restart the
     * static field is 0, so the preference supplies the value.
     */
    public Long getLastGetTime() {
        Long rslt = lastGetTime;
        if (0 == rslt) {
            rslt = PrefsUtil.getLong("last_httpget_time",
                    "babyhome");
        }
        return Long.valueOf(rslt);
    }

    /**
     * Puts a share at the front of the cached page. It is ignored for null or an id of 0 or less.
     * With a valid cache, the old entries follow, hasMore is kept and the count rises by one; for
     * example, 20 entries with count 35 become 21 entries with count 36. Without one, the cache
     * restarts holding just this share, with hasMore false and count 1.
     */
    public void addShareInfoToCache(ShareInfo shareInfo) {
        List sl = new ArrayList();
        if (shareInfo != null && shareInfo.id > 0) {

            sl.add(shareInfo);
            ShareResult rs = this.getCachedShareHistory();
            if (rs != null && -1 != rs.code) {
                // data is non-null here, because any code other than -1 from getCachedShareHistory
                // is 0, which comes with a parsed list.
                sl.addAll((List) rs.data);
                this.cacheShareHistory(sl, rs.hasMore, rs.totalCount + 1);
            } else {
                this.cacheShareHistory(sl, false, 1);
            }
        }

    }

    /**
     * Empties the whole share cache file and the stored last fetch time, and resets the in-memory
     * time to 0, so both the cache and the fetch time start over.
     */
    public void clearCache() {
        SharedPreferences pref = PrefsUtil
                .getPrefs("Babyhome_Share_Info_List");
        SharedPreferences.Editor ed = pref.edit();
        ed.clear();
        ed.commit();

        pref = PrefsUtil
                .getPrefs("last_httpget_time");
        ed = pref.edit();
        ed.remove("babyhome");
        ed.commit();
        lastGetTime = 0;

    }

    /**
     * Resets the DAO's send counts and, only when that succeeds, starts SendService so queued
     * shares are sent again. Returns the result of the reset.
     */
    public boolean resumeSending() {
        boolean rslt = false;
        rslt = ShareInfoDAO.getInstance().clearSendCount();
        if (rslt) {
            Intent i = new Intent(BabyApplication.getInstance(),
                    SendService.class);
            BabyApplication.getInstance().startService(i);
        }

        return rslt;
    }
}
