/*
 * Fetches comment lists and posts new comments over HTTP, turning each JSON response into a
 * ShareResult. The fetch methods pick a URL builder, call HttpDownloader, and hand the response to
 * parseCommentList. That method copies the status code and message and, only on code 0, builds a
 * CommentInfo for each array element through parseComment. Lists are requested ten per page,
 * except in fetchCommentsById, where the caller chooses the page size.
 */
package com.taobao.baby.image;

import android.util.Log;

import com.taobao.baby.BabyApplication;
import com.taobao.baby.R;
import com.taobao.baby.model.BabyInfo;
import com.taobao.baby.model.CommentInfo;
import com.taobao.baby.model.ShareResult;
import com.taobao.baby.http.HttpDownloader;
import com.taobao.baby.http.HttpResult;
import com.taobao.baby.http.UrlGenerate;
import com.taobao.baby.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentManager {

    private static CommentManager instance;

    private CommentManager() {
    }

    public static CommentManager getInstance() {
        if (instance == null) {
            instance = new CommentManager();
        }
        return instance;
    }

    /**
     * Code and message are always copied. On a JSON error the method returns with totalCount, data
     * and hasMore left as ShareResult starts, unless only "hasmore" failed, in which case the
     * count and list are already set.
     */
    private ShareResult parseCommentList(HttpResult result) {
        ShareResult shareResult = new ShareResult();
        List<CommentInfo> list = new ArrayList<CommentInfo>();
        shareResult.code = result.code;
        shareResult.message = result.message;
        if (result.code == 0) {
            JSONObject jsonObject = result.json;
            try {
                int total = jsonObject.getInt("total");
                // When total is 0 the commentList array is never read, so the result carries an
                // empty list and a count of 0.
                if (total > 0) {
                    JSONArray itemList = jsonObject.getJSONArray("commentList");
                    if (itemList != null) {
                        for (int i = 0; i < itemList.length(); i++) {
                            CommentInfo info = parseComment((JSONObject) itemList.get(i));
                            // A comment missing a required field comes back null from parseComment
                            // and is dropped, so the list can be shorter than the JSON array.
                            if (info != null) {
                                list.add(info);
                            }
                        }
                    }
                }
                shareResult.totalCount = total;
                shareResult.data = list;
                shareResult.hasMore = jsonObject.getBoolean("hasmore");
            } catch (JSONException exception) {
            }
        }
        return shareResult;
    }

    private ShareResult loadCommentsByKey(String key, int pageNo) {
        HttpResult httpResult = HttpDownloader.requestJsonAndNotify(UrlGenerate.getCommentListByUserIdUrl(key, pageNo, 10));
        return parseCommentList(httpResult);
    }

    /**
     * user.name, user.pic, user.nick, content and gmtCreate are required, and a missing one nulls
     * the whole comment. recBabyId and targetKey are optional, and targetId is set only when
     * targetKey is non-blank.
     */
    private CommentInfo parseComment(JSONObject JSONResult) {
        CommentInfo info = null;
        if (JSONResult != null) {
            info = new CommentInfo();
            try {
                info.userName = JSONResult.getJSONObject("user").getString("name");
                info.userPic = JSONResult.getJSONObject("user").getString("pic");
                info.userNick = JSONResult.getJSONObject("user").getString("nick");
                info.content = JSONResult.getString("content");
                info.gmtCreate = JSONResult.getLong("gmtCreate");
                info.recBabyId = JSONResult.optString("recBabyId");
                if (StringUtil.isNotBlank(JSONResult.optString("targetKey"))) {
                    info.targetId = Long.valueOf(JSONResult.optString("targetKey"));
                }
            } catch (JSONException exception) {
                Log.e("CommentManager", "getCommentInfoByJSonObj" + exception.toString());
                info = null;
            }
        }

        return info;
    }

    /**
     * 根据targetid获取评论信息
     */
    private ShareResult loadCommentsByTarget(String targetId, int pageNo) {
        HttpResult httpResult = HttpDownloader.requestJsonAndNotify(UrlGenerate.getCommentListByBabyIdUrl(targetId, pageNo, 10));
        return parseCommentList(httpResult);
    }

    /**
     * Returns null when no baby is logged in. The received-messages button loads comments by baby
     * id, and any other button id loads them by the baby's commentKey.
     */
    public ShareResult fetchComments(int pageNo, int radioBtnId) {
        BabyInfo babyInfo = BabyApplication.getBabyInfo();
        if (null == babyInfo) {
            return null;
        }

        ShareResult result = null;
        if (radioBtnId == R.id.btnReceiveMessage) {
            result = loadCommentsByTarget(babyInfo.babyId, pageNo);
        } else {
            result = loadCommentsByKey(babyInfo.commentKey, pageNo);
        }

        return result;
    }

    public ShareResult fetchCommentsById(long shareId, int pageNo, int count) {
        HttpResult httpResult = HttpDownloader.requestJsonAndNotify(UrlGenerate.getShareCommentListUrl(shareId, pageNo, count));
        return parseCommentList(httpResult);
    }

    public ShareResult commentShareInfo(long shareId, String recBabyId, String content) {
        return HttpDownloader.requestJsonAndNotify(UrlGenerate.commentShareInfoUrl(shareId, recBabyId, content));
    }
}
