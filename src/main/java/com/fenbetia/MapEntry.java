package com.fenbetia;

import java.util.AbstractMap;

/** A key and value. */
class MapEntry<K, V> extends AbstractMap.SimpleImmutableEntry<K, V> {
    MapEntry(K key, V value) {
        super(key, value);
    }
}
