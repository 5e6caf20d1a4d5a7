package com.fenbetia;

import java.io.File;

/** A cached value, kept in a file. */
final class CacheKey {
    final File file;

    CacheKey(File file) {
        this.file = file;
    }

    /** Whether the value is present. */
    boolean isValid() {
        return file.isFile();
    }
}
