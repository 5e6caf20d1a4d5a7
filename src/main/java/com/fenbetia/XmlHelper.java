package com.fenbetia;

import org.w3c.dom.Element;

/** Reading of server response documents. */
final class XmlHelper {
    /** No document came back: the server could not be reached. */
    static boolean isServerUnavailable(Element root) {
        return root == null;
    }
}
