/*
 * Process-wide store that reads and writes string values in the private SharedPreferences file
 * usertrack_depository. setContext must be called first: until a context is set, getString returns
 * an empty string and putValue does nothing.
 */
package com.taobao.statistic.library;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.statistic.util.StringUtils;

import java.util.concurrent.locks.ReentrantLock;

public class PreferenceStore {
	private Context context = null;

	private static PreferenceStore instance = null;
	private static ReentrantLock lock = new ReentrantLock();

	public static PreferenceStore getInstance() {
		if (instance == null) {
			try {
				// The second null check under the lock keeps two racing callers from creating two
				// instances.
				lock.lock();
				if (instance == null) {
					instance = new PreferenceStore();
				}
			} finally {
				lock.unlock();
			}
		}
		return instance;
	}

	public String getString(String key) {
		String result = "";
		if (StringUtils.isEmpty(key) || context == null) {
			return result;
		}
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"usertrack_depository", Context.MODE_PRIVATE);
		if (sharedPreferences != null) {
			// A missing key also yields an empty string.
			result = sharedPreferences.getString(key, "");
		}
		return result;
	}
	
	public void setContext(Context context){
		this.context = context;
	}

	public void putValue(String key, Object value) {
		if (StringUtils.isEmpty(key) || context == null) {
			return;
		}
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"usertrack_depository", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = null;
		if (sharedPreferences != null) {
			editor = sharedPreferences.edit();
			if (editor != null) {
				// Every value is stored as text via toStringSafe, and commit writes it
				// synchronously.
				editor.putString(key, StringUtils.toStringSafe(value));
				editor.commit();
			}
		}
	}
	
	public void resetInstance(){
		// The next getInstance builds a fresh store with no context, so setContext is needed
		// again.
		instance = null;
	}
}
