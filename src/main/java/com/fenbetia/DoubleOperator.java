package com.fenbetia;

/** Combines two numbers into one. */
interface DoubleOperator {
    double combine(double a, double b);
}
