package com.fenbetia;

import android.telephony.CellLocation;

/** Watches the serving cell: keeps each new cell location and reports it to the listener. */
final class CellMonitor extends ObservableBase {
    CellLocation location;

    static void handleCellLocation(CellMonitor monitor, CellLocation location) {
        monitor.location = location;
        monitor.notifyListener();
    }
}
