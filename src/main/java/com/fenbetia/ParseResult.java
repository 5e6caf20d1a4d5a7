package com.fenbetia;

/** The status of a parsed server response and the value read from it. */
class ParseResult<A, B> extends Pair<A, B> {
    ParseResult(A status, B value) {
        super(status, value);
    }

    public static <A, B> ParseResult<A, B> of(A status, B value) {
        return new ParseResult<A, B>(status, value);
    }
}
