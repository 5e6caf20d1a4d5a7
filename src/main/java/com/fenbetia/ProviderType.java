package com.fenbetia;

/** The kinds of location provider. */
public enum ProviderType {
    WIFI, CELL, GPS
}
