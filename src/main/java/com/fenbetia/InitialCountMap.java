/*
 * Builds a hash map from cell ids to counts, seeding each visited cell's id with -1; cells sharing
 * an id collapse into one key.
 */
package com.fenbetia;

import java.util.Collection;
import java.util.HashMap;

class InitialCountMap extends HashMap<CellId, Integer>
{

    private InitialCountMap()
    {
    }


    static InitialCountMap fromCells(Collection<CellRecord> cells)
    {
        InitialCountMap result = new InitialCountMap();

        for( CellRecord cell : cells ) {
            result.put(cell.getCellId(), -1);

            // When LOOP_GUARD is set, only the first cell is entered.
            if( DebugFlags.LOOP_GUARD ) break;
        }

        return result;
    }

}
