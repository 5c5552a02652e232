/*
 * Builds the list of repeating reminder alarms for a user. Each request code from 1 to maxType is
 * checked against that user's settings in the sp_notify preferences, and each enabled code becomes
 * a map holding the code, the next trigger time and the repeat interval. Only code 1 has settings:
 * a JSON string stored under the nick with KEY_IS_ALERT_TIMING and KEY_ALERT_TIME, with the time
 * defaulting to 19:00. toTriggerMillis turns an HH:mm string into the next moment at that clock
 * time.
 */
package com.taobao.baby.image;

import android.app.AlarmManager;
import android.util.Log;

import com.taobao.baby.util.DateUtil;
import com.taobao.baby.util.PrefsUtil;
import com.taobao.baby.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TimingManager {
    public static String REQUEST_CODE = "requestCode";
    public static String TRIGGER_AT_MILLIS = "triggerAtMillis";
    public static String INTERVAL_MILLIS = "intervalMillis";
    private static TimingManager instance;
    /**
     * Highest request code that getAlertList checks; codes run from 1 up to this value.
     */
    private static int maxType = 1;

    public static TimingManager getInstance() {
        if (instance == null) {
            instance = new TimingManager();
        }
        return instance;
    }

    /**
     * For code 1, a missing or empty settings string means enabled. Otherwise KEY_IS_ALERT_TIMING
     * must read "true", in any letter case, and a missing key or unparseable JSON means disabled.
     * Any other code is disabled.
     */
    private boolean isAlertEnabled(int requestCode, String nick) {
        boolean enalbed = true;
        switch (requestCode) {
            case 1:
                String dataJsonStr = PrefsUtil.readString("sp_notify", nick);
                if (StringUtil.isEmpty(dataJsonStr)) {
                    return enalbed;
                }

                boolean isAlert = false;
                try {
                    JSONObject jo = new JSONObject(dataJsonStr);
                    String tempStr = jo.optString("KEY_IS_ALERT_TIMING");
                    isAlert = Boolean.valueOf(tempStr);
                } catch (JSONException err) {
                    Log.e("TimingManager", err.getMessage());
                }

                enalbed = isAlert;
                break;
            default:
                enalbed = false;
                break;
        }

        return enalbed;
    }

    /**
     * Each map holds REQUEST_CODE boxed as an Integer, and TRIGGER_AT_MILLIS and INTERVAL_MILLIS
     * boxed as Longs.
     */
    public List getAlertList(String nick) {
        List timingList = new ArrayList();
        int requestCode = 1;
        for (; requestCode <= maxType; requestCode++) {
            if (isAlertEnabled(requestCode, nick)) {
                Map timingInfo = new HashMap();
                timingInfo.put(REQUEST_CODE, requestCode);
                timingInfo.put(TRIGGER_AT_MILLIS, getTriggerTime(requestCode, nick));
                timingInfo.put(INTERVAL_MILLIS, getIntervalMillis(requestCode));
                timingList.add(timingInfo);
            }
        }

        return timingList;
    }

    /**
     * Every code, known or not, repeats once a day.
     */
    private long getIntervalMillis(int requestCode) {
        long intervalMillis = AlarmManager.INTERVAL_DAY;
        switch (requestCode) {
            case 1:
                intervalMillis = AlarmManager.INTERVAL_DAY;
                break;
            default:
                break;
        }
        return intervalMillis;
    }

    /**
     * For code 1, the time comes from KEY_ALERT_TIME in the settings JSON; blank settings or
     * invalid JSON fall back to 19:00, as does any other code.
     */
    private long getTriggerTime(int requestCode, String nick) {
        long triggerTime = 0;
        switch (requestCode) {
            case 1:
                String dataJsonStr = PrefsUtil.readString("sp_notify", nick);
                if (StringUtil.isNotBlank(dataJsonStr)) {
                    try {
                        JSONObject jo = new JSONObject(dataJsonStr);
                        String tempStr = jo.optString("KEY_ALERT_TIME");
                        triggerTime = toTriggerMillis(tempStr);
                    } catch (JSONException err) {
                        triggerTime = toTriggerMillis("19:00");
                    }
                } else {
                    triggerTime = toTriggerMillis("19:00");
                }
                break;
            default:
                triggerTime = toTriggerMillis("19:00");
                break;
        }

        return triggerTime;
    }

    // next occurrence of the given HH:mm time, today or tomorrow
    public static long toTriggerMillis(String timeStr) {
        Log.i("TimingManager", timeStr);
        Calendar c = Calendar.getInstance();
        String dateStr = DateUtil.formatDateWithPattern(new Date(),"yyyy-MM-dd");
        // Combines today's yyyy-MM-dd date with timeStr and parses the pair back into a Date.
        Date triggerTime = DateUtil.parseDateNow(dateStr + " " + timeStr, "yyyy-MM-dd HH:mm");
        c.setTime(triggerTime);
        // A moment already past moves one day ahead. For example, called at 20:30 with "19:00" it
        // returns 19:00 tomorrow, and called at 18:00 it returns 19:00 today.
        if (triggerTime.getTime() < (new Date()).getTime()) {
            c.add(Calendar.DATE, 1);
        }

        return c.getTimeInMillis();

    }
}
