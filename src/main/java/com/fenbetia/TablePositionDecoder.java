/*
 * Decodes a table file held in a byte buffer and answers key lookups against its tables. The
 * constructor rejects an expired file, then checks a digest in the 20-byte trailer against the
 * version tag, a salt and the application key. It then parses the header through a BitReader:
 * typed segments fill up to six GridSpec arrays, and a primary and/or secondary TableIndex
 * follows. Each lookup builds a SearchRange from a key and passes searchTable one table array with
 * its index, bit offset and shift. searchTable reorders the array it searches, so lookups change
 * decoder state.
 */
package com.fenbetia;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Implementation of WPS location decoding based on position tables.
 * 
 */
class TablePositionDecoder implements TableDecoder {

    /**
     * Number of bytes read from the buffer's mark as the version tag; they are the first input to
     * the checksum digest.
     */
    private static final int VERSION_LENGTH = 6;
    /**
     * Trailer size in bytes: a 4-byte salt followed by the stored checksum. readHeader also steps
     * back this many bytes, times 8 bits, to read a 32-bit pointer.
     */
    private static final int CHECKSUM_LENGTH = 20;


    /**
     * Indexed by failure kind: 0 expired file, 1 checksum mismatch, 2 table with both bases zero,
     * 3 table format version too old.
     */
    private static final String[] messages = new String[4];

    static {
messages[0] = "".intern();
messages[1] = "".intern();
messages[2] = "".intern();
messages[3] = "".intern();
    }


    /**
     * Primary families (wifi, cell, hybrid) are searched through primaryIndex; the band and alt
     * arrays are searched through secondaryIndex.
     */
    private GridSpec[] wifiTables;
    
    private GridSpec[] cellTables;
    
    private GridSpec[] hybridTables;

    private GridSpec[] wifiBandTables;

    private GridSpec[] hybridBandTables;

    private GridSpec[] altTables;

    /**
     * Each index is built only when readHeader meets a segment type that needs it; a null index
     * makes searchTable return null.
     */
    private TableIndex primaryIndex;
    private TableIndex secondaryIndex;

    /**
     * Per-family z scales from scaleFor; infinite when the family has no tables.
     */
    private double wifiScale;
    private double cellScale;
    private double hybridScale;

    /**
     * Bit offsets passed to findBestLocation. wifiOffset pairs with wifiBandTables, cellOffset
     * with hybridBandTables and hybridOffset with altTables; each stays 0 when its array or the
     * secondary index is absent.
     */
    private byte primaryOffset;
    private byte wifiOffset;
    private byte cellOffset;
    private byte hybridOffset;

    
    /**
     * Constructs a decoder from the given file buffer.
     * 
     * @param buf a reference to the location-independent file buffer.
     * @param appKey the application key, needed to verify the file.
     * 
     * @throws DecodeException if the file is expired or invalid.
     */
    TablePositionDecoder(ByteBuffer buf, final String appKey)
                                                   throws DecodeException {
        // Order matters: readVersionTag needs the buffer still at the expiry short and marked, and
        // verifyChecksum leaves the position in the trailer, so the header is read from bit 0 of a
        // fresh BitReader.
        byte[] version = readVersionTag(buf);
        verifyChecksum(buf, version, appKey);
        readHeader(BitReader.open(buf, 0L));
    }

    
    /**
     * Computes 1/(3·(2^w−1)) from the first table's second bit width w; w = 3 gives 1/21. Primary
     * families pad their symbols to at least two entries, so index 1 exists.
     */
    private static double scaleFor(GridSpec[] tables)
    {
        double result;
        
        if( tables.length > 0 ) {
            result = 1 / (3.0 * ((1L << tables[0].bitWidths[1]) - 1));
        }
        else {
            // An empty family gets an infinite scale, which findIndexedTable leaves unscaled.
            result = Double.POSITIVE_INFINITY;
        }

        return result;
    }

    
    /**
     * Searches one primary family using primaryIndex, primaryOffset and shift 24, and pairs a
     * WifiResult with the search result's values; returns null on a miss.
     */
    private Pair<WifiResult, long[]> findIndexedTable(final WifiRecord wifi,
                                                      final BitReader globalBuf,
                                                      final GridSpec[] tables,
                                                      final double scale)
                                                            
