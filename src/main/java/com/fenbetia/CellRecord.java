package com.fenbetia;

/** A mobile cell seen at a time, with the source that reported it. Natural order: newest first, then by cell. */
public final class CellRecord implements TimedItem, CellOrder, Comparable<CellRecord> {
    private final CellId cellId;
    private final Object source;
    private final Timestamp timestamp;

    CellRecord(CellId cellId, Object source, Timestamp timestamp) {
        this.cellId = cellId;
        this.source = source;
        this.timestamp = timestamp;
    }

    CellId getCellId() {
        return cellId;
    }

    @Override
    public CellId getKey() {
        return cellId;
    }

    Object getSource() {
        return source;
    }

    @Override
    public Timestamp getTimestamp() {
        return timestamp;
    }

    @Override
    public int compareTo(CellRecord o) {
        final int c = o.timestamp.compareTo(timestamp);
        return c != 0 ? c : cellId.compareTo(o.cellId);
    }
}
