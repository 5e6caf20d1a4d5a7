package com.fenbetia;

/**
 * The keys a table search looks for: the one nearest {@code target} within {@code min..max};
 * {@code start} picks the table block.
 */
final class SearchRange {
    final long start, min, max, target;

    private SearchRange(long start, long min, long max, long target) {
        this.start = start;
        this.min = min;
        this.max = max;
        this.target = target;
    }

    /** Exactly {@code key}. */
    SearchRange(long key) {
        this(key, key, key, key);
    }

    /** Keys agreeing with {@code key} outside {@code mask}; the target takes its bits under {@code mask} from {@code value}. */
    SearchRange(long key, long value, long mask) {
        this(key, key & ~mask, key | mask, key & ~mask | value & mask);
    }

    /** {@code r} as block {@code entry} stores its keys: the bits above {@code shift} replaced by the entry's number. */
    SearchRange(SearchRange r, int entry, byte shift) {
        this(PositionSearch.packBits(r.start, entry, shift), PositionSearch.packBits(r.min, entry, shift),
             PositionSearch.packBits(r.max, entry, shift), PositionSearch.packBits(r.target, entry, shift));
    }
}
