/*
 * Plain row holder: a numeric id, a user name and the last load time as a string.
 */
package com.taobao.mtop.components.system.domain;

/**
 * userinfo表的一行：登录过的用户名
 */
public class UserInfoDO {
	public int id;
	public String userName;
	public String lastLoadTime;
}
