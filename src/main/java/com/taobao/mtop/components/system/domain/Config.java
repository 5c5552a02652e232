/*
 * Plain holder of client settings in public fields, most kept as unparsed strings; pay_flow starts
 * at 0 and recommand at false.
 */
package com.taobao.mtop.components.system.domain;

/**
 * 客户端配置（来自TMS）
 */
public class Config {
	public int pay_flow = 0;
	public String URL_MOBILE;
	public String URL_UNICOM;
	public String URL_TELCOM;
	public String GOODSPID;
	public String SHOPSPID;
	public String LBS_INTERVAL;
	public String TBS_INTERVAL;
	public String TBS_SWITCHER;
	public String LBS_SWITCHER;
	public String TBS_UPSIZE;
	public boolean recommand = false;
}
