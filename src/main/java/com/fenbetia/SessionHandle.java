package com.fenbetia;

/** A handle on a location session. */
public class SessionHandle {
}
