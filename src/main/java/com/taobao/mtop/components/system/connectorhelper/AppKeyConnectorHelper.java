/*
 * Requests an app token for a given key. getApiUrl builds a signed request URL from the session
 * credentials, and syncPaser turns the response body into an AppTokenInfo holding the decoded
 * token and public key.
 */
package com.taobao.mtop.components.system.connectorhelper;

import android.taobao.connector.ConnectorHelper;
import android.taobao.connector.ApiRequest;
import android.taobao.connector.ApiResponse;
import android.taobao.tutil.PhoneInfo;
import android.taobao.util.StringDecoder;
import android.taobao.util.TaoLog;

import com.taobao.mtop.components.security.TBSessionData;
import com.taobao.mtop.components.system.util.TaoUrlConfig;
import com.taobao.mtop.components.util.TBResUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class AppKeyConnectorHelper implements ConnectorHelper {
	TBSessionData sessionData;
	String appKey;
	String requestId;
	
	public AppKeyConnectorHelper(TBSessionData sessionData,String ak,String timestamp){
		this.sessionData=sessionData;
		this.appKey=ak;
		// The timestamp argument becomes the request id passed to ApiRequest.
		this.requestId=timestamp;
	}
	
	@Override
	public String getApiUrl() {
		ApiRequest request = new ApiRequest(sessionData.getAppKey(), sessionData.getAppSecret(),
				sessionData.getTtid(), null, null, "v2",
				PhoneInfo.getImei(sessionData.getApplicationContext()),
				PhoneInfo.getImsi(sessionData.getApplicationContext()),requestId);
		request.api = "com.taobao.client.sys.getAppToken";
		// The key given to the constructor, not the session's own app key, is the one asked about.
		request.addDataParam("key", appKey);

		return request.generalRequestUrl(TaoUrlConfig.getUrl(sessionData, TBResUtils.getStringResId(sessionData.getApplicationContext(), "api3_base_url")));
	}
	

	/**
	 * Never throws: encoding, JSON and other errors are printed and an AppTokenInfo is still
	 * returned. Its fields stay null when the call failed or the data lacks that key.
	 */
	@Override
	public Object syncPaser(byte[] result) {
		AppTokenInfo information = new AppTokenInfo(this);
		
		try {
			ApiResponse response = new ApiResponse();
			String str=new String(result,"UTF-8");

			if (response.parseResult(str).success) {
				JSONObject data = response.data;
				 // Each key is optional, so a success response without pubKey yields a token with
				 // a null pubkey.
				 if(data.has("token")){ 
					 information.token = StringDecoder.decode(data.getString("token"));
				 }
				 
				 if(data.has("pubKey")){
					 information.pubkey = StringDecoder.decode(data.getString("pubKey"));
				 }
				TaoLog.Logv("", "getAppToken succeeded");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return information;
	}

	public static class AppTokenInfo {
		final AppKeyConnectorHelper helper;
		public String token;
		public String pubkey;

		public AppTokenInfo(AppKeyConnectorHelper helper) {
			this.helper = helper;
			token = null;
			pubkey = null;
		}
	}
}
