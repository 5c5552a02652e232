/*
 * Produces an MD5-based request signature from device, app, time, token and payload fields.
 */
package com.taobao.statistic.library;

import com.taobao.statistic.util.Md5Utils;
import com.taobao.statistic.util.StringUtils;

import java.io.ByteArrayInputStream;

public class SignatureUtils {

	public final static String sign(String strDeviceId, String strAppKey,
			String beginTime, String accessToken, String endTime,
			String strSecretCode, String strUserAttributes, String strEvents,
			String signMethod) {
		
			String strSign = null;
			
			try {
				String strDeviceIdMd5 = Md5Utils.computeMd5(new ByteArrayInputStream(
						strDeviceId.getBytes("UTF-8")));
				
				// The layout is
				// [signMethod&]appKey&md5(deviceId)&beginTime&accessToken&endTime&secretCode&md5(userAttributes)&events,
				// and the whole string is then MD5-hashed as UTF-8.
				StringBuffer sbMainSignature = new StringBuffer();
				if (!StringUtils.isEmpty(signMethod)) {
					sbMainSignature.append(signMethod).append("&");
				}
				
				sbMainSignature.append(strAppKey).append("&").append(strDeviceIdMd5)
						.append("&").append(beginTime).append("&")
						.append(accessToken).append("&").append(endTime)
						.append("&").append(strSecretCode).append("&");
				
				// A null attribute string is hashed as empty, while other null fields are appended
				// as the text null.
				if(strUserAttributes == null) {
					strUserAttributes = "";
				}
				
				sbMainSignature.append(Md5Utils.computeMd5(new ByteArrayInputStream(
						strUserAttributes.getBytes("UTF-8"))));
				
				sbMainSignature.append("&").append(strEvents);
				strSign = Md5Utils.computeMd5(new ByteArrayInputStream(
						sbMainSignature.toString().getBytes("UTF-8")));
			} catch (Exception e) {
			}
			
			// Any exception, such as a null deviceId, leaves the result null.
			return strSign;
	}
}
