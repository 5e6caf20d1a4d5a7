package com.fenbetia;

/** A table file that cannot be used: expired, failing its checksum or malformed. */
class DecodeException extends Exception {
    DecodeException(String message) {
        super(message);
    }
}
