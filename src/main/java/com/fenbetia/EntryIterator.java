/*
 * Iterates over a map whose values are pairs and presents each entry with only the pair's first
 * element as its value.
 */
package com.fenbetia;

import java.util.Iterator;
import java.util.Map;

class EntryIterator<K, V> implements Iterator<Map.Entry<K, V>>
{
    private final Iterator<Map.Entry<K, Pair<V, V>>> delegate;
    final PairMap owner;

    private EntryIterator(PairMap owner,
         final Iterator<Map.Entry<K, Pair<V, V>>> delegate)
    {
        this.owner = owner;
        this.delegate = delegate;
    }

    @Override
    public boolean hasNext()
    {
        return delegate.hasNext();
    }

    @Override
    public Map.Entry<K, V> next()
    {
        final Map.Entry<K, Pair<V, V>> deEntry = delegate.next();
        // The pair's second element is dropped, and a fresh entry is built on every call.
        return new MapEntry(deEntry.getKey(), deEntry.getValue().first);
    }

    @Override
    public void remove()
    {
        // Removal goes to the underlying iterator, so it changes the map that iterator came from,
        // where that iterator supports removal.
        delegate.remove();
    }
}
