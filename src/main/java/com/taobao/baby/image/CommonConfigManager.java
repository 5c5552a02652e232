/*
 * Fetches version information into a CommonConfig. It also keeps the current baby's reminder
 * settings as a JSON string in the preferences file "sp_notify", keyed by that baby's id. The two
 * settings methods write and read the same two keys, so values saved by saveAlertSettings come
 * back from getConfig as strings. Both settings methods dereference BabyApplication.getBabyInfo(),
 * so a baby must be set.
 */
package com.taobao.baby.image;

import com.taobao.baby.BabyApplication;
import com.taobao.baby.http.HttpDownloader;
import com.taobao.baby.http.HttpResult;
import com.taobao.baby.http.UrlGenerate;
import com.taobao.baby.model.CommonConfig;
import com.taobao.baby.util.LogUtil;
import com.taobao.baby.util.PrefsUtil;
import com.taobao.baby.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本信息和每日提醒的设置
 */
public class CommonConfigManager {
    private static CommonConfigManager instance;

    private CommonConfigManager() {
    }

    /**
     * Created lazily on the first call, without locking.
     */
    public static CommonConfigManager getInstance() {
        if (instance == null) {
            instance = new CommonConfigManager();
        }
        return instance;
    }

    public CommonConfig loadCommonConfig() {
        // VersionCheckUtil calls this from a background task.
        HttpResult rs = HttpDownloader.requestJsonAndNotify(UrlGenerate.getVersionInfoUrl());
        CommonConfig commonConfig = new CommonConfig();
        // code is copied even on failure. The other fields are filled only for code 0 with a JSON
        // body; otherwise updateType stays 0 and the strings stay null. Missing JSON keys give 0
        // or an empty string.
        commonConfig.code = rs.code;
        if (rs.code == 0 && rs.json != null) {
            commonConfig.updateType = rs.json.optInt("updateType");
            commonConfig.updateUrl = rs.json.optString("updateUrl");
            commonConfig.version = rs.json.optString("version");
        }
        return commonConfig;
    }

    // the reminder settings of the current baby, as TimingManager reads them
    public Map<String, String> getConfig() {
        Map<String, String> config = new HashMap<String, String>();
        String dataJsonStr = PrefsUtil.readString("sp_notify", BabyApplication.getBabyInfo().babyId);
        // Nothing stored, or JSON that does not parse, yields an empty map; a stored object that
        // lacks a key maps it to "".
        if (StringUtil.isNotBlank(dataJsonStr)) {
            try {
                JSONObject jo = new JSONObject(dataJsonStr);
                config.put("KEY_IS_ALERT_TIMING", jo.optString("KEY_IS_ALERT_TIMING"));
                config.put("KEY_ALERT_TIME", jo.optString("KEY_ALERT_TIME"));
            } catch (JSONException err) {
                LogUtil.error("CommonConfigManager", "getConfig " + err.getMessage());
            }
        }
        return config;
    }

    public void saveAlertSettings(boolean isAlert, String alertTime) {
        JSONObject jo = new JSONObject();
        try {
            // The flag is saved as the text "true" or "false", which getConfig hands back
            // unchanged. A null alertTime leaves its key out, so getConfig reads it back as "".
            jo.put("KEY_IS_ALERT_TIMING", String.valueOf(isAlert));
            jo.put("KEY_ALERT_TIME", alertTime);
        } catch (JSONException err) {
            LogUtil.error("CommonConfigManager", "saveAlertSettings " + err.getMessage());
        }
        // Overwrites any earlier settings of this baby; a put error is only logged, and whatever
        // was put is still saved.
        PrefsUtil.putString("sp_notify", BabyApplication.getBabyInfo().babyId, jo.toString());
    }
}
