package com.fenbetia;

import org.w3c.dom.Element;

/** Checks shared by the response parsers. */
final class ResponseParsers {
    /** A document without content: the service has nothing tuned for the request. */
    static boolean isNotTuned(Element root) {
        return !root.hasChildNodes();
    }
}
