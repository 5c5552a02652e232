/*
 * Gates Android logging behind a static switch that starts off.
 */
package com.taobao.statistic.library;

import android.util.Log;

public class StatLog {
	private static boolean enabled = false;

	protected static void log(int priority, String tag, String msg) {
		// Priorities 1 to 5 map to verbose, debug, info, warn and error; any other value logs
		// nothing.
		if (isEnabled() && priority >= 1) {
			switch (priority) {
			default:
				break;
			case 1:
				Log.v(tag, msg);
				break;
			case 2:
				Log.d(tag, msg);
				break;
			case 3:
				Log.i(tag, msg);
				break;
			case 4:
				Log.w(tag, msg);
				break;
			case 5:
				Log.e(tag, msg);
				break;
			}
		}
	}

	public static void setEnabled(boolean isEnabled) {
		enabled = isEnabled;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static void info(String TAG, String message) {
		log(3, TAG, message);
	}
}
