/*
 * Builds a lookup from each NetworkInfo.DetailedState to a fixed code from 1 to 10, so other code
 * can switch on a stable int instead of the enum's ordinal. The array is sized from values() when
 * the class loads, so every ordinal present at runtime has a slot.
 */
package com.fenbetia;

import android.net.NetworkInfo;

// switch table for NetworkInfo.DetailedState; constants missing on the platform are skipped
/*package*/ class DetailedStateMap
{
    /**
     * Indexed by ordinal(). Any state not assigned below keeps the default 0, so callers must
     * treat 0 as having no matching case. CONNECTED maps to 7 whatever its ordinal is.
     */
    static final int[] ordinalMap = new int[NetworkInfo.DetailedState.values().length];
    
    static {
        // Each assignment sits in its own try, so one absent constant leaves only its own slot at
        // 0 and the rest are still filled.
        try {
            ordinalMap[NetworkInfo.DetailedState.IDLE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinalMap[NetworkInfo.DetailedState.SUSPENDED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinalMap[NetworkInfo.DetailedState.AUTHENTICATING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinalMap[NetworkInfo.DetailedState.SCANNING.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinalMap[NetworkInfo.DetailedState.OBTAINING_IPADDR.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinalMap[NetworkInfo.DetailedState.CONNECTING.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinalMap[NetworkInfo.DetailedState.CONNECTED.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinalMap[NetworkInfo.DetailedState.DISCONNECTING.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinalMap[NetworkInfo.DetailedState.DISCONNECTED.ordinal()] = 9;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinalMap[NetworkInfo.DetailedState.FAILED.ordinal()] = 10;
        } catch (NoSuchFieldError e) {
        }
    }
}
