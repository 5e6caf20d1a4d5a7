package com.fenbetia;

/** A value read during a table search that is out of range. */
class SearchException extends DecodeException {
    SearchException(String message) {
        super(message);
    }
}
