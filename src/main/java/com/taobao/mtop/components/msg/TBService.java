/*
 * Describes one service. Its name is the registry key in TBMsgMgr, and its class name is what
 * TBCompFactory instantiates. The two-argument constructor leaves the params null.
 */
package com.taobao.mtop.components.msg;

public class TBService {
	private String name = null;

	private String srvClass = null;

	private Object srvParams = null;

	public TBService(String srvName, String srvClass) {
		this(srvName, srvClass, null);
	}

	public TBService(String srvName, String srvClass, Object srvParams) {
		this.name = srvName;
		this.srvClass = srvClass;
		this.srvParams = srvParams;
	}

	public String getSrvClass() {
		return srvClass;
	}

	public String getSrvName() {
		return name;
	}

	public Object getSrvParams() {
		return srvParams;
	}
}
