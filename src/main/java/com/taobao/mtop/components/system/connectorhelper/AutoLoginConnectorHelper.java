/*
 * Builds and parses an auto-login call. The constructor takes the token and optional app
 * credentials from a map. getApiUrl adds them to a request stamped with the current time in
 * seconds. syncPaser reports the outcome as a map whose "ret" key is SUCCESS or FAIL.
 */
package com.taobao.mtop.components.system.connectorhelper;

import android.taobao.connector.ConnectorHelper;
import android.taobao.connector.ApiRequest;
import android.taobao.connector.ApiResponse;
import android.taobao.tutil.PhoneInfo;
import android.taobao.util.StringDecoder;

import com.taobao.mtop.components.security.TBSessionData;
import com.taobao.mtop.components.system.util.TaoHelper;
import com.taobao.mtop.components.system.util.TaoUrlConfig;
import com.taobao.mtop.components.util.TBResUtils;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoLoginConnectorHelper implements ConnectorHelper {
	private TBSessionData sessionData;

	private String token;
	private String appKey;
	private String appSecret;
	private String nick;
	
	/**
	 * Missing keys leave the field null; a non-String value throws ClassCastException.
	 */
	public AutoLoginConnectorHelper (TBSessionData sessionData, Map items) {
		this.sessionData = sessionData;
		this.token = (String) items.get("token");
		this.appKey = (String) items.get("appkey");
		this.appSecret = (String) items.get("appsec");
		this.nick = (String) items.get("nick");
	}
	
	@Override
	public String getApiUrl() {
		Date date = new Date();
		// Milliseconds are cut to whole seconds, e.g. 1234567 ms gives "1234"; the same value is
		// the request id and part of topToken.
		String time = String.valueOf(date.getTime() / 1000);		
		ApiRequest request = new ApiRequest(sessionData.getAppKey(), sessionData.getAppSecret(),
				sessionData.getTtid(), null, null, "*",
				PhoneInfo.getImei(sessionData.getApplicationContext()),
				PhoneInfo.getImsi(sessionData.getApplicationContext()), time);
		request.api = "com.taobao.client.sys.autologin";
		request.addDataParam("token", token);
		// The app key and topToken are sent only when all three credentials are present; otherwise
		// only the token goes.
		if (appKey != null && appSecret != null && nick != null)
		{
			request.addDataParam("appKey", appKey); 
			// The secret is signed alone, then the joined string of appKey, signed secret, nick
			// and time is signed again.
			String topToken = appKey + TaoHelper.signgbk(appSecret) + nick + time;
			request.addDataParam("topToken", TaoHelper.signgbk(topToken));
		}	
		
		String str = request.generalRequestUrl(TaoUrlConfig.getUrl(sessionData, TBResUtils.getStringResId(sessionData.getApplicationContext(), "api3_base_url")));

		return str;
	}

	@Override
	public Object syncPaser(byte[] result) {
		HashMap rlt = new HashMap ();
		try {
			ApiResponse response = new ApiResponse();
			String str = new String(result,"UTF-8");		
			// An empty body is reported as a timeout failure.
			if (str == null || str.length() == 0) {
				rlt.put("ret", "FAIL");
				rlt.put("errInfo", "TIMEOUT");
			} else {
				if (response.parseResult(str).success) {
					JSONObject data = response.data;
					rlt.put("ret", "SUCCESS");
					// sid, ecode, nick and userId are required. If one is missing, the
					// JSONException is caught and the map keeps the entries put so far, including
					// ret SUCCESS.
					rlt.put("sid", StringDecoder.decode(data.getString("sid")));
					rlt.put("ecode", StringDecoder.decode(data.getString("ecode")));								
					if (data.has("topSession")) {
						rlt.put("topSession", StringDecoder.decode(data.getString("topSession")));
					}
					rlt.put("nick", StringDecoder.decode(data.getString("nick")));
					rlt.put("userId", StringDecoder.decode(data.getString("userId")));
				} else {
					rlt.put("ret", "FAIL");
					rlt.put("errInfo", response.errInfo);
				}
			}	
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return rlt;
	}
}
