package com.fenbetia;

/** Identity of a mobile cell: country, network, area and cell codes. */
final class CellId implements Comparable<CellId> {
    private final int mcc, mnc, lac, cid;

    CellId(int mcc, int mnc, int lac, int cid) {
        this.mcc = mcc;
        this.mnc = mnc;
        this.lac = lac;
        this.cid = cid;
    }

    @Override
    public int compareTo(CellId o) {
        return mcc != o.mcc ? Integer.compare(mcc, o.mcc) : mnc != o.mnc ? Integer.compare(mnc, o.mnc)
               : lac != o.lac ? Integer.compare(lac, o.lac) : Integer.compare(cid, o.cid);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CellId && compareTo((CellId) o) == 0;
    }

    @Override
    public int hashCode() {
        return ((mcc * 31 + mnc) * 31 + lac) * 31 + cid;
    }
}
