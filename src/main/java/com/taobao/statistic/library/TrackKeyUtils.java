/*
 * Extracts segments from keys separated by underscores and dashes; a null or empty key gives an
 * empty string.
 */
package com.taobao.statistic.library;

import com.taobao.statistic.util.StringUtils;

public class TrackKeyUtils {
	public static String extractAppKey(String key) {
		String result = key;
		if (!StringUtils.isEmpty(key)) {
			int sepIndex = key.indexOf("_");
			// With no underscore, or one at index 0, the key is returned as is; a_b-c-d gives b.
			if (sepIndex > 0) {
				int endIndex = key.indexOf("-", sepIndex);
				if (endIndex > 0) {
					result = key.substring(sepIndex + 1, endIndex);
				} else {
					result = key.substring(sepIndex + 1);
				}
			}
		} else {
			result = "";
		}
		return result;
	}

	public static String extractLastSegment(String key) {
		String result = key;
		if (!StringUtils.isEmpty(key)) {
			int sepIndex = key.lastIndexOf("-");
			if (sepIndex > 0) {
				// Nothing follows the last dash, so a-b-c gives c.
				int endIndex = key.indexOf("-", sepIndex + 1);
				if (endIndex > 0) {
					result = key.substring(sepIndex + 1, endIndex);
				} else {
					result = key.substring(sepIndex + 1);
				}
			}
		} else {
			result = "";
		}
		return result;
	}
}
