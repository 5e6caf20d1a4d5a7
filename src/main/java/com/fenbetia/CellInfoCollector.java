package com.fenbetia;

/** Collects the cells the device reports. */
class CellInfoCollector {
}
