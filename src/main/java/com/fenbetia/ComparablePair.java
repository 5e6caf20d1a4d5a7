/*
 * A pair whose two elements are both Comparable, ordered lexicographically: the first elements
 * decide, and the second elements break ties.
 */
package com.fenbetia;

public class ComparablePair
    <T extends Comparable<? super T>, U extends Comparable<? super U>>
        extends Pair<T, U> implements Comparable<Pair<T, U>>
{
    public ComparablePair(T t, U u)
    {
        super(t, u);
    }
    
    public static
        <T extends Comparable<? super T>, U extends Comparable<? super U>>
            ComparablePair<T, U> of(T t, U u)
    {
        return
            new ComparablePair<T, U>(t, u);
    }
    
    private static <V extends Comparable<? super V>>
        int compareNullable(V v1, V v2)
    {
        // Identical references, including two nulls, compare equal, and a lone null is smaller, so
        // (null, 5) orders before (1, 0).
        return (v1 == v2) ? 0 : (v1 == null) ? -1 : (v2 == null) ? 1 :
            v1.compareTo(v2);
    }
    
    @Override
    public int compareTo(final Pair<T, U> rhs)
    {
        if (this == rhs)
        {
            return 0;
        }
        final int order = compareNullable(first, rhs.first);
        // Accepts any Pair with matching types, not only a ComparablePair.
        return order != 0 ? order :
                    compareNullable(second, rhs.second);
    }
}
