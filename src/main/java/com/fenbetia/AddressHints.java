package com.fenbetia;

/** Hints for an address request. */
public class AddressHints {
}
