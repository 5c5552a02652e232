/*
 * Null-or-zero-length check; a string of only spaces counts as non-empty.
 */
package com.taobao.mtop.components.util;

public final class StringUtils {

	/**
	 * 判断字符串是否为空,注意空格也是一种字符类型
	 * 
	 * @return false 不为空字符
	 */
	public static boolean isEmpty(String strVal) {
		return (strVal == null || strVal.length() == 0);
	}

}
