package com.taobao.statistic.library;

import com.taobao.statistic.util.StringUtils;

public class TrackKeyUtils {
	public static String extractAppKey(String key) {
		String re = key;
		if (!StringUtils.isEmpty(key)) {
			int finished = key.indexOf("_");
			if (finished > 0) {
				int index = key.indexOf("-", finished);
				if (index > 0) {
					re = key.substring(finished + 1, index);
				} else {
					re = key.substring(finished + 1);
				}
			}
		} else {
			re = "";
		}
		return re;
	}

	public static String extractLastSegment(String key) {
		String re = key;
		if (!StringUtils.isEmpty(key)) {
			int finished = key.lastIndexOf("-");
			if (finished > 0) {
				int index = key.indexOf("-", finished + 1);
				if (index > 0) {
					re = key.substring(finished + 1, index);
				} else {
					re = key.substring(finished + 1);
				}
			}
		} else {
			re = "";
		}
		return re;
	}
}
