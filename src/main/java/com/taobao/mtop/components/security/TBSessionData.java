/*
 * Bundles the context, the credentials and either a Handler or an SdkCallback for one request. The
 * Handler constructor marks a component session and leaves observer null. The SdkCallback
 * constructor marks an SDK session and leaves handler null, so getSessionType tells which getter
 * is set. The app key, secret and ttid getters read through to authInfo and throw
 * NullPointerException when it is null. getApplicationContext likewise needs a non-null context.
 */
package com.taobao.mtop.components.security;

import android.content.Context;
import android.os.Handler;

import com.taobao.mtop.components.sdk.SdkCallback;

public class TBSessionData {
	public static final int SESSION_TYPE_COMP = 0;
	public static final int SESSION_TYPE_SDK = 1;
	
	private Context context;
	private TBAuthInfo authInfo;
	private SdkCallback observer;
	private Handler handler;
	private int sessionType;

	public TBSessionData(Context context, Handler handler, TBAuthInfo authInfo) {
		this.context = context;
		this.handler = handler;
		this.authInfo = authInfo;
		sessionType = SESSION_TYPE_COMP;
	}

	public TBSessionData(Context context, SdkCallback observer,
			TBAuthInfo authInfo) {
		this.context = context;
		this.observer = observer;
		this.authInfo = authInfo;
		sessionType = SESSION_TYPE_SDK;
	}

	public String getAppKey() {
		return authInfo.getAppKey();
	}

	public String getAppSecret() {
		return authInfo.getAppSecret();
	}

	public Context getApplicationContext() {
		return context.getApplicationContext();
	}

	public TBAuthInfo getAuthInfo() {
		return authInfo;
	}
	
	public Context getContext() {
		return context;
	}
	
	public Handler getHandler() {
		return handler;
	}
	
	public SdkCallback getObserver() {
		return observer;
	}

	public int getSessionType() {
		return sessionType;
	}

	public String getTtid() {
		return authInfo.getTtid();
	}
}
