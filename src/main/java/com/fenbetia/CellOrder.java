package com.fenbetia;

import java.util.Comparator;

/** Something ordered as a cell, by its cell identity; {@link #CELL_COMPARATOR} orders by that key. */
interface CellOrder {
    Comparator<CellOrder> CELL_COMPARATOR = new KeyComparator<CellOrder, CellId>() {
        @Override
        public CellId key(CellOrder c) {
            return c.getKey();
        }
    };

    CellId getKey();
}
