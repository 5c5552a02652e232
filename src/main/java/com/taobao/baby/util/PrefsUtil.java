/*
 * Thin wrappers over SharedPreferences, opened by name either from a given Context or from the
 * application instance. Mode 0 is private to the app. Each put opens its own editor and writes
 * with commit(), which returns once the write is done. The returned success flag is ignored.
 */
package com.taobao.baby.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.baby.BabyApplication;

import java.util.Map;

public class PrefsUtil {
	public static SharedPreferences getPrefs(Context context, String prefsName) {
		return context.getSharedPreferences(prefsName, 0);
	}
	public static SharedPreferences getPrefs(String prefsName) {
		return BabyApplication.getInstance().getSharedPreferences(prefsName, 0);
	}

	public static String getString(Context context, String prefsName, String key) {
		return getPrefs(context, prefsName).getString(key, null);
	}

	public static String getString(String prefsName, String key) {
		return getPrefs(prefsName).getString(key, null);
	}
	
	/**
	 * Stores a single string: the key is read from the map entry "editorKey" and the value from
	 * "editorValue". Both are cast to String.
	 */
	public static void putMapValue(Context context, String prefsName, Map valueMap) {
		SharedPreferences.Editor editor = getPrefs(context,prefsName).edit();
		editor.putString((String) valueMap.get("editorKey"), (String) valueMap.get("editorValue"));
		editor.commit();
	}

	public static void putInt(String prefsName, String key, int value) {
		SharedPreferences.Editor editor = getPrefs(prefsName).edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static void putBoolean(String prefsName, String key, Boolean value) {
		SharedPreferences.Editor editor = getPrefs(prefsName).edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	public static void putLong(String prefsName, String key, Long value) {
		SharedPreferences.Editor editor = getPrefs(prefsName).edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public static void putString(String prefsName, String key, String value) {
		SharedPreferences.Editor editor = getPrefs(prefsName).edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Same lookup as getString(prefsName, key).
	 */
	public static String readString(String prefsName, String key) {
		return getPrefs(prefsName).getString(key, null);
	}

	/**
	 * Missing keys read as false here, 0 in getInt and getLong, and null in the string getters.
	 */
	public static boolean getBoolean(String prefsName, String key) {
		return getPrefs(prefsName).getBoolean(key,false);
	}
	
	public static int getInt(String prefsName, String key) {
		return getPrefs(prefsName).getInt(key,0);
	}
	
	public static long getLong(String prefsName, String key) {
		return getPrefs(prefsName).getLong(key,0L);
	}
}
