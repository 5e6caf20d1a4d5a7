package com.fenbetia;

/** A solver's status and estimate. */
class SolveResult<S, E> {
}
