/*
 * Lazily created single instance that decides whether a component id may be used. authenticate
 * returns true only for the login, register, order and pay component ids, and false for any other
 * id. A null id throws NullPointerException.
 */
package com.taobao.mtop.components.security;

public class TBPermissionMgr {
	private static TBPermissionMgr instance = null;
	
	public static TBPermissionMgr getInstance() {
		if (instance == null) {
			instance = new TBPermissionMgr();
		}
		return instance;
	}
	
	public boolean authenticate(TBAuthInfo authInfo, String id) {
		boolean pass = false;
		
		if (id.equals("com.taobao.mtop.components.comp.login")) {
			pass = true;
		} else if (id.equals("com.taobao.mtop.components.comp.register")) {
			pass = true;
		} else if (id.equals("com.taobao.mtop.components.comp.order")) {
			pass = true;
		} else if (id.equals("com.taobao.mtop.components.comp.pay")) {
			pass = true;
		}

		return pass;
	}
}
