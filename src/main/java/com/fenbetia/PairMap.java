package com.fenbetia;

/** A map from keys to pairs of values. */
class PairMap {
}
