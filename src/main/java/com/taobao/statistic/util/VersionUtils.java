package com.taobao.statistic.util;

import android.os.Build;

public class VersionUtils {
	public static int getSdkInt() {
		// The API level of the device the app runs on, not the build target.
		return Build.VERSION.SDK_INT;
	}
}
