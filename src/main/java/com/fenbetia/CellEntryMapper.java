package com.fenbetia;

import java.util.Map;

/**
 * Maps an entry to the pair of ids taken from its location estimate.
 */
class CellEntryMapper extends KeyComparator<Map.Entry<LocationSnapshot, LocationEstimate>, ComparablePair<Integer, Integer>>
{
    private CellEntryMapper()
    {
    }

    @Override
    public ComparablePair<Integer, Integer> key(Map.Entry<LocationSnapshot, LocationEstimate> item)
    {
        return ComparablePair.of(item.getValue().getPrimaryId(), item.getValue().getSecondaryId());
    }
}
