/*
 * One shared entry with its text, pictures, audio, counters and timestamps. Its helpers read the
 * creation time in the device's default time zone. getDayParts measures the baby's age on the
 * entry's day in whole months plus leftover days.
 */
package com.taobao.baby.model;

import android.graphics.Matrix;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class ShareInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public long id;
    public long babyId;
    public String userId;
    public String content;
    public String picUrl;
    /**
     * transient, so it is not serialized and is null in a deserialized copy.
     */
    public transient Map<String, Matrix> picMatrixMap;
    public String picWidth;
    public String picHeight;
    public String audioUrl;
    public int audioLength;
    public int privateSet;
    public String shareOutSite;
    public int category;
    public int osType;
    public String tag;
    public String userHeadPic;
    public String relation;
    public int commentCount;
    public int favorCount;
    public int favorFlag;
    public int sendCount;
    public int status;
    public String errorMessage;
    public long gmtCreate;
    public long gmtModified;

    public Date getDate() {
        return new Date(gmtCreate);
    }

    public int getYear() {
        return calendar().get(Calendar.YEAR);
    }

    public int getDay() {
        return calendar().get(Calendar.DAY_OF_MONTH);
    }

    // {sign, months, days} from the birthday ("yyyy-MM-dd") to the day of the entry; sign -1 before the birth
    public int[] getDayParts(String birthday) {
        int[] parts = new int[] { 1, 0, 0 };
        // A null or malformed birthday returns {1, 0, 0`}`; text after the date, such as a time,
        // is allowed and ignored by the split.
        if (birthday == null || !birthday.matches("\\d{4}-\\d{1,2}-\\d{1,2}.*")) {
            return parts;
        }
        String[] ymd = birthday.split("\\D+");
        Calendar from = Calendar.getInstance();
        from.clear();
        from.set(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
        Calendar to = calendar();
        // Midnight of the entry's day, to match the midnight of the birthday built by clear() and
        // set().
        to.set(to.get(Calendar.YEAR), to.get(Calendar.MONTH), to.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        to.set(Calendar.MILLISECOND, 0);
        if (to.before(from)) {
            parts[0] = -1;
            Calendar t = from;
            from = to;
            to = t;
        }
        // Example: birthday 2012-3-15 and entry 2012-5-10 give 2 months, cut to 1 because day 10
        // comes before day 15. from then moves to 2012-4-15, leaving 25 days, so the result is {1,
        // 1, 25}.
        int months = (to.get(Calendar.YEAR) - from.get(Calendar.YEAR)) * 12 + to.get(Calendar.MONTH) - from.get(Calendar.MONTH);
        if (to.get(Calendar.DAY_OF_MONTH) < from.get(Calendar.DAY_OF_MONTH)) {
            months--;
        }
        // Adding months clamps to the month's end, so a birthday on Jan 31 moves to the last day
        // of February.
        from.add(Calendar.MONTH, months);
        parts[1] = months;
        // Rounding absorbs the hour gained or lost on a daylight-saving change inside the span.
        parts[2] = (int) Math.round((to.getTimeInMillis() - from.getTimeInMillis()) / 86400000.0);
        return parts;
    }

    public String[] getPicArray() {
        // The URLs are comma-separated; split drops trailing empty pieces, so "a,b," gives two
        // entries.
        return picUrl == null || picUrl.length() == 0 ? new String[0] : picUrl.split(",");
    }

    private Calendar calendar() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(gmtCreate);
        return c;
    }
}
