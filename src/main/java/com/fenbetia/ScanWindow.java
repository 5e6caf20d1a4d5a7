package com.fenbetia;

/** The span of time scans are taken from. */
class ScanWindow {
}
