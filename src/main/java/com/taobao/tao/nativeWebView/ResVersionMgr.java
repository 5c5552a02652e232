/*
 * Stores one version string per resource name in a private SharedPreferences file; getVersion
 * returns null for names never set.
 */
package com.taobao.tao.nativeWebView;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class ResVersionMgr {

	private final String prefName = "ResVersionMgr";
	
	private SharedPreferences prefs;
	
	public ResVersionMgr(Context context) {
		prefs = context.getSharedPreferences(prefName, Activity.MODE_PRIVATE);
	}
	
	public String getVersion(String resName) {
		return prefs.getString(resName, null);
	}
	
	public void setVersion(String resName, String version) {
		// A null version is ignored, so this method cannot remove a stored version.
		if (version != null) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(resName, version);
			editor.commit();
		}
	}
}
