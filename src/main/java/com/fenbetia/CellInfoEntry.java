/*
 * Pairs a cell identifier with Android cell info and keeps the collector that built the entry.
 * Equality compares the identifier and the cell info's timestamp, not the whole info.
 */
package com.fenbetia;

import android.telephony.CellInfo;

class CellInfoEntry extends Pair<CellId, CellInfo> {
  final CellInfoCollector collector;

  public CellInfoEntry(CellInfoCollector collector, CellId cellId, CellInfo cellInfo) {
    super(cellId, cellInfo);

    this.collector = collector;
  }

  @Override
  public boolean equals(Object o) {
    if (o == null) {
      return false;
    }

    // An argument that is not a CellInfoEntry makes the cast throw, and that is reported as
    // unequal.
    try {
      CellInfoEntry other = (CellInfoEntry)o;

      return this.first.equals(other.first)
             && this.second.getTimeStamp() == other.second.getTimeStamp();
    } catch (ClassCastException e) {
      return false;
    }
  }
}
