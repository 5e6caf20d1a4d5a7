package com.fenbetia;

/** Counts per artifact. */
class Tally {
}
