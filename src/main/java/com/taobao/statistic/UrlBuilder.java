/*
 * Supplies the statistics time and upload URLs from two static fields that can be reassigned. The
 * upload URL adds the app key, the IMEI, a millisecond time and a signature that SignatureUtils
 * computes with the app secret.
 */
package com.taobao.statistic;

import com.taobao.statistic.library.SignatureUtils;

/**
 * The statistics servers: settings that point at the local stand-in server.
 */
class UrlBuilder
{
	static String timestampUrl = "http://127.0.0.1:18765/tbs/time";
	static String uploadUrl = "http://127.0.0.1:18765/tbs/upload";

	static String getTimestampUrl()
	{
		return timestampUrl;
	}

	static String getUploadUrl()
	{
		// Read once so that the t parameter and the time inside the signature are the same value.
		String time = String.valueOf(System.currentTimeMillis());
		return uploadUrl + "?ak=" + AppConfig.getAppKey() + "&imei=" + DeviceInfo.getImei() + "&t=" + time + "&sign="
				+ SignatureUtils.sign(DeviceInfo.getImei(), AppConfig.getAppKey(), time, "", time, AppConfig.getAppSecret(), null, "", null);
	}
}
