package com.taobao.baby.model;

import android.graphics.Matrix;

import java.io.Serializable;
import java.util.Map;

public class ShareInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public long id;
    public long babyId;
    public String userId;
    public String content;
    public String picUrl;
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
}
