/*
 * Wraps android.util.Log so that every call first checks isLoggable. That check passes only WARN
 * and above, so verbose, debug and info messages are dropped, and only warn and error calls reach
 * the log.
 */
package com.taobao.baby.util;

import android.util.Log;

public class LogUtil {
	public static void verbose(String category, String message) {
		if (isLoggable(Log.VERBOSE)) {
			Log.v(category, message);
		}
	}

	public static void debug(String category, String message) {
		if (isLoggable(Log.DEBUG)) {
			Log.d(category, message);
		}
	}

	public static void info(String category, String message) {
		if (isLoggable(Log.INFO)) {
			Log.i(category, message);
		}
	}

	public static void warn(String category, String message) {
		if (isLoggable(Log.WARN)) {
			Log.w(category, message);
		}
	}

	public static void error(String category, String message) {
		if (isLoggable(Log.ERROR)) {
			Log.e(category, message);
		}
	}

	public static void errorWithThrowable(String category, String message, Throwable t) {
		if (isLoggable(Log.ERROR)) {
			Log.e(category, message, t);
		}
	}

	/**
	 * Relies on the platform's ordered priority constants, where WARN sits above INFO and below
	 * ERROR.
	 */
	public static boolean isLoggable(int level) {
		return level >= Log.WARN;
	}
}
