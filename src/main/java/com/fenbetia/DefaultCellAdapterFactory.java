package com.fenbetia;

/** Supplies the cell adapter used when no provider is set. */
final class DefaultCellAdapterFactory {
    static CellAdapter createAdapter(StringProvider stringProvider) {
        return CellAdapter.NULL_CELL_ADAPTER;
    }
}
