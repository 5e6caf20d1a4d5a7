package com.fenbetia;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/** Helpers for lists of scan data; "equal" means equal under the comparator given. */
final class ListUtil {
    private ListUtil() {
    }

    /** Lexicographic order; a list comes before its extensions. */
    static <T> int compareLists(List<T> a, List<T> b, Comparator<? super T> c) {
        final int n = Math.min(a.size(), b.size());
        for (int i = 0; i < n; i++) {
            final int r = c.compare(a.get(i), b.get(i));
            if (r != 0) {
                return r;
            }
        }
        return a.size() - b.size();
    }

    private static <T> boolean contains(List<T> list, T x, Comparator<? super T> c) {
        for (T y : list) {
            if (c.compare(x, y) == 0) {
                return true;
            }
        }
        return false;
    }

    /** Whether {@code a} holds an element equal to each element of {@code b}. */
    static <T> boolean containsAll(List<T> a, List<T> b, Comparator<? super T> c) {
        for (T x : b) {
            if (!contains(a, x, c)) {
                return false;
            }
        }
        return true;
    }

    static <T> boolean containsAllBy(List<T> a, List<T> b, Comparator<? super T> c) {
        return containsAll(a, b, c);
    }

    /** {@link #containsAll} for lists sorted by {@code c}, in one pass. */
    static <T> boolean containsAllSorted(List<T> a, List<T> b, Comparator<? super T> c) {
        int i = 0;
        for (T x : b) {
            int r = -1;
            while (i < a.size() && (r = c.compare(a.get(i), x)) < 0) {
                i++;
            }
            if (r != 0) {
                return false;
            }
        }
        return true;
    }

    /** Removes each element equal to an earlier one. */
    static <T> void dedupe(List<T> list, Comparator<? super T> c) {
        final Set<T> seen = new TreeSet<T>(c);
        for (Iterator<T> i = list.iterator(); i.hasNext(); ) {
            if (!seen.add(i.next())) {
                i.remove();
            }
        }
    }

    static Timestamp earlierOf(Timestamp a, Timestamp b) {
        return a.compareTo(b) <= 0 ? a : b;
    }

    static <T> boolean isSorted(List<T> list, Comparator<? super T> c) {
        for (int i = 1; i < list.size(); i++) {
            if (c.compare(list.get(i - 1), list.get(i)) > 0) {
                return false;
            }
        }
        return true;
    }

    /** Whether no two elements are equal. */
    static <T> boolean isUnique(List<T> list, Comparator<? super T> c) {
        final Set<T> set = new TreeSet<T>(c);
        set.addAll(list);
        return set.size() == list.size();
    }

    static <T extends TimedItem> T newest(Collection<T> items) {
        return Collections.max(items, TimedItem.COMPARATOR);
    }

    /** Whether the lists share an element. */
    static <T> boolean overlaps(List<T> a, List<T> b, Comparator<? super T> c) {
        for (T x : a) {
            if (contains(b, x, c)) {
                return true;
            }
        }
        return false;
    }

    /** Removes the elements whose flag in {@code keep} is false. */
    static <T> void removeUnmarked(List<T> list, boolean[] keep) {
        for (int i = keep.length - 1; i >= 0; i--) {
            if (!keep[i]) {
                list.remove(i);
            }
        }
    }

    /** The items at most {@code maxAge} ms older than {@code newest}, in their order. */
    static <T extends TimedItem> List<T> retainWithin(Collection<T> items, long maxAge, Timestamp newest) {
        final List<T> result = new ArrayList<T>();
        for (T item : items) {
            if (newest.millisSince(item.getTimestamp()) <= maxAge) {
                result.add(item);
            }
        }
        return result;
    }

    /** Whether the lists hold equal elements at the same places. */
    static <T> boolean sameElements(List<T> a, List<T> b, Comparator<? super T> c) {
        return compareLists(a, b, c) == 0;
    }

    static byte[] toBytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
