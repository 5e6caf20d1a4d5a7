package com.fenbetia;

/** An open location session. */
public class LocationSession {
}
