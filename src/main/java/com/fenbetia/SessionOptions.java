package com.fenbetia;

/** Options of a new location session. */
public class SessionOptions {
}
