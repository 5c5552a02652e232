/*
 * Null-tolerant helpers for turning objects into text and testing strings for emptiness.
 */
package com.taobao.statistic.util;

public class StringUtils {
	public static String toStringSafe(Object object) {
		String result = null;

		// Null input returns null; every other type, boxed numbers included, ends up as the same
		// text its toString gives.
		if (object != null) {
			if (object instanceof String) {
				result = object.toString();
			} else if (object instanceof Integer) {
				result = ((Integer) object).intValue() + "";
			} else if (object instanceof Long) {
				result = ((Long) object).longValue() + "";
			} else if (object instanceof Double) {
				result = ((Double) object).doubleValue() + "";
			} else if (object instanceof Float) {
				result = ((Float) object).floatValue() + "";
			} else if (object instanceof Short) {
				result = ((Short) object).shortValue() + "";
			} else if (object instanceof Byte) {
				result = ((Byte) object).byteValue() + "";
			} else if (object instanceof Boolean) {
				result = object.toString();
			} else if (object instanceof Character) {
				result = object.toString();
			} else {
				result = object.toString();
			}
		}

		return result;
	}
	
	public static boolean isEmpty(String source) {
		// Only null and zero length count as empty; a string of spaces is not empty.
		if(source != null) {
			int length = source.length();
			if(length > 0) {
				return false;
			}
		}
		
		return true;
	}
}
