package com.fenbetia;

/**
 * Detects when Wifi or cell links become disabled
 */
class ChangeDetector
{
    final ConnectivityMonitor owner;

    /**
     * Determine whether Wifi or cell links were disabled since the last time
     * this method was called
     */
    public boolean changed()
    {
	final boolean oldWifi = wifiEnabled;
	final boolean oldCell = cellEnabled;
	wifiEnabled = ConnectivityMonitor.isWifiEnabled(owner);
	cellEnabled = ConnectivityMonitor.isCellEnabled(owner);

	return oldWifi && !wifiEnabled || oldCell && !cellEnabled;
    }

    ChangeDetector(ConnectivityMonitor owner)
    {
	this.owner = owner;
	cellEnabled = true;
	wifiEnabled = true;
    }

    /** True iff cell links were enabled */
    private boolean cellEnabled;

    /** True iff Wifi links were enabled */
    private boolean wifiEnabled;

}
