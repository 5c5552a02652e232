package com.taobao.baby.util;

import com.taobao.baby.BabyApplication;
import com.taobao.baby.R;

public class ConfigUtil {

    // where the app's newest package is downloaded
    public static String getDownloadUrl() {
        return BabyApplication.getInstance().getString(R.string.soft_download_url);
    }
}
