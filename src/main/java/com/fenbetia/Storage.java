package com.fenbetia;

/** Where {@link Settings} reads its values: named stores of strings by key. */
public interface Storage {
    /** Opens the store {@code name}; false if it cannot be opened. */
    boolean open(String name);

    /** The value stored under {@code key}, or null. */
    String read(String key);
}
