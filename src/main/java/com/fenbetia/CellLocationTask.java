/*
 * Runnable that carries a monitor and a cell location and passes both to
 * CellMonitor.handleCellLocation when run.
 */
package com.fenbetia;

import android.telephony.CellLocation;

class CellLocationTask implements Runnable
{
    final CellMonitor owner;
    final CellLocation cellLocation;

    public void run()
    {
	CellMonitor.handleCellLocation(owner, cellLocation);
    }

    CellLocationTask(CellMonitor owner, CellLocation cellLocation)
    {
	this.owner = owner;
	this.cellLocation = cellLocation;
    }
}
