/*
 * Decides whether the connection is fast enough to use. Wifi that is connected or connecting
 * counts. Mobile counts only when it is connected or connecting and not on a GPRS, CDMA or EDGE
 * subtype.
 */
package com.taobao.baby.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.taobao.tutil.NetWork;
import android.telephony.TelephonyManager;

import com.taobao.baby.BabyApplication;

public class NetworkUtil {
	
	/** 
	 * is network usable(3G or WIFI) 
	 * 
	 * @return true for network usable, otherwise return false 
	 */  
	public static boolean isNetworkUsable() {  
		boolean isUsable = true;
		
		if(!NetWork.isNetworkAvailable(BabyApplication.getInstance())){
			isUsable = false;
		}else{
			ConnectivityManager conMan = (ConnectivityManager) BabyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE); 
			NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			State wifiState = wifiInfo.getState();   
			// When wifi is active the mobile check is skipped, so a slow mobile link does not
			// matter then.
			if(wifiState != State.CONNECTED && wifiState != State.CONNECTING){
				State mobileState = mobileInfo.getState();
				if(mobileState != State.CONNECTED && mobileState != State.CONNECTING){
					isUsable = false;
				}else{
					// Any subtype not listed here, such as an unknown one, leaves the result true.
					switch(mobileInfo.getSubtype()){
					case TelephonyManager.NETWORK_TYPE_GPRS:
					case TelephonyManager.NETWORK_TYPE_CDMA:
					case TelephonyManager.NETWORK_TYPE_EDGE:
						isUsable = false;
					}
				}
			}		
		}
		return isUsable;
	}
}