    {
        Pair<WifiResult, long[]> result = null;
        final SearchResult sr = searchTable(new SearchRange(wifi.getKey()),
                                            globalBuf, tables,
                                            primaryIndex, primaryOffset,
                                            (byte)24);
        if( sr != null ) {
            int zKey = sr.offsets[0] + 18;

            double z = scale;
            if( !Double.isInfinite(scale) ) {
                // For example, scale 1/21 and offset 7 give z = 1/3 + 1/6 = 0.5; an infinite scale
                // is kept as is rather than multiplied.
                z = ((double)sr.offsets[1]) * scale + 1.0 / 6.0;
            }

            final WifiResult wr = new WifiResult(wifi, sr.key, zKey, z);
            result = Pair.of(wr, sr.values);
        }
        
        return result;
    }
    
    
    /**
     * Finds the best table containing the specified search range.
     */
    private static SearchResult searchTable(final SearchRange range,
                                            final BitReader globalBuf,
                                            final GridSpec[] tables,
                                            final TableIndex index,
                                            final byte loc, final byte shift)
    {
        // Null when the index or table array is missing, when the index has no entry for the
        // shifted start, or when no table yields a location.
        SearchResult result = null;

        if( (index != null) && (tables != null) ) {
            // The range start is converted with shiftToInt using this shift before the index
            // lookup; a negative entry means no match in the index.
            final int startEntry = index.find(PositionSearch.shiftToInt(range.start,
                                                                        shift),
                                              globalBuf);

            if( startEntry >= 0 ) {
                final SearchRange sr = new SearchRange(range, startEntry, shift);

                // Tables are tried in array order and the first hit wins.
                for( int i = 0; i < tables.length; i++ ) {
                    final ScanSnapshot best =
                        PositionSearch.findBestLocation(sr, globalBuf,
                                                        tables[i], loc);
                    if( best != null ) {
                        // The array is a decoder field, so the new order persists and later
                        // lookups in this family try the winning table first.
                        PositionSearch.rotateRight(tables, i);
                        // The rotation moved the matching table to the front.
                        result = new SearchResult(best, tables[0].bounds);
                        break;
                    }
                    
                    if( DebugFlags.LOOP_GUARD ) break;
                }
            }
            else {
                result = null;
            }
        }

        return result;
    }

    
    /**
     * Reads one GridSpec at buf's current position: a 3-bit resolution added to delta, signed
     * latitude and longitude bases, two 5-bit bit counts, then, after byte alignment, a row count,
     * nRanges bounds and signed start x and y. readTables passes the table format version as
     * nRanges.
     */
    private static GridSpec readTable(final BitReader buf,
                                      final int nRanges,
                                      final byte[] symbols,
                                      final int delta)
                                                   throws DecodeException
    {
        GridSpec result = new GridSpec();

        // With delta 15 and a stored 3, resolution is 18, so the bases are read with 18 +
        // ceilLog2(180) and 18 + ceilLog2(360) bits, and scale becomes 1/2^18.
        final int resolution = delta + PositionSearch.checkPositive(buf.readByte(3));
        result.latBase = buf.readSignedAt(resolution + Statistics.ceilLog2(180));
        result.lngBase = buf.readSignedAt(resolution + Statistics.ceilLog2(360));
        result.latBits = PositionSearch.checkPositive(buf.readByte(5));
        result.lngBits = PositionSearch.checkPositive(buf.readByte(5));
        buf.align();
        result.rowCount = PositionSearch.toIntChecked(buf.readLong());

        // With nRanges 0 (format version 0), bounds stays null, and searchTable then hands a null
        // bounds array into its result.
        if( nRanges > 0 ) {
            result.bounds = new long[nRanges];

            for( int i = 0; i < result.bounds.length; i++ ) {
                result.bounds[i] = buf.readLong();

                if( DebugFlags.LOOP_GUARD ) break;
            }
        }
        
        result.startX = BitReader.decodeSigned(buf.readShort());
        result.startY = BitReader.decodeSigned(buf.readWord());

        // Both bases zero is treated as malformed and aborts the whole decode.
        if( result.latBase == 0 && result.lngBase == 0 ) {
            throw new DecodeException(messages[2]);
        }
        
        // All tables of one segment share this same symbols array.
        result.bitWidths = symbols;
        result.scale = 1.0 / ((double) (1L << resolution));

        return result;
    }
    
    
    /**
     * Walks the segment list, then builds the indexes and offsets. It is meant to run once on a
     * fresh decoder: each family case asserts (only with -ea) that its array is still null.
     */
    private void readHeader(final BitReader globalBuf)
                                                throws DecodeException
    {
        boolean foundPrimaryIndex = false;
        boolean foundSecondaryIndex = false;

        {
            BitReader buf;

            // The 32-bit value read CHECKSUM_LENGTH bytes back from a window at the current
            // position sets where the segment list starts.
            globalBuf.seek(-BitReader.signedValue(PositionSearch.toIntChecked(
                                               globalBuf.window(
                                                   globalBuf.position())
                                               .shift(-(long)CHECKSUM_LENGTH * 8)
                                               .readLong(32))));

        
            // Table offsets in segments are byte offsets, scaled by 8 and applied to this second
            // reader, while globalBuf keeps walking segments.
            buf = globalBuf.sub(0, 24 * 2);

            while( globalBuf.hasMore() ) {
                // The 5-bit type selects a family: 0–2 primary, 5–7 secondary; other values are
                // parsed and skipped.
                int segmentType = globalBuf.readBits(5);

                switch( segmentType ) {
                case 0:
                {
                    assert wifiTables == null;
                    wifiTables = readTables(globalBuf, buf, 2, 0, 15);
                    wifiScale = scaleFor(wifiTables);
                    foundPrimaryIndex = true;
                    break;
                }

                case 1:
                {
                    assert cellTables == null;
                    cellTables = readTables(globalBuf, buf, 2, 0, 15);
                    cellScale = scaleFor(cellTables);
                    foundPrimaryIndex = true;
                    break;
                }

                case 2:
                {
                    assert hybridTables == null;
                    // Hybrid tables must be format version 1 or higher, which also gives each
                    // table at least one bound.
                    hybridTables = readTables(globalBuf, buf, 2, 1, 15);
                    hybridScale = scaleFor(hybridTables);
                    foundPrimaryIndex = true;
                    break;
                }

                // Types 3 and 4 carry no tables kept here, but they still require the primary
                // index to be read.
                case 3: case 4:
                    foundPrimaryIndex = true;
                    // fall through and skip the segment
                default:
                    // Skipped segments are parsed in the same layout as readTables (2-bit version,
                    // symbols, 24-bit count, 24-bit offsets) so globalBuf lands on the next type;
                    // the seeks on buf have no lasting use.
                    globalBuf.readBits(2);
                    readSymbols(globalBuf, 0);
                    final int nTriples = globalBuf.readBits(24);

                    for( int i = 0; i < nTriples; i++ ) {
                        final int iTriple = globalBuf.readBits(24);
                        buf.seek(iTriple * 8);

                        if( DebugFlags.LOOP_GUARD ) break;
                    }
                    break;

                case 5:
                {
                    foundSecondaryIndex = true;
                    assert wifiBandTables == null;
                    // Secondary families need no minimum symbol count, accept any version and use
                    // delta 11.
                    wifiBandTables = readTables(globalBuf, buf, 0, 0, 11);
                    break;
                }

                case 6:
                {
                    foundSecondaryIndex = true;
                    assert hybridBandTables == null;
                    hybridBandTables = readTables(globalBuf, buf, 0, 0, 11);
                    break;
                }

                case 7:
                {
                    foundSecondaryIndex = true;
                    assert altTables == null;
                    altTables = readTables(globalBuf, buf, 0, 0, 11);
                    break;
                }
                }

                // With LOOP_GUARD set, only the first segment is read.
                if( DebugFlags.LOOP_GUARD ) break;
        }

        // A second 32-bit pointer moves globalBuf to the index data; the TableIndex constructors
        // below read from there, primary before secondary.
        globalBuf.seek(-BitReader.signedValue(PositionSearch.toIntChecked(globalBuf.rest()
                                       .readLong(32))));
        }

        if( foundPrimaryIndex ) {
            primaryIndex = new TableIndex((byte)24, globalBuf);
            // The offset is the lookup shift plus the index width, at least 1 bit; if ceilLog2
            // gives 10, the offset is 34.
            primaryOffset = (byte)(24 +
                                   Math.max(1, Statistics.ceilLog2(primaryIndex.getBits())));
        }
        
        // Each secondary offset follows the same pattern: 32, 44 and 28 match the shifts used by
        // lookupCell, lookupHybrid and lookupLocation.
        if( foundSecondaryIndex ) {
            secondaryIndex = new TableIndex((byte)20, globalBuf);
            final int secondaryBits =
                Math.max(1, Statistics.ceilLog2(secondaryIndex.getBits()));
            
            if( wifiBandTables != null ) {
                wifiOffset = (byte)(32 + secondaryBits);
            }

            if( hybridBandTables != null ) {
                cellOffset = (byte)(44 + secondaryBits);
            }

            if( altTables != null ) {
                hybridOffset = (byte)(28 + secondaryBits);
            }
        }
    }
    
    
    /**
     * Recomputes a digest over the version tag, the 4-byte salt that opens the trailer and the
     * application key's bytes. It compares this with the stored bytes after the salt and throws on
     * any mismatch.
     */
    private static void verifyChecksum(ByteBuffer buf, byte[] version, final String appKey)
                                                  throws DecodeException
    {
        final byte[] expectedChecksum;
        final byte[] checksum;

        ((Buffer) buf).position(buf.limit() - CHECKSUM_LENGTH);
        byte[] saltBytes = new byte[4];
        buf.get(saltBytes);
        DigestBuilder digester = new DigestBuilder().update(version).update(saltBytes)
            .update(ListUtil.toBytes(appKey));
        expectedChecksum = digester.digest();
        checksum = new byte[expectedChecksum.length];
        buf.get(checksum);

        if( !Arrays.equals(checksum, expectedChecksum) ) {
            throw new DecodeException(messages[1]);
        }
    }

    
    /**
     * Reads a 3-bit count (0–7) of 5-bit widths into an array zero-padded to min entries, then
     * byte-aligns. With min 2 and a count of 1 the result is {w, 0}, and scaleFor then returns
     * 1/(3·0), which is infinity.
     */
    private static byte[] readSymbols(final BitReader buf,
                                      final int min)
    {
        final int nSymbols = buf.readBits(3);
        byte[] result = new byte[Math.max(nSymbols, min)];
        for( int i = 0; i < nSymbols; i++ ) {
            result[i] = buf.readByte(5);

            if( DebugFlags.LOOP_GUARD ) break;
        }

        buf.align();
        return result;
    }

    
    /**
     * Rejects an expired file, then rereads the version tag from the buffer's mark.
     */
    private static byte[] readVersionTag(ByteBuffer buf) throws DecodeException {
        // The expiry is an unsigned 16-bit day count.
        int exp = buf.getShort() & 0xFFFF;

        // 0xFFFF marks a file that never expires
        if( exp != 0xFFFF ) {
            // Whole days since the epoch in UTC; exp 100 still passes on day 100 and fails on day
            // 101.
            long today = System.currentTimeMillis()/(1000*60*60*24);

            if( today > exp ) {
                throw new DecodeException(messages[0]);
            }
        }

        // reset returns to the caller's mark, so the buffer must be marked where the version tag
        // starts; with no mark it throws InvalidMarkException.
        byte[] version = new byte[VERSION_LENGTH];
        ((Buffer) buf).reset();
        ((Buffer) buf).position(buf.position());
        buf.get(version);
        return version;
    }

    
    /**
     * Reads one family: a 2-bit format version (0–3) that must reach minVersion, a shared symbol
     * array, a 24-bit table count, then for each table a 24-bit byte offset at which readTable
     * parses it through buf.
     */
    private static GridSpec[] readTables(final BitReader globalBuf,
                                         final BitReader buf,
                                         final int dimensionality,
                                         final int minVersion,
                                         final int delta)
                                                   throws DecodeException
    {
        final int version = globalBuf.readBits(2);

        if( version < minVersion ) {
            throw new DecodeException(messages[3]);
        }

        final byte[] symbols = readSymbols(globalBuf, dimensionality);
        final GridSpec[] tables = new GridSpec[globalBuf.readBits(24)];

        for( int j = 0; j < tables.length; j++ ) {
            final int offset = globalBuf.readBits(24);
            tables[j] = readTable(buf.seek(offset*8), version, symbols, delta);

            if( DebugFlags.LOOP_GUARD ) break;
        }

        return tables;
    }


