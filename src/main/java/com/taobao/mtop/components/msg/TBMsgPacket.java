/*
 * Carries one request or result: the owning session, the source and destination service names, and
 * a payload. TBMsgHandler checks src and dst against registered services, and param becomes the
 * obj of the reply sent to the session.
 */
package com.taobao.mtop.components.msg;

import com.taobao.mtop.components.security.TBSessionData;

public class TBMsgPacket {	
	private TBSessionData sessionData = null;

	private String	src = null;
	
	private String dst = null;
	
	private Object param = null;

	public String getDst() {
		return dst;
	}

	public Object getParam() {
		return param;
	}

	public TBSessionData getSessionData() {
		return sessionData;
	}

	public String getSrc() {
		return src;
	}

	public void setDst(String dst) {
		this.dst = dst;
	}

	public void setParam(Object param) {
		this.param = param;
	}

	public void setSessionData(TBSessionData sessionData) {
		this.sessionData = sessionData;
	}

	public void setSrc(String src) {
		this.src = src;
	}
}
