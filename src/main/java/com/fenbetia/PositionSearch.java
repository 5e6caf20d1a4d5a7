/*
 * Searches a packed bit record for the entry whose time lies nearest a target inside a min–max
 * window, then decodes its position. collectCandidates reads a row index to choose segments that
 * can overlap the window. findClosestMatch walks each segment's delta-coded times, and
 * findBestLocation keeps the closest match and reads latitude, longitude and quality fields from
 * it. All three move the same BitReader's position, so calls must not interleave on one reader.
 */
package com.fenbetia;

import java.util.Collection;
import java.util.LinkedList;

class PositionSearch
{
    static byte checkPositive(final byte byteValue) throws SearchException
    {
        if (byteValue <= 0)
        {
            throw new SearchException(strings[1]);
        }
        
        return byteValue;
    }
    
    /**
     * A long such as 2^31 would wrap to Integer.MIN_VALUE under a plain cast, so values outside
     * the int range throw instead.
     */
    static int toIntChecked(final long longValue) throws SearchException
    {
        if (!((Integer.MIN_VALUE <= longValue) &&
            (longValue <= Integer.MAX_VALUE)))
        {
            throw new SearchException(strings[0]);
        }
        
        return (int)longValue;
    }
    
    /**
     * The unsigned shift keeps the sign bit from spreading, and the cast keeps the low 32 bits, so
     * base 0x1_0000_0010 with bits 4 gives 0x1000_0001.
     */
    static int shiftToInt(final long base, final int bits)
    {
        return (int) (base >>> bits);
    }
    
    static long packBits(final long base, final int start, final int bits)
    {
        // & binds tighter than |, so the low bits of base are kept and start goes above them: base
        // 0xFF, start 2 and bits 4 give 0x0F | 0x20 = 0x2F. Java masks the shift count to six
        // bits, so bits 64 acts as 0 and the result is just start.
        return ~(-1L << bits) & base | ((long) start) << bits;
    }
    
    /**
     * Messages for the two SearchExceptions, decoded once when the class loads.
     */
    private static final String[] strings = {
        decode(""),
        decode("")
    }; 

    // XOR key cycles with the character index
    private static String decode(final String encoded)
    {
        final char[] chars = encoded.toCharArray();
        
        for (int i = 0; i < chars.length; i++)
        {
            final int key;
            switch (i % 5)
            {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 90;
                    break;
                case 3:
                    key = 22;
                    break;
                default:
                    key = 106;
                    break;
            }
            chars[i] = (char) (key ^ chars[i]);
        }
        
        // The result is interned, so equal messages share one instance.
        return new String(chars).intern();
    }

    /**
     * Returns the window whose accumulated time is nearest range.target within one candidate
     * segment, or null if no record in the segment falls in [min, max].
     */
    static TimeWindow findClosestMatch(final SearchRange range, final BitReader record, final GridSpec gridSpec, final TimedValue tv)
    {
        boolean debugging = DebugFlags.debug;
        // distance stays equal to target minus the running time tbase. With target 100, elapsed 80
        // and deltas 10 then 15, tbase is 90 (distance 10) and then 105 (distance -5), so the
        // second record wins with 5.
        long distance = range.target - tv.elapsed;
        
        record.seek(tv.timestamp, tv.count);
        // The gap between the candidate's recorded position and where the reader landed after
        // seek; it is added back to reader positions when a match is stored.
        final long offsetDt = tv.timestamp - record.position();
        long tbase = tv.elapsed;
        
        long minDistance = Long.MAX_VALUE;
        TimeWindow result = null;
        
        // Each record is a time delta plus a header, so the walk stops once fewer than headerSize
        // + 8 remain and a truncated trailing record is not read.
        while (record.remaining() >= gridSpec.headerSize() + 8)
        {
            long dt = record.readDelta();
            tbase += dt;
            distance -= dt;
            
            // Times below range.min still advance tbase and are skipped. With DebugFlags.debug
            // set, both bounds are ignored and only the first record is examined.
            if ((tbase >= range.min) || debugging)
            {
                if ((tbase > range.max) && !debugging)
                    break;
                
                final long currentTimestamp = Math.abs(distance);
                
                // Strict less-than keeps the earliest record on ties, so of distances 5 and -5 the
                // first is kept.
                if (currentTimestamp < minDistance)
                {
                    minDistance = currentTimestamp;
                    result = new TimeWindow(tbase, record.position() + offsetDt);
                }
            }
            
            // Moves past the record's header so the next readDelta starts at the following record.
            record.skip(gridSpec.headerSize());
            
            if (debugging)
            {
                break;
            }
        }
        
        return result;
    }
    
