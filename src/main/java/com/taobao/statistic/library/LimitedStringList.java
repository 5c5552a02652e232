/*
 * Keeps a bounded, oldest-first list of non-empty strings and joins the newest ones with a
 * delimiter, optionally capped by total length.
 */
package com.taobao.statistic.library;

import com.taobao.statistic.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class LimitedStringList {
	private ArrayList items = new ArrayList();

	private int maxTotalLength = -1;
	private int maxSize = 50;

	public String joinLast(int num, String delim) {
		if (StringUtils.isEmpty(delim)) {
			delim = ",";
		}
		if (num <= 0) {
			return "";
		}

		String ret = "";
		boolean first = true;
		if (num < items.size()) {
			for (int i = items.size() - num; i < items.size(); i++) {
				String item = (String) items.get(i);
				// Stops and returns the text built so far once item length plus result length
				// exceeds the limit; a negative limit means no cap. With limit 5 and items ab, cd,
				// ef, the result grows to ab, then ab,cd, then 2+5=7 > 5 returns ab,cd.
				if (maxTotalLength >= 0 && item.length() + ret.length() > maxTotalLength) {
					return ret;
				}
				if (!StringUtils.isEmpty(item)) {
					ret += (first ? "" : delim);
					ret += item;
					first = false;
				}
			}
		} else {
			// When num covers the whole list, every item is joined and no length cap is applied.
			for (Iterator iterator = items.iterator(); iterator.hasNext();) {
				String item = (String) iterator.next();
				ret += (first ? "" : delim);
				ret += item;
				first = false;
			}
		}

		return ret;
	}

	public void setMaxTotalLength(int maxTotalLength) {
		this.maxTotalLength = maxTotalLength;
	}

	public void add(String item) {
		if (!StringUtils.isEmpty(item)) {
			if (items.size() >= maxSize) {
				items.remove(0);
			}
			items.add(item);
		}
	}

	public void setMaxSize(int maxSize) {
		if (maxSize > 0) {
			this.maxSize = maxSize;
		}
	}

	public void clear() {
		if (items != null)
			items.clear();
	}
}
