/*
 * Orders ItemKey objects by key parsed as an int, smallest first. A non-numeric or null key throws
 * NumberFormatException.
 */
package com.ralbetor.ttp.core;

import com.ralbetor.ttp.data.ItemKey;

import java.util.Comparator;

final class AppInCrcyCountComparator implements Comparator {
	@Override
	public final int compare(Object obj1, Object obj2) {
		String key1 = ((ItemKey)obj1).key;
		String key2 = ((ItemKey)obj2).key;
		int value1 = Integer.parseInt(key1);
		int value2 = Integer.parseInt(key2);
		if (value1 < value2)
			return -1;
		if (value1 > value2)
			return 1;
		return 0;
	}
}
