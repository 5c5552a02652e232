/*
 * Process-wide map from a page to its label. The map is created once through getInstance, which
 * locks the class. register, unregister and resolvePageName lock that one instance, so calls from
 * different threads don't interleave on the map.
 */
package com.taobao.statistic;

import com.taobao.statistic.util.StringUtils;

import java.util.HashMap;

class PageRegistry
{
	private static PageRegistry instance = null;
	private HashMap labels = new HashMap();

	static synchronized PageRegistry getInstance()
	{
		if(instance == null)
			instance = new PageRegistry();
		return instance;
	}

	synchronized void register(String page, String label)
	{
		labels.put(page, label);
	}

	synchronized void unregister(String page)
	{
		labels.remove(page);
	}

	// The label the page was created with, else the page's own name.
	synchronized String resolvePageName(String page)
	{
		String label = (String)labels.get(page);
		return StringUtils.isEmpty(label) ? page : label;
	}
}
