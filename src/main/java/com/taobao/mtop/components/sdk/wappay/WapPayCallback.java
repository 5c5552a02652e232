/*
 * Payment callback that adds a no-argument onResult to SdkCallback, which supplies onError.
 */
package com.taobao.mtop.components.sdk.wappay;

import com.taobao.mtop.components.sdk.SdkCallback;

public abstract class WapPayCallback extends SdkCallback {
	
	public abstract void onResult();

}
