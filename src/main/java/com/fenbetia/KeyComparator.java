/*
 * Orders values by a key that the subclass extracts, using that key's natural ordering.
 */
package com.fenbetia;

import java.util.Comparator;

public abstract class KeyComparator<T, U extends Comparable<? super U>>
    implements Comparator<T> {
  public abstract U key(T t);

  @Override
  public int compare(T lhs, T rhs) {
    return key(lhs).compareTo(key(rhs));
  }
}
