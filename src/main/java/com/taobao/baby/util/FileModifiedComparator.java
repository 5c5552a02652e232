/*
 * Sorts File objects newest first by comparing f2's last-modified time against f1's, which
 * reverses the usual ascending order.
 */
package com.taobao.baby.util;

import java.io.File;
import java.util.Comparator;

class FileModifiedComparator implements Comparator {
	public int compareByModified(File f1, File f2) {
		return Long.compare(f2.lastModified(), f1.lastModified());
	}
	
	@Override
	public int compare(Object o1, Object o2) {
		return compareByModified((File)o1,(File)o2);
	}
}
