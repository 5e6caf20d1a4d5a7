/*
 * Holds a snapshot with its estimates as a sort key. Keys are ordered by the snapshot's access
 * points, then its cells, then its primary reading, then this key's own primary, secondary and
 * access-point estimates. Each later step is consulted only when all earlier ones tie.
 */
package com.fenbetia;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class ScanResultKey implements Comparable<ScanResultKey>
{
	private final LocationSnapshot cellKey;

	private final List<LocationEstimate> apList;

	private final LocationEstimate primary;

	private final LocationEstimate secondary;

	private static final Comparator<LocationEstimate> ordering = new ReadingComparator();

	ScanResultKey( final LocationSnapshot cellKey )
	{
		// A key built from only a snapshot has an empty estimate list and null primary and
		// secondary. The ordering comparator therefore receives null for those when such keys are
		// compared.
		this( cellKey, Collections.<LocationEstimate>emptyList(), null, null );
	}

	ScanResultKey( final LocationSnapshot cellKey, final List<LocationEstimate> apList, final LocationEstimate primary, final LocationEstimate secondary )
	{
		this.cellKey = cellKey;
		// Copies the caller's list before wrapping it, so later changes to that list cannot alter
		// this key's order.
		this.apList = Collections.unmodifiableList( new ArrayList<LocationEstimate>( apList ) );
		this.primary = primary;
		this.secondary = secondary;
	}

	@Override
	public int compareTo( final ScanResultKey that )
	{
		// The same instance short-circuits to equal without inspecting any field.
		if( this == that )
			return 0;

		int result = ListUtil.compareLists( this.cellKey.getAccessPoints(), that.cellKey.getAccessPoints(),
				AccessPointComparator.COMPARATOR );

		if( result == 0 )
		{
			result = ListUtil.compareLists( this.cellKey.getCells(), that.cellKey.getCells(),
					CellRecord.CELL_COMPARATOR );

			if( result == 0 )
			{
				result = ordering.compare( this.cellKey.getPrimary(), that.cellKey.getPrimary() );

				if( result == 0 )
				{
					result = ordering.compare( this.primary, that.primary );

					if( result == 0 )
					{
						result = ordering.compare( this.secondary, that.secondary );

						if( result == 0 )
						{
							result = ListUtil.compareLists( this.apList, that.apList, ordering );
						}
					}
				}
			}
		}

		return result;
	}

	LocationSnapshot getCellKey()
	{
		return cellKey;
	}

	List<LocationEstimate> getApList()
	{
		return apList;
	}

	LocationEstimate getPrimary()
	{
		return primary;
	}

	LocationEstimate getSecondary()
	{
		return secondary;
	}
}
