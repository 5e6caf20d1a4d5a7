package com.fenbetia;

/** The base of the shifted sum. */
final class ShiftSource {
    static double sum(double a, double b) {
        return a + b;
    }
}
