package com.fenbetia;

/** A phase an engine is in. */
class Phase {
}