    /**
     * Searches the primary wifi family and drops the values from the result.
     */
    @Override
    public WifiResult lookupWifi(final WifiRecord wifi,
                                 final BitReader globalBuf)
    {
        WifiResult result = null;

        final Pair<WifiResult, long[]> result1 = 
            findIndexedTable(wifi, globalBuf, wifiTables, wifiScale);
        if( result1 != null ) {
            result = result1.first;
        }
        else {
            result = null;
        }

        return result;
    }

    
    /**
     * Searches altTables with the secondary index, hybridOffset and shift 28; returns null when
     * that index or array is absent.
     */
    @Override
    public LocationResult lookupLocation(LocationRecord location,
                                         BitReader globalBuf)
    {
        final SearchResult sr =
            searchTable(new SearchRange(location.getKey()),
                        globalBuf, altTables, secondaryIndex, hybridOffset,
                        (byte)28);

        if( sr != null ) {
            return new LocationResult(location, sr.key);
        }
        else {
            return null;
        }
    }

    
    /**
     * Searches wifiBandTables with the secondary index, wifiOffset and shift 32.
     */
    @Override
    public LocationResult lookupCell(CellKey cell, BitReader globalBuf)
    {
        final SearchResult sr = 
            searchTable(new SearchRange(cell.getKey()),
                        globalBuf, wifiBandTables, secondaryIndex, wifiOffset,
                        (byte)32);

        if( sr != null ) {
            return new LocationResult(cell, sr.key);
        }
        else {
            return null;
        }
    }


