package com.fenbetia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class TimedListCacheTest {
    private final TimedListCache<String> cache = new TimedListCache<String>(1000, String.CASE_INSENSITIVE_ORDER);
    private final Timestamp t = Timestamp.now();

    @Test
    public void anOverlappingListHitsOnce() {
        cache.put(Arrays.asList("a", "b"), t);
        assertFalse(cache.contains(Arrays.asList("c"), t));
        assertTrue(cache.contains(Arrays.asList("B", "c"), t)); // equal under the comparator
        assertFalse(cache.contains(Arrays.asList("a"), t)); // the hit took the entry out
    }

    @Test
    public void putReplacesOverlappingEntriesAndEntriesExpire() {
        cache.put(Arrays.asList("a"), t);
        cache.put(Arrays.asList("a", "x"), t);
        assertTrue(cache.contains(Arrays.asList("x"), t));
        assertFalse(cache.contains(Arrays.asList("a"), t));
        cache.put(Arrays.asList("y"), t);
        assertTrue(cache.contains(Arrays.asList("y"), Timestamp.of(-1000, t)));
        cache.put(Arrays.asList("y"), t);
        assertFalse(cache.contains(Arrays.asList("y"), Timestamp.of(-1001, t)));
    }
}
