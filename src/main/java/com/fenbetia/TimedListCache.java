package com.fenbetia;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A time-limited cache of sorted lists
 */
final class TimedListCache<T>
{
    /**
     * Add a list to the cache
     * @param list the list to be added, a sorted list without repeats
     */
    void put(List<T> list)
    {
	put(list, Timestamp.now());
    }

    /*package*/ void put(List<T> list, Timestamp now)
    {
	assert !list.isEmpty();
	assert ListUtil.isSorted(list, comparator);
	assert ListUtil.isUnique(list, comparator);

	removeMatches(list);
	cache.put(list, Boolean.TRUE, now);
    }

    /**
     * Determine whether the cache holds a list matching the supplied list.
     * Any match is then removed from the cache.
     *
     * @param list the list to search for, a sorted list without repeats
     */
    boolean contains(List<T> list)
    {
	return contains(list, Timestamp.now());
    }

    /*package*/ boolean contains(List<T> list, Timestamp now)
    {
	assert !list.isEmpty();
	assert ListUtil.isSorted(list, comparator);
	assert ListUtil.isUnique(list, comparator);

	cache.expire(now);

	final List<T> match = findMatch(list);
	if (match == null) {
	    // Cache miss
	    return false;
	}
	else {
	    // Cache hit: the matching entry is removed
	    cache.remove(match);
	    return true;
	}
    }

    /**
     * Set up a new cache
     * @param ttl time after which an entry will expire
     * @param comparator a {@link Comparator} that is used to compare
     * elements of the key lists
     */
    /*package*/ TimedListCache(final long ttl, final Comparator<? super T> comparator)
    {
	this.comparator = comparator;
	this.cache = new ExpiringMap<List<T>, Boolean>(ttl);
    }

    /**
     * Find an entry in the cache that overlaps the supplied list
     */
    private List<T> findMatch(List<T> list)
    {
	for (Map.Entry<List<T>, Boolean> entry : cache) {
	    if (ListUtil.overlaps(list, entry.getKey(), comparator)) {
		return entry.getKey();
	    }
	}

	return null;
    }

    /**
     * Remove all entries in the cache that overlap the supplied list
     */
    private void removeMatches(List<T> list)
    {
	final Iterator<Map.Entry<List<T>, Boolean>> iter = cache.iterator();
	while (iter.hasNext()) {
	    if (ListUtil.overlaps(iter.next().getKey(), list, comparator)) {
		iter.remove();
	    }
	}
    }

    /** Comparator used for searches */
    private final Comparator<? super T> comparator;

    /** Internal cache */
    private final ExpiringMap<List<T>, Boolean> cache;
}
