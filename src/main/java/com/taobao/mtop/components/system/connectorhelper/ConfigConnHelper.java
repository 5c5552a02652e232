/*
 * Fetches a client configuration. getApiUrl builds a request for a fixed route, and syncPaser
 * reads the body as one JSON object, copying each known key that is present into a Config. The
 * constants are the JSON key names read there.
 */
package com.taobao.mtop.components.system.connectorhelper;

import android.taobao.connector.ConnectorHelper;
import android.taobao.connector.ApiRequest;
import android.taobao.tutil.PhoneInfo;
import android.taobao.util.StringDecoder;

import com.taobao.mtop.components.security.TBSessionData;
import com.taobao.mtop.components.system.domain.Config;
import com.taobao.mtop.components.system.util.TaoUrlConfig;
import com.taobao.mtop.components.util.TBResUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigConnHelper implements ConnectorHelper {
	public static final String	PAY_FLOW		= "payflow";
	public static final String	MOBILE			= "cm";
	public static final String	UNICOM			= "uc";
	public static final String	TELECOM			= "ct";
	
	public static final String	GOODSPID		= "goodpid";
	public static final String	SHOPSPID 		= "shoppid";
	public static final String	SMS_CHANNEL		= "smschannel";
	public static final String	RECOMMAND		= "recommend";
	
	public static final String	TBS_INTERVAL	= "tbs_interval";
	public static final String	LBS_INTERVAL	= "lbs_interval";
	public static final String	TBS_SWITCHER	= "tbs_switcher";
	public static final String	LBS_SWITCHER	= "lbs_switcher";
	public static final String	TBS_UPSIZE	= "tbs_upsize";
	
	private TBSessionData sessionData;
	private StringBuffer joinedArgs;
	
	/**
	 * Joins the arguments with commas, e.g. {"a","b"} gives "a,b" and an empty array gives an
	 * empty buffer; a null array throws NullPointerException.
	 */
	public ConfigConnHelper(TBSessionData sessionData, String[] args) {
		this.sessionData = sessionData;
		int count = args.length;
		this.joinedArgs = new StringBuffer();
		
		for(int i=0;i<count;i++){
			if(i!=0){
				joinedArgs.append(",");
			}
			joinedArgs.append(args[i]);
		}
	}
	
	@Override
	public String getApiUrl() {
		// This ApiRequest constructor takes no request id, unlike the other helpers.
		ApiRequest request = new ApiRequest(sessionData.getAppKey(), sessionData.getAppSecret(),
				sessionData.getTtid(), null, null, "androidClient",
				PhoneInfo.getImei(sessionData.getApplicationContext()),
				PhoneInfo.getImsi(sessionData.getApplicationContext()));
		// The api name carries the extra query parameters type and v.
		request.api = "com.taobao.client.getTms&type=tms&v=*";

		String url = request.generalRequestUrl(TaoUrlConfig.getUrl(sessionData, TBResUtils.getStringResId(sessionData.getApplicationContext(), "api3_base_url")));
		// The data parameter is appended after URL generation as percent-encoded JSON, with %22
		// standing for a double quote, so generalRequestUrl never sees it.
		url += ("&data={%22route%22:%22" + "rgn.mobile.twc-android-config" + "%22}");

		return url;
	}
	
	@Override
	public Object syncPaser(byte[] result) {
		Config config = new Config();
		String str = null;
		try {
			str = new String(result,"UTF-8");
			
			// The body is read as plain JSON rather than through ApiResponse, so there is no
			// success flag to check.
			JSONObject json = new JSONObject(str);
			
			if(json.has(PAY_FLOW)){
				// getInt throws when the value cannot be read as an int; the exception is caught
				// below and every later key is left unread.
				config.pay_flow  = json.getInt(PAY_FLOW); 
			}
			if(json.has(MOBILE)){
				config.URL_MOBILE =  StringDecoder.decode(json.getString(MOBILE));
			}
			if(json.has(UNICOM)){
				config.URL_UNICOM =  StringDecoder.decode(json.getString(UNICOM));
			}
			if(json.has(TELECOM)){
				config.URL_TELCOM = StringDecoder.decode(json.getString(TELECOM));
			}
			if(json.has(GOODSPID)){
				config.GOODSPID =StringDecoder.decode(json.getString(GOODSPID));
			}
			if(json.has(SHOPSPID)){
				config.SHOPSPID =StringDecoder.decode(json.getString(SHOPSPID));
			}
			if(json.has(RECOMMAND)){
				// get returns the raw value, so only the string "1" sets true; a number 1 is an
				// Integer and gives false.
				if(json.get(RECOMMAND).equals("1")){
					config.recommand=true;	
				}else{
					config.recommand=false;	
				}
			}
			if(json.has(TBS_INTERVAL)){
				config.TBS_INTERVAL=StringDecoder.decode(json.getString(TBS_INTERVAL));
			}
			if(json.has(LBS_INTERVAL)){
				config.LBS_INTERVAL=StringDecoder.decode(json.getString(LBS_INTERVAL));
			}
			if(json.has(TBS_SWITCHER)){
				config.TBS_SWITCHER=StringDecoder.decode(json.getString(TBS_SWITCHER));
			}
			if(json.has(LBS_SWITCHER)){
				config.LBS_SWITCHER=StringDecoder.decode(json.getString(LBS_SWITCHER));
			}
			if(json.has(TBS_UPSIZE)){
				config.TBS_UPSIZE=StringDecoder.decode(json.getString(TBS_UPSIZE));
			}
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Config is always returned, holding whatever was read before any error.
		return config;
	}
}
