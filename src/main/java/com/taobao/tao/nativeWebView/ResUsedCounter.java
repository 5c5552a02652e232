/*
 * Keeps a usage count per name in a private SharedPreferences file; ResourceUpdater reads these
 * counts to order its resource list. Names never counted read as 0.
 */
package com.taobao.tao.nativeWebView;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class ResUsedCounter {

	private final String prefName = "ResUsedCounter";
	
	private SharedPreferences prefs;
	
	public ResUsedCounter(Context context) {
		prefs = context.getSharedPreferences(prefName, Activity.MODE_PRIVATE);
	}
	
	public int readUsedCount(String resName) {
		return prefs.getInt(resName, 0);
	}
	
	public void updateUsedCount(String resName) {
		SharedPreferences.Editor editor = prefs.edit();
		int alreadyUsedTimes = prefs.getInt(resName, 0);
		editor.putInt(resName, alreadyUsedTimes + 1);
		// commit writes synchronously, so the new count is stored before this method returns.
		editor.commit();
	}
}
