/*
 * Sets a key on a JSONObject, removing any earlier value first; a JSONException is printed and
 * swallowed.
 */
package com.taobao.statistic.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	public static void putOverwrite(JSONObject json, String key, String value){
		if(!json.has(key)){
			try {
				json.put(key, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			json.remove(key);
			try {
				json.put(key, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
