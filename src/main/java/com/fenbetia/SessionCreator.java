package com.fenbetia;

/** Creates location sessions. */
public interface SessionCreator {
}
