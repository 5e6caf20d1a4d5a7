/*
 * Orders access point comparators by the natural ordering of their sort keys.
 */
package com.fenbetia;

import java.util.Comparator;

final class AccessPointOrder implements Comparator<AccessPointComparator>
{
    public int compare(AccessPointComparator x, AccessPointComparator y)
    {
	return x.sortKey().compareTo(y.sortKey());
    }
}
