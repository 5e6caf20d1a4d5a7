package com.fenbetia;

/** Turns a stored string into a value. */
interface Parser<T> {
    T parse(String s) throws NumberFormatException;
}
