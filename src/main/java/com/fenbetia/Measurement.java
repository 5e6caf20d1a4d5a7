package com.fenbetia;

/** A measurement a position is solved from. */
class Measurement {
}
