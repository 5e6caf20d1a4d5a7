/*
 * Holds a source position, an index array and a count. The copy constructor shares the other
 * snapshot's array rather than copying it.
 */
package com.fenbetia;

class ScanSnapshot
{
	final LatLng source;
	final int[] indices;
	final int count;

	ScanSnapshot(ScanSnapshot o)
	{
		this(o.source, o.indices, o.count);
	}

	ScanSnapshot(LatLng source, int[] indices, int count)
	{
		this.source = source;
		this.indices = indices;
		this.count = count;
	}

}
