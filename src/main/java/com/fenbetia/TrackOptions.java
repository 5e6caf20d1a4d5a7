package com.fenbetia;

/** Options of a tracking request. */
public class TrackOptions {
}
