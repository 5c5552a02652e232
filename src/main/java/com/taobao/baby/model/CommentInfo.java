/*
 * Plain fields of one comment: the author's name, picture and nick, the text, two ids and the
 * creation time.
 */
package com.taobao.baby.model;

public class CommentInfo {
    public String userName;
    public String userPic;
    public String userNick;
    public String content;
    public String recBabyId;
    public long gmtCreate;
    public long targetId;
}
