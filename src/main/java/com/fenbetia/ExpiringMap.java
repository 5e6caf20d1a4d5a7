package com.fenbetia;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** A map whose entries expire {@code ttl} ms after they were put; iterates in the order they were put. */
final class ExpiringMap<K, V> implements Iterable<Map.Entry<K, V>> {
    private final long ttl;
    private final Map<K, V> values = new LinkedHashMap<K, V>();
    private final Map<K, Timestamp> added = new HashMap<K, Timestamp>();

    ExpiringMap(long ttl) {
        this.ttl = ttl;
    }

    void put(K key, V value, Timestamp now) {
        values.put(key, value);
        added.put(key, now);
    }

    void remove(K key) {
        values.remove(key);
        added.remove(key);
    }

    /** Drops the entries put more than ttl ms before {@code now}. */
    void expire(Timestamp now) {
        added.keySet().retainAll(values.keySet());
        for (Iterator<Map.Entry<K, Timestamp>> i = added.entrySet().iterator(); i.hasNext(); ) {
            final Map.Entry<K, Timestamp> e = i.next();
            if (now.millisSince(e.getValue()) > ttl) {
                values.remove(e.getKey());
                i.remove();
            }
        }
    }

    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        return values.entrySet().iterator();
    }
}
