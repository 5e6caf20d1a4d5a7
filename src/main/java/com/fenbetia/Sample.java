package com.fenbetia;

/** A sample candidate for the solver. */
class Sample {
}
