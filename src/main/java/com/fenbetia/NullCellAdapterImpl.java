package com.fenbetia;

import java.util.List;

/** The cell adapter for when there is no cell support: never available, reports nothing. */
final class NullCellAdapterImpl extends CellAdapter {
    @Override
    protected CellAdapter createAdapter(StringProvider stringProvider) {
        return this;
    }

    @Override
    public void setCells(List<CellRecord> cellRecords) {
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public boolean updateEnabled(boolean enable) {
        return false;
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public String getDescription() {
        return getClass().getSimpleName();
    }
}
