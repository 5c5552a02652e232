package com.taobao.mtop.components.system.connectorhelper;

public class LoginConnectorHelper$LoginInfo {

	final LoginConnectorHelper helper;

	public String sid;
	public String ecode;
	public String token;
	public String time;
	public String nick;
	public String userid;
	public String topsession;

	public String errinfo;
	public String errCode;

	public String checkCodeId;
	public String checkCodeUrl;

	public LoginConnectorHelper$LoginInfo(LoginConnectorHelper helper) {
		this.helper = helper;
		sid = null;
		ecode = null;
		token = null;
		time = null;
		topsession = null;

		errinfo = null;
		nick = null;
		userid = null;

		errCode = null;

		checkCodeId = null;
		checkCodeUrl = null;
	}
}
