/*
 * Keeps a snapshot entry only when the entry's snapshot cell list contains every cell of the
 * candidate snapshot, matching cells with CellOrder.CELL_COMPARATOR; the candidate's cells are
 * captured once at construction.
 */
package com.fenbetia;

import java.util.List;
import java.util.Map;

/**
 * Filters snapshots such that their lists of cells contain the candidate's cells.
 * 
 */

class CellListFilter implements Filter<Map.Entry<LocationSnapshot, LocationEstimate>> {
	private final List<CellRecord> cells;

    private CellListFilter(LocationSnapshot candidate) {
	this.cells = candidate.getCells();
    }

    CellListFilter(LocationSnapshot candidate, PrivateTag tag) {
	this(candidate);
    }

    @Override
    public boolean eval(Map.Entry<LocationSnapshot, LocationEstimate> snapshot) {
	return ListUtil.containsAllBy(snapshot.getKey().getCells(), cells, CellOrder.CELL_COMPARATOR);
    }
}
