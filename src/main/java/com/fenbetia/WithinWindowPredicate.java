/*
 * Accepts an item when its timestamp's elapsedSince(now) value is at most window; the exact
 * boundary value passes.
 */
package com.fenbetia;

class WithinWindowPredicate implements Filter<TimedItem>
{
	final ScanWindow scanWindow;
	final Timestamp now;
	final long window;

	WithinWindowPredicate(ScanWindow scanWindow, Timestamp now, long window)
	{
		this.scanWindow = scanWindow;
		this.now = now;
		this.window = window;
	}

	@Override
	public boolean eval(TimedItem t)
	{
		return t.getTimestamp().elapsedSince(now) <= window;

	}

}
