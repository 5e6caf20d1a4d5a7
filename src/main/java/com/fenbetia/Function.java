package com.fenbetia;

/** A function from A to B. */
abstract class Function<A, B> {
    abstract B apply(A a);
}
