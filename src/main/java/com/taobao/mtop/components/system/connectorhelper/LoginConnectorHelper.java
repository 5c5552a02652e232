/*
 * Builds and parses the password login call. getApiUrl sends the username, the RSA-encrypted
 * password, the token, the check code and its id, the app key, and a topToken derived from the app
 * secret, username and request id. syncPaser sorts the response into a LoginInfo as a success, a
 * check-code challenge or an error. A challenge gives a checkCodeId that a later helper can pass
 * back with the entered checkCode.
 */
package com.taobao.mtop.components.system.connectorhelper;

import android.taobao.connector.ConnectorHelper;
import android.taobao.connector.ApiRequest;
import android.taobao.connector.ApiResponse;
import android.taobao.tutil.PhoneInfo;
import android.taobao.util.RSAUtil;
import android.taobao.util.StringDecoder;

import com.taobao.mtop.components.security.TBSessionData;
import com.taobao.mtop.components.system.util.TaoHelper;
import com.taobao.mtop.components.system.util.TaoUrlConfig;
import com.taobao.mtop.components.util.TBResUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginConnectorHelper implements ConnectorHelper {

	public static final String	CHECKCODEID	= "checkCodeId";
	public static final String	CHECKCODEURL	= "checkCodeUrl";
	public static final String	CHECKCODE	= "checkCode";

	public static final String	USERNAME	= "username";
	public static final String	TOKEN	= "token"; // Token
	public static final String	SID	= "sid"; // sid
	public static final String	ECODE	= "ecode"; // ecode
	public static final String	TIME	= "time"; // 时间
	public static final String	NICK	= "nick"; // 用户名
	public static final String	USERID	= "userId"; // 用户id
	public static final String	TOPSESSION	= "topSession";
	public static final String	APPKEY	= "appKey";
	public static final String	TOPTOKEN	= "topToken";
	/**
	 * DYSIGNTOKEN and TOKEN share the key "token".
	 */
	public static final String	DYSIGNTOKEN	= "token";

	private TBSessionData sessionData;
	private String rsaPublicKey;
	private String username;
	private String password;
	private String checkCode;
	private String checkCodeId;
	private String token;
	private String appKey;
	private String appSecret;
	private String requestId;
	
	public LoginConnectorHelper (TBSessionData sessionData,
			String publicKey,
			String username,
			String password,
			String resourseId,
			String validation,
			String requestId,
			String checkCode,
			String checkCodeId,
			String dynamicToken,
			String appKey,
			String appSecret) {

		this.sessionData = sessionData;
		this.rsaPublicKey = publicKey;
		this.username = username;
		this.password = password;
		this.requestId = requestId;
		this.checkCode = checkCode;
		this.checkCodeId = checkCodeId;
		this.token = dynamicToken;
		this.appKey = appKey;
		this.appSecret = appSecret;
	}

	@Override
	public String getApiUrl() {
		ApiRequest request = new ApiRequest(sessionData.getAppKey(), sessionData.getAppSecret(),
				sessionData.getTtid(), null, null, "v2",
				PhoneInfo.getImei(sessionData.getApplicationContext()),
				PhoneInfo.getImsi(sessionData.getApplicationContext()),requestId);
		request.api = "com.taobao.client.sys.login";
		request.addDataParam(USERNAME, username);

		try {
			// RSAUtil.pubKey is static, so the key is set just before encrypt uses it and is
			// shared with any other RSAUtil user.
			RSAUtil.pubKey = RSAUtil.generateRSAPublicKey(this.rsaPublicKey);
			request.addDataParam("password",
					new String(RSAUtil.encrypt(this.password)));
		} catch (Exception e) {
			e.printStackTrace();
		}

		request.addDataParam(TOKEN, token);
		request.addDataParam(CHECKCODE, checkCode);
		request.addDataParam(CHECKCODEID, checkCodeId);
		request.addDataParam(APPKEY, appKey);
		
		// 计算TOPTOKEN值
		String topToken = appKey + TaoHelper.signgbk(appSecret)
				+ username + requestId;
		// topToken signs appKey + signgbk(appSecret) + username + requestId. A null part joins as
		// the text "null", e.g. a missing appKey starts the string with "null".
		request.addDataParam(TOPTOKEN, TaoHelper.signgbk(topToken));

		String str = request.generalRequestUrl(TaoUrlConfig.getUrl(sessionData, TBResUtils.getStringResId(sessionData.getApplicationContext(), "api3_base_url")));
		
		return str;
	}

	/**
	 * Never throws; an error while reading leaves the LoginInfo partly filled, and it is still
	 * returned.
	 */
	@Override
	public Object syncPaser(byte[] result) {
		LoginInfo loginInfo = new LoginInfo(this);
		try {
			ApiResponse response = new ApiResponse();
			String str=new String(result,"UTF-8");

			if (response.parseResult(str).success) {
				JSONObject data = response.data;
				// sid and nick are required on success: a missing one throws, and if sid is the
				// one missing, nothing after it is set.
				loginInfo.sid = StringDecoder.decode(data.getString(SID));
				if (data.has(ECODE)) {
					loginInfo.ecode = StringDecoder.decode(data.getString(ECODE));
				}
				if (data.has(TOKEN)) {
					loginInfo.token = StringDecoder.decode(data.getString(TOKEN));
				}
				if (data.has(TIME)) {
					loginInfo.time = StringDecoder.decode(data.getString(TIME));
				}
				loginInfo.nick = StringDecoder.decode(data.getString(NICK));
				if (data.has(USERID)) {
					loginInfo.userid = StringDecoder.decode(data.getString(USERID));
				}
				if (data.has(TOPSESSION)) {
					loginInfo.topsession = StringDecoder.decode(data.getString(TOPSESSION));
				}
			} else if ("ERROR_NEED_CHECK_CODE".equals(response.errCode)) {
				JSONObject data = response.data;
				loginInfo.checkCodeUrl = data
						.getString(LoginConnectorHelper.CHECKCODEURL);
				loginInfo.checkCodeId = data
						.getString(LoginConnectorHelper.CHECKCODEID);
				loginInfo.errCode = response.errCode;
				loginInfo.errinfo = response.errInfo;
			} else {
				loginInfo.errCode = response.errCode;
				loginInfo.errinfo = response.errInfo;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return loginInfo;
	}

	/**
	 * Result of one login response. The success fields and the error or check-code fields are
	 * filled in separate cases, with the rest left null, and helper links back to the request that
	 * produced it.
	 */
	public static class LoginInfo {

		final LoginConnectorHelper helper;

		public String sid;
		public String ecode;
		public String token;
		public String time;
		public String nick;
		public String userid;
		public String topsession;

		public String errinfo;
		public String errCode;

		public String checkCodeId;
		public String checkCodeUrl;

		public LoginInfo(LoginConnectorHelper helper) {
			this.helper = helper;
			sid = null;
			ecode = null;
			token = null;
			time = null;
			topsession = null;

			errinfo = null;
			nick = null;
			userid = null;

			errCode = null;

			checkCodeId = null;
			checkCodeUrl = null;
		}
	}
}
