package com.fenbetia;

import org.w3c.dom.Element;

/** Reads a server response document into a status and a value. */
interface ResultParser<T> {
    Pair<WpsStatus, T> parse(Element root, Timestamp client, long start);
}
