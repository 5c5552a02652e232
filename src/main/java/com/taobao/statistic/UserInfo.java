package com.taobao.statistic;

/**
 * What the app tells the SDK about itself and the device when it starts it (StatisticFacade.start2).
 */
public class UserInfo
{
	public String appKey;
	public String appSecret;
	public String channel;
	public String ttid;
	public String appVersion;
	/**
	 * The imei also seeds the session id in StatisticsEngine.start.
	 */
	public String imei;
	public String imsi;
}
