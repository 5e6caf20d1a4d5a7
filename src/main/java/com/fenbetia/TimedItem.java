/*
 * Items that carry a Timestamp, with one shared comparator instance exposed as COMPARATOR.
 */
package com.fenbetia;

import java.util.Comparator;

public interface TimedItem
{
	Timestamp getTimestamp();

	static final Comparator<TimedItem> COMPARATOR = new TimedItemComparator();
}
