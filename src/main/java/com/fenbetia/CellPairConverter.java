/*
 * Supplies the ordering key for a snapshot-to-estimate entry: the estimate's cell id followed by
 * its getLac value. The snapshot itself plays no part in the key.
 */
package com.fenbetia;

import java.util.Map;

class CellPairConverter
		extends
		KeyComparator<Map.Entry<LocationSnapshot, LocationEstimate>, ComparablePair<Integer, Integer>>
{
	@Override
	public ComparablePair<Integer, Integer> key(
			Map.Entry<LocationSnapshot, LocationEstimate> e)
	{
		return ComparablePair.of(e.getValue().getCellId(), e.getValue()
				.getLac());
	}

}
