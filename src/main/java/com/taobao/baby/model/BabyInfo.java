/*
 * A serializable holder for the logged-in user's session fields and the current baby's profile,
 * together with the server's result code and message.
 */
package com.taobao.baby.model;

import java.io.Serializable;

public class BabyInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public int code;
    public String message;

    public String userId;
    public String sid;
    public String token;
    public String authCode;
    public String commentKey;
    public String userHeadPic;
    public String userSnsName;
    public String relation;

    public String babyId;
    public String babyNick;
    public String birthday;
    public String sex;
    public String babyHeadPic;
    public String inviteCode;
    public String visibleFlag;

    /**
     * True only for a non-empty id other than "0", so null, "" and "0" all count as no baby.
     */
    public boolean hasBaby() {
        return babyId != null && babyId.length() > 0 && !"0".equals(babyId);
    }
}
