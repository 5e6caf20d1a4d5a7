/*
 * Holds an immutable set of access point, cell and position-estimate observations. Every
 * constructor ends in the private one. It sorts and dedupes each list, takes the first estimate in
 * sorted order as the primary, and then drops estimates that no access point or cell reading
 * needs. filterByAge and merge build new snapshots from freshly made lists plus all of this
 * snapshot's estimates, so each result goes through pruning again. Equality and hashing look only
 * at cells and access points.
 */
package com.fenbetia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class LocationSnapshot {
  /**
   * Captured before pruning, so it is kept even when pruneUnusable removes it from positions. It
   * is null when no estimates were given.
   */
  private final LocationEstimate primary;
  private final List<AccessPoint> accessPoints;
  private final List<CellRecord> cells;
  private final List<LocationEstimate> positions;

  /**
   * Empty snapshot with no access points, cells or estimates.
   */
  public LocationSnapshot() {
    this(Collections.<AccessPoint>emptyList());
  }

  public LocationSnapshot(List<AccessPoint> accessPoints) {
    this(accessPoints, Collections.<CellRecord>emptyList());
  }

  public LocationSnapshot(List<AccessPoint> accessPoints, List<CellRecord> cellRecords) {
    this(accessPoints, cellRecords, (LocationEstimate)null);
  }

  public LocationSnapshot(List<AccessPoint> accessPoints, List<CellRecord> cellRecords,
                          LocationEstimate auxPosition) {
    // A null single estimate becomes an empty list rather than a list that holds null.
    this(accessPoints, cellRecords, auxPosition == null ? Collections.<LocationEstimate>emptyList()
                                                        : Arrays.asList(auxPosition));
  }

  public LocationSnapshot(List<AccessPoint> accessPoints, List<CellRecord> cellRecords,
                          List<LocationEstimate> auxPositions) {
    // Public constructors always copy, so a caller's lists are never reordered or trimmed in
    // place.
    this(accessPoints, cellRecords, auxPositions, true);
  }

  private LocationSnapshot(List<AccessPoint> accessPoints, List<CellRecord> cellRecords,
                           List<LocationEstimate> auxPositions, boolean copy) {
    // Copying is needed because sortAll and pruneUnusable change the lists in place. Without it a
    // caller's list would be reordered, and the fixed-size list from Arrays.asList would throw on
    // clear.
    if (copy) {
      final List<AccessPoint> copyAccessPoints = new ArrayList<AccessPoint>(accessPoints);
      final List<CellRecord> copyCellRecords = new ArrayList<CellRecord>(cellRecords);
      final List<LocationEstimate> copyAuxPositions = new ArrayList<LocationEstimate>(auxPositions);
      accessPoints = copyAccessPoints;
      cellRecords = copyCellRecords;
      auxPositions = copyAuxPositions;
    }

    sortAll(accessPoints, cellRecords, auxPositions);

    // Read after sorting but before pruning, so the primary does not depend on whether any
    // observation needs it.
    this.primary = auxPositions.isEmpty() ? null : auxPositions.get(0);

    pruneUnusable(accessPoints, cellRecords, auxPositions);

    // With copy false, the lists passed in are wrapped directly, after being sorted and pruned in
    // place.
    this.accessPoints = Collections.unmodifiableList(accessPoints);
    this.cells = Collections.unmodifiableList(cellRecords);
    this.positions = Collections.unmodifiableList(auxPositions);
  }

  /**
   * Keeps the items that ListUtil.retainWithin accepts for maxAge, measured from the newest item's
   * timestamp. An empty input returns an immutable empty list without calling ListUtil.newest.
   */
  private static <TimedItemType extends TimedItem>
  List<TimedItemType> trimByAge(Collection<TimedItemType> items, long maxAge) {
    return items.isEmpty() ? Collections.<TimedItemType>emptyList()
                           : ListUtil.retainWithin(items, maxAge, ListUtil.newest(items)
                                                                          .getTimestamp());
  }

  /**
   * Adds the snapshot's pruned estimates and then its primary to list, and returns list. The
   * primary may already be among the estimates, so the result can hold it twice. The receiving
   * constructor sorts the result and passes it to dedupe.
   */
  private static List<LocationEstimate> appendPositions(List<LocationEstimate> list,
                                                        LocationSnapshot snapshot) {
    list.addAll(snapshot.positions);

    if (snapshot.primary != null) {
      list.add(snapshot.primary);
    }

    return list;
  }

  /**
   * Sets keep for the estimate chosen for each observation. Keep flags are only ever set, so calls
   * for several observation lists add up in the same array.
   */
  private static void markNearestPerSource(Iterable<LocationEstimate> positions,
                                           Iterable<? extends TimedItem> dataPoints,
                                           boolean[] keep) {
    TimedItem last = null;
    for (final TimedItem item : dataPoints) {
      // Only a repeat of the immediately previous timestamp is skipped, because it would pick the
      // same estimate. Equal timestamps that are not adjacent are each processed.
      if (last != null && item.getTimestamp().equals(last.getTimestamp())) {
        continue;
      }

      // Nearest earlier estimate of quality 3 or better, at most 30 seconds old.
      long bestAge = 30000L;
      int bestIndex = -1, index = 0;
      for (final LocationEstimate estimate : positions) {
        // Ages below zero are rejected below, and an age of 0 is accepted. Because only a strictly
        // smaller age replaces bestAge, the first estimate wins a tie. Example: quality-3
        // estimates aged 12000 and 5000 ms leave bestIndex on the 5000 one.
        final long age = item.getTimestamp().millisSince(estimate.getTimestamp());

        if (estimate.getQuality() >= 3 && age < bestAge && age >= 0) {
          bestAge = age;

          bestIndex = index;
        }

        ++index;
      }

      if (bestIndex > -1) {
        keep[bestIndex] = true;
      }

      last = item;
    }
  }

  /**
   * Walks the estimates in order until one has an age of zero or less relative to earliest. It
   * then marks the last estimate seen before that point that has quality 3 or more and an age
   * under 30000 ms. Example: ages 40000, 20000, 8000 and -1000 mark index 2, because 40000 fails
   * the limit and the walk stops at -1000.
   */
  private static void markNearestTo(Iterable<LocationEstimate> positions, boolean[] keep,
                                    Timestamp earliest) {
    int earliestGoodIndex = -1, index = 0;
    for (final LocationEstimate estimate : positions) {
      final long age = estimate.getTimestamp().millisSince(earliest);

      if (age <= 0) {
        break;
      }

      if (estimate.getQuality() >= 3 && age < 30000L) {
        earliestGoodIndex = index;
      }

      ++index;
    }

    if (earliestGoodIndex > -1) {
      keep[earliestGoodIndex] = true;
    }
  }

  /**
   * Each list is sorted and then passed to ListUtil.dedupe with the comparator that defines a
   * repeat for its kind. Cells are sorted by their natural order but deduped by CELL_COMPARATOR,
   * and estimates use the timestamp comparator for both steps.
   */
  private static void sortAll(List<AccessPoint> accessPoints, List<CellRecord> cellRecords,
                              List<LocationEstimate> auxPositions) {
    Collections.sort(accessPoints);
    ListUtil.dedupe(accessPoints, AccessPointComparator.COMPARATOR);

    Collections.sort(cellRecords);
    ListUtil.dedupe(cellRecords, CellRecord.CELL_COMPARATOR);

    Collections.sort(auxPositions, TimedItem.COMPARATOR);
    ListUtil.dedupe(auxPositions, TimedItem.COMPARATOR);
  }

  /**
   * Keeps only the estimates that some observation relies on. If there are no access points and no
   * cells, every estimate is dropped.
   */
  private static void pruneUnusable(List<AccessPoint> accessPoints, List<CellRecord> cellRecords,
                                    List<LocationEstimate> auxPositions) {
    if (!auxPositions.isEmpty()) {
      if (accessPoints.isEmpty() && cellRecords.isEmpty()) {
        auxPositions.clear();
      } else {
        final boolean[] keep = new boolean[auxPositions.size()];

        markNearestPerSource(auxPositions, accessPoints, keep);
        markNearestPerSource(auxPositions, cellRecords, keep);

        // newestNeeded is the last estimate's time in sorted order. earliestNeeded comes from
        // Timestamp.of with 30000 ms and that time, and replaces the minimum of whichever
        // observation list is empty.
        final Timestamp newestNeeded = auxPositions.get(auxPositions.size() - 1).getTimestamp();
        final Timestamp earliestNeeded = Timestamp.of(30000L, newestNeeded);
        // The earlier of the oldest access point time and the oldest cell time, so markNearestTo
        // can also keep a good estimate taken just before the first observation.
        final Timestamp earliestFound =
            ListUtil.earlierOf(accessPoints.isEmpty() ? earliestNeeded
                                                      : Collections.min(accessPoints,
                                                                        TimedItem.COMPARATOR)
                                                                   .getTimestamp(),
                               cellRecords.isEmpty() ? earliestNeeded
                                                     : Collections.min(cellRecords,
                                                                       TimedItem.COMPARATOR)
                                                                  .getTimestamp());

        markNearestTo(auxPositions, keep, earliestFound);

        // The keep flags are handed to ListUtil.removeUnmarked, which drops the estimates that no
        // step marked.
        ListUtil.removeUnmarked(auxPositions, keep);
      }
    }
  }

  /**
   * Returns the pruned estimates plus the primary, so derived snapshots still receive the primary
   * even if pruning dropped it.
   */
  private List<LocationEstimate> allPositions() {
    return appendPositions(new ArrayList<LocationEstimate>(0), this);
  }

  /**
   * Access points are kept only when the newest one falls within the configured maximum age of
   * newestNeeded, and then only those within that age of the newest found. Example: with a limit
   * of 10000 ms, a newest point 3000 ms from newestNeeded keeps its recent neighbours, while one
   * 15000 ms away drops every access point. Cells are trimmed against their own newest time and do
   * not depend on newestNeeded.
   */
  public LocationSnapshot filterByAge(Timestamp newestNeeded) {
    List<AccessPoint> newAccessPoints = Collections.emptyList();
    if (!accessPoints.isEmpty()) {
      final long maxAccessPointAge = Limits.getMaxAccessPointAge();
      final Timestamp newestFound = ListUtil.newest(accessPoints).getTimestamp();
      if (newestFound.millisBetween(newestNeeded) <= maxAccessPointAge) {
        newAccessPoints = ListUtil.retainWithin(accessPoints, maxAccessPointAge, newestFound);
      }
    }
    final List<CellRecord> newCellRecords = trimByAge(cells, Limits.getMaxCellAge());
    // copy is false because every list passed here is freshly built. Passing all estimates lets
    // the new snapshot prune them again against the trimmed observations.
    return new LocationSnapshot(newAccessPoints, newCellRecords, allPositions(), false);
  }

  public final List<AccessPoint> getAccessPoints() {
    return accessPoints;
  }

  /**
   * True only when this snapshot holds every access point, cell and estimate of that, each
   * compared with its own comparator.
   */
  public boolean containsAll(LocationSnapshot that) {
    return containsAccessPoints(that.accessPoints)
           && containsCells(that.cells)
           && containsPositions(that.positions);
  }

  public boolean containsAccessPoints(List<AccessPoint> those) {
    return ListUtil.containsAll(accessPoints, those, AccessPointComparator.COMPARATOR);
  }

  /**
   * Joins both snapshots' observations and all of their estimates, including each primary. The new
   * snapshot sorts, dedupes and prunes the combined lists again.
   */
  public LocationSnapshot merge(LocationSnapshot that) {
    final List<AccessPoint> newAccessPoints = new ArrayList<AccessPoint>(accessPoints);
    newAccessPoints.addAll(that.accessPoints);

    final List<CellRecord> newCellRecords = new ArrayList<CellRecord>(cells);
    if (!that.cells.isEmpty()) {
      newCellRecords.addAll(that.cells);
    }

    return new LocationSnapshot(newAccessPoints, newCellRecords, appendPositions(allPositions(),
                                                                                 that), false);
  }

  public final List<CellRecord> getCells() {
    return cells;
  }

  public boolean containsCells(List<CellRecord> those) {
    return ListUtil.containsAll(cells, those, CellRecord.CELL_COMPARATOR);
  }

  public final List<LocationEstimate> getPositions() {
    return positions;
  }

  /**
   * Asks ListUtil.sameElements to compare both estimate lists, instead of testing one for
   * containment in the other.
   */
  public boolean containsPositions(LocationSnapshot that) {
    return ListUtil.sameElements(positions, that.positions, new LocationEstimateComparator(null));
  }

  public boolean containsPositions(List<LocationEstimate> those) {
    // containsAllSorted needs those in timestamp order. The assertion checks this only when
    // assertions are enabled.
    assert ListUtil.isSorted(those, TimedItem.COMPARATOR);

    return ListUtil.containsAllSorted(positions, those, new LocationEstimateComparator(null));
  }

  public LocationEstimate getPrimary() {
    return primary;
  }

  /**
   * Counts the pruned estimates, but not a primary that pruning removed.
   */
  public int size() {
    return accessPoints.size() + cells.size() + positions.size();
  }

  /**
   * Estimates alone never count, since pruning already clears them when there are no observations.
   */
  public boolean hasData() {
    return !accessPoints.isEmpty() || !cells.isEmpty();
  }

  @Override
  public boolean equals(Object o) {
    boolean equal = false;

    if (o != null) {
      try {
        final LocationSnapshot s = (LocationSnapshot)o;

        // A non-snapshot argument makes the cast throw, which leaves equal false.
        equal = ListUtil.sameElements(cells, s.cells, CellRecord.CELL_COMPARATOR)
                && ListUtil.sameElements(accessPoints, s.accessPoints, AccessPointComparator.COMPARATOR);
      } catch (final ClassCastException ignore) {
      }
    }

    return equal;
  }

  /**
   * Uses the first access point's address, or else the first cell's key, or else 0.
   */
  @Override
  public int hashCode() {
    int hash = 0;

    if (accessPoints.size() > 0) {
      hash = accessPoints.get(0).getAddress().hashCode();
    } else if (cells.size() > 0) {
      hash = cells.get(0).getKey().hashCode();
    }

    return hash;
  }
}
