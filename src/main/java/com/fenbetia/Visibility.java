package com.fenbetia;

/** Access levels named by {@link Access}. */
public enum Visibility {
    PUBLIC, NONE
}
