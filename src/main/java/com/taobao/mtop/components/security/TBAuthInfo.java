/*
 * Holds a caller's app key, app secret and ttid. They are set once in the constructor, and with no
 * setters they are only read back through the getters.
 */
package com.taobao.mtop.components.security;

/**
 * 调用者的授权信息
 */
public class TBAuthInfo {
	private String appKey;
	private String appSecret;
	private String ttid;

	public TBAuthInfo(String appKey, String appSecret, String ttid) {
		this.appKey = appKey;
		this.appSecret = appSecret;
		this.ttid = ttid;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getAppSecret() {
		return appSecret;
	}

	public String getTtid() {
		return ttid;
	}
}
