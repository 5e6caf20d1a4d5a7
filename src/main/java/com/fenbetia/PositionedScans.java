package com.fenbetia;

/** Scans with known positions, for upload. */
public class PositionedScans {
}
