/*
 * Reports connectivity from ConnectivityManager: whether an active network is usable, and a
 * two-slot network type.
 */
package com.taobao.statistic.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

public class NetworkUtils {
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityService = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netinfo = connectivityService.getActiveNetworkInfo();

		// No active network counts as unavailable.
		return null != netinfo ? netinfo.isAvailable() : false;
	}
	
	public static String[] getNetworkType(Context context) {
		// Slot 0 holds the kind and slot 1 the mobile subtype name; both stay Unknown unless a
		// connection is found.
		String[] networks = {"Unknown","Unknown"};
		// Without ACCESS_NETWORK_STATE the defaults are returned untouched.
		if (PackageManager.PERMISSION_GRANTED != context
						.getPackageManager().checkPermission(
								Manifest.permission.ACCESS_NETWORK_STATE,
								context.getPackageName())) {
			networks[0] = "Unknown";
			return networks;
		}

		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			networks[0] = "Unknown";
		} else {
			NetworkInfo netWorkInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// Wi-Fi is checked first, so it wins when both are connected and slot 1 stays Unknown.
			if (null != netWorkInfo
					&& State.CONNECTED == netWorkInfo.getState()) {
				networks[0] = "Wi-Fi";
			} else {
				netWorkInfo = connectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if (null != netWorkInfo
						&& State.CONNECTED == netWorkInfo.getState()) {
					// Any connected mobile link is labelled 2G/3G, and the subtype name gives the
					// finer type.
					networks[0] = "2G/3G";
					networks[1] = netWorkInfo.getSubtypeName();
				}
			}
		}
		return networks;
	}
}
