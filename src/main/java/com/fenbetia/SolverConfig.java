package com.fenbetia;

/** Settings of the location solver. */
class SolverConfig {
}
