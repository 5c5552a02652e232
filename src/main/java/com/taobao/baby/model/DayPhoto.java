/*
 * One day's photo entry, held as a remote URL or a local path, with the user id, head picture and
 * relation.
 */
package com.taobao.baby.model;

public class DayPhoto {
    public long id;
    public String date;
    public String picUrl;
    public String picPath;
    public String userId;
    public String headPic;
    public String relation;
    public int daysSince;

    /**
     * Empty only when neither a remote URL nor a local path is set.
     */
    public boolean isEmpty() {
        return picUrl == null && picPath == null;
    }
}
