/*
 * Request outcome: inherited code and message, plus the reply's "data" object.
 */
package com.taobao.baby.http;

import com.taobao.baby.model.ShareResult;

import org.json.JSONObject;

public class HttpResult extends ShareResult {
	public JSONObject json;
}
