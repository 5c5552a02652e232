/*
 * Converts density-independent sizes to pixels and reports the screen size from the application's
 * display metrics. It also supplies fixed suffixes for scaled picture URLs.
 */
package com.taobao.baby.util;

import android.util.DisplayMetrics;

import com.taobao.baby.BabyApplication;

public class ImageSizeUtil {

    public static int dpToPx(float dp) {
        // Adding 0.5 before truncating rounds positive sizes to the nearest pixel: 3dp at density
        // 1.5 is 4.5, which gives 5.
        return (int) (dp * metrics().density + 0.5f);
    }

    // [width, height] in pixels
    public static int[] getScreenSize() {
        DisplayMetrics dm = metrics();
        return new int[] { dm.widthPixels, dm.heightPixels };
    }

    // suffixes the image server takes after a picture's URL for a scaled copy
    public static String getLargeSuffix() {
        return "_310x310.jpg";
    }

    public static String getMediumSuffix() {
        return "_160x160.jpg";
    }

    public static String getThumbSuffix() {
        return "_90x90.jpg";
    }

    public static String getPreviewSuffix() {
        return "_120x120.jpg";
    }

    public static String getOriginalSuffix() {
        // Empty, so the URL is used unchanged.
        return "";
    }

    private static DisplayMetrics metrics() {
        return BabyApplication.getInstance().getResources().getDisplayMetrics();
    }
}