    /**
     * Keeps the closest window across all candidate segments, then decodes the location stored
     * there; it returns null when no segment had a record inside the range.
     */
    static ScanSnapshot findBestLocation(final SearchRange range, final BitReader record, final GridSpec p, final byte count)
    {
        final boolean debugging = DebugFlags.debug;
        final Iterable<TimedValue> values = collectCandidates(range, record, p, count);
        TimeWindow result = null;
        
        for (TimedValue tv : values)
        {
            final TimeWindow newResult = findClosestMatch(range, record, p, tv);
            
            if ((newResult != null) || debugging)
            {
                // The first non-null window is taken as it is; after that, isCloserTo compares
                // each new window with the current best relative to range.target.
                result = (result == null) || newResult.isCloserTo(result,
                    range.target) ? newResult : result;
                
                if (debugging)
                {
                    break;
                }
            }
        }
        
        if (result != null)
        {
            // Seeks to the chosen record using its stored position and headerSize, then reads
            // fields in order: latitude, longitude, then one field per bitWidths entry.
            record.seek(result.endTime, p.headerSize());
            
            // The cast to long makes base plus raw bits add in 64-bit arithmetic before the sum is
            // scaled.
            double la = (long)p.latBase + record.readBits(p.latBits);
            double lat = la * p.scale;
            
            double lo = (long)p.lngBase + record.readBits(p.lngBits);
            double lng = lo * p.scale;
            
            // Values at or above 180 wrap to the negative side, so 190.0 becomes -170.0.
            if (lng >= 180.0)
            {
                lng -= 360.0;
            }
            
            // Checked only when assertions are enabled; both coordinates must land in half-open
            // ranges.
            assert ((-90.0 <= lat) && (lat < 90.0) && (-180.0 <= lng) && (lng < 180.0));
            
            final int[] quality = new int[p.bitWidths.length];
            
            for (int i = 0; i < quality.length; i++)
            {
                quality[i] = record.readBits(p.bitWidths[i]);
                
                if (debugging)
                {
                    break;
                }
            }
            
            // The last argument is the chosen window's start time minus range.target, narrowed to
            // int.
            return new ScanSnapshot(new LatLng(
                lat, lng), quality, (int)(result.startTime - range.target));
        }
        
        return null;
    }
    
    /**
     * Bytes are sign-extended, so 0xFF adds -1, and the short total wraps if it passes its range.
     */
    static short sumBytes(final byte[] data)
    {
        short sum = 0;
        final boolean debug = DebugFlags.debug;
        
        for (byte d : data)
        {
            sum += d;
            
            if (debug)
            {
                break;
            }
        }
        
        return sum;
    }
    
    /**
     * Rotates the first length + 1 elements right by one: [a, b, c, d] with length 3 becomes [d,
     * a, b, c]. length must be below array.length, and arraycopy handles the overlapping ranges.
     */
    static <T> void rotateRight(final T[] array, final int length)
    {
        final T tail = array[length];
        
        System.arraycopy(array, 0, array, 1, length);
        
        array[0] = tail;
    }
    
    /**
     * Reads the row index at the grid's start and returns the segments that may overlap
     * [range.min, range.max]. Each segment carries a position, a length and its row's reference
     * time.
     */
    static Collection<TimedValue> collectCandidates(final SearchRange range, final BitReader record, final GridSpec gridSpec, final byte durationFieldWidth)
    {
        boolean debugging = DebugFlags.debug;
        final Collection<TimedValue> result = new LinkedList<TimedValue>();
        record.seek(BitReader.toLong(gridSpec.startX),
            BitReader.toLong(gridSpec.startY));
        
        // Data begins after rowCount index entries of durationFieldWidth + 16 bits each, less 16
        // because the loop reads only rowCount - 1 offsets. rowCount 3 and width 8 place it
        // 3*24-16 = 56 past the current position.
        final long fieldPosition = BitReader.toLong(BitReader.toInt((gridSpec.rowCount *
            (durationFieldWidth + 16) - 16) + record.position()));
        
        long refTime = record.peek(durationFieldWidth);
        
        // If the first row's time is already past the window, nothing can match and an empty list
        // is returned.
        if (range.max < refTime)
        {
            return result;
        }
        
        // A single row has no offset table, so its segment runs to the end and record.remaining()
        // is its length.
        if (gridSpec.rowCount == 1)
        {
            if (range.min <= refTime)
            {
                result.add(new TimedValue(
                    fieldPosition, record.remaining(),
                    refTime));
            }
            
            return result;
        }
        
        int offset = 0;
        for (int i = 1; i < gridSpec.rowCount; i++)
        {
            final long nextTime = record.peek(durationFieldWidth);
            final int nextOffset = record.readBits(16);
            
            if ((range.max < refTime) && !debugging)
            {
                break;
            }
            
            // An exact hit on the target makes the other rows unneeded, so this row is returned
            // alone with a single-record length.
            if (range.target == refTime)
            {
                result.add(
                    new TimedValue(fieldPosition + offset,
                        gridSpec.headerSize() + 8,
                        refTime));
                
                return result;
            }
            
            // A row can reach into the window only if the next row starts after range.min. Its
            // length is the 16-bit offset to that next row.
            if (range.min < nextTime)
            {
                result.add(new TimedValue(
                    fieldPosition + offset, nextOffset,
                    refTime));
            }
            
            offset += nextOffset;
            refTime = nextTime;
            
            // On the last step refTime holds the final row, which has no later row to bound it, so
            // it is added only if its own time lies inside the window.
            if ((i == gridSpec.rowCount - 1) &&
                (range.max >= refTime) && (range.min <= refTime))
            {
                result.add(new TimedValue(
                    fieldPosition + offset, gridSpec.headerSize() + 8,
                    refTime));
            }
            
            if (debugging)
            {
                break;
            }
        }
        
        return result;
    }
}
