/*
 * An ordered list of services handed to TBMsgMgr for registration. TBService does not override
 * equals, so duplicates are judged by identity. Two objects with the same name are both kept, and
 * registration then keeps the first.
 */
package com.taobao.mtop.components.msg;

import java.util.Iterator;
import java.util.Vector;

public class TBServices {
	private Vector services = new Vector();

	public boolean addService(TBService srv) {
		boolean ret = false;

		if (services.contains(srv)) {
		} else {
			services.add(srv);
			ret = true;
		}

		return ret;
	}

	public Iterator getIterator() {
		return services.iterator();
	}

	public boolean removeService(TBService srv) {
		boolean ret = false;

		if (services.contains(srv)) {
			services.remove(srv);
			ret = true;
		}

		return ret;
	}
}
