package com.fenbetia;

/** Debug switches, off by default: with them the table walks stop after their first step, and {@code debug} drops PositionSearch's range checks. */
final class DebugFlags {
    static boolean LOOP_GUARD;
    static boolean debug;
}
