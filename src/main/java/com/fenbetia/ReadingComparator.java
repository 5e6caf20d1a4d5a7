/*
 * Orders LocationEstimates with nulls first, then by rank and distance using a tolerance of 1e-6.
 * Later ties are broken by cell-based flag, source id, priority, getLac, cell id, signal, fixed
 * and reliable flags, bearing, and finally index.
 */
package com.fenbetia;

import java.util.Comparator;

class ReadingComparator implements Comparator<LocationEstimate>
{
	private static int compareWithTolerance(double v1, double v2)
	{
		// Differences under 1e-6 count as equal, e.g. 1.0 and 1.0000005 give 0.
		return Math.abs(v1 - v2) < 0.000001 ? 0 : Double.compare(v1, v2);
	}

	@Override
	public int compare(LocationEstimate p1, LocationEstimate p2)
	{
		
		if (p1 == p2)
		{
			return 0;
		}
		if (p1 == null)
		{
			return -1;
		}
		if (p2 == null)
		{
			return 1;
		}
		int rc = compareWithTolerance(p1.getRank(), p2.getRank());

		if (rc != 0)
		{
			return rc;
		}
		int dc = compareWithTolerance(p1.getDistance(), p2.getDistance());

		if (dc != 0)
		{
			return dc;
		}
		if (p1.isCellBased() != p2.isCellBased())
		{
			// Estimates that are not cell-based sort before cell-based ones.
			return p1.isCellBased() ? 1 : -1;
		}
		if (p1.isCellBased())
		{
			// Source id is compared only when both estimates are cell-based.
			int diff = p1.getSourceId() - p2.getSourceId();
			if (diff != 0)
			{
				return diff;
			}
		}

		int pd = p1.getPriority() - p2.getPriority();
		if (pd != 0)
		{
			return pd;
		}
		int ld = p1.getLac() - p2.getLac();

		if (ld != 0)
		{
			return ld;
		}
		int cd = p1.getCellId() - p2.getCellId();
		if (cd != 0)
		{
			return cd;
		}
		int sd = p1.getSignal() - p2.getSignal();

		if (sd != 0)
		{
			return sd;
		}
		if (p1.isFixed() != p2.isFixed())
		{
			// Non-fixed and non-reliable estimates sort before fixed and reliable ones.
			return p1.isFixed() ? 1 : -1;
		}
		if (p1.isReliable() != p2.isReliable())
		{
			return p1.isReliable() ? 1 : -1;
		}

		if (p1.isReliable())
		{
			// Bearing is compared only when both estimates are reliable.
			int bd = Float.compare(p1.getBearing(), p2.getBearing());
			if (bd != 0)
			{
				return bd;
			}
		}

		return p1.getIndex() - p2.getIndex();
	}
}
