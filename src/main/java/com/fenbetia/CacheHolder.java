package com.fenbetia;

/** The cache that holds the values of {@link CacheKey}s. */
final class CacheHolder {
    /** The length of the key's value, or null when it is absent. */
    Long computeValueLength(CacheKey key) {
        return key.isValid() ? key.file.length() : null;
    }
}