    /**
     * The range also takes wifiKey and wifiMask; searches hybridBandTables with cellOffset and
     * shift 44, and the result keeps the search's extra field.
     */
    @Override
    public LocationResult lookupHybrid(final HybridKey hybrid, final long wifiKey,
                                       final long wifiMask, final BitReader globalBuf)
    {
        final SearchResult sr =
            searchTable(new SearchRange(hybrid.getKey(), wifiKey, wifiMask),
                        globalBuf, hybridBandTables, secondaryIndex, cellOffset,
                        (byte)44);

        if( sr != null ) {
            return new LocationResult(hybrid, sr.key, sr.extra);
        }
        else {
            return null;
        }
    }


    /**
     * Despite taking a WifiRecord, this searches cellTables with cellScale.
     */
    @Override
    public WifiResult lookupSecondary(WifiRecord wifi, BitReader globalBuf)
    {
        WifiResult result = null;

        final Pair<WifiResult, long[]> result1 = 
            findIndexedTable(wifi, globalBuf, cellTables, cellScale);
        if( result1 != null ) {
            result = result1.first;
        }
        else {
            result = null;
        }

        return result;
    }


    /**
     * Searches the hybrid family and narrows the first value to an int; toIntChecked is the call
     * here that can throw DecodeException.
     */
    @Override
    public Pair<WifiResult, Integer> lookupTertiary(WifiRecord wifi,
                                                    BitReader globalBuf)
                                                         throws DecodeException
    {
        Pair<WifiResult, Integer> result = null;

        final Pair<WifiResult, long[]> result1 = 
            findIndexedTable(wifi, globalBuf, hybridTables, hybridScale);
        if( result1 != null ) {
            result = Pair.of(result1.first,
                             PositionSearch.toIntChecked(result1.second[0]));
        }
        else {
            result = null;
        }

        return result;
    }

}
