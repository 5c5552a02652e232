package com.taobao.mtop.components.system.connectorhelper;

public class AppKeyConnectorHelper$AppTokenInfo {
	final AppKeyConnectorHelper helper;
	public String token;
	public String pubkey;

	public AppKeyConnectorHelper$AppTokenInfo(AppKeyConnectorHelper helper) {
		this.helper = helper;
		token = null;
		pubkey = null;
	}
}
