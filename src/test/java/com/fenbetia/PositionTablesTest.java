package com.fenbetia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import org.junit.Test;

/** BitReader as PositionSearch and TablePositionDecoder read position tables with it. */
public class PositionTablesTest {
    private final StringBuilder bits = new StringBuilder();

    private void put(long v, int n) {
        for (int i = n - 1; i >= 0; i--) {
            bits.append((v >>> i & 1) != 0 ? '1' : '0');
        }
    }

    /** Row index (keys 100 and 200, block 0 is 56 bits), then records: 8-bit key step, lat, lng, quality. */
    private ScanSnapshot find(SearchRange range) {
        bits.setLength(0);
        put(100, 16); put(200, 16); put(56, 16);
        put(0, 8); put(10, 8); put(20, 8); put(3, 4);
        put(5, 8); put(11, 8); put(21, 8); put(4, 4);
        put(0, 8); put(12, 8); put(22, 8); put(5, 4);
        GridSpec p = new GridSpec();
        p.startY = bits.length(); p.rowCount = 2; p.latBits = 8; p.lngBits = 8; p.bitWidths = new byte[] {4};
        p.scale = 0.5; p.lngBase = 340;
        return PositionSearch.findBestLocation(range, reader(), p, (byte) 16);
    }

    private BitReader reader() {
        byte[] b = new byte[(bits.length() + 7) / 8];
        for (int i = 0; i < bits.length(); i++) {
            b[i / 8] |= bits.charAt(i) == '1' ? 0x80 >>> i % 8 : 0;
        }
        return BitReader.open(ByteBuffer.wrap(b), 0);
    }

    @Test
    public void findsAKeyInItsBlock() {
        ScanSnapshot s = find(new SearchRange(105));
        assertEquals(5.5, s.source.latitude, 0);
        assertEquals(-179.5, s.source.longitude, 0); // (340 + 21) / 2 = 180.5 wraps round
        assertArrayEquals(new int[] {4}, s.indices);
        assertEquals(0, s.count);
        assertEquals(6.0, find(new SearchRange(200)).source.latitude, 0); // last block
        assertNull(find(new SearchRange(103)));
        assertNull(find(new SearchRange(50)));
    }

    @Test
    public void maskedRangeTakesTheKeyNearestItsTarget() {
        ScanSnapshot s = find(new SearchRange(0x60, 7, 0x0F)); // keys 96..111, target 103
        assertEquals(4, s.indices[0]);
        assertEquals(2, s.count);
    }

    @Test
    public void tableIndexFindsOnlyKeysItHolds() {
        put(3, 24); put(5, 24); put(9, 24); put(12, 24); // count, then sorted keys
        BitReader r = reader();
        TableIndex index = new TableIndex((byte) 24, r);
        assertEquals(3, index.getBits());
        assertEquals(1, index.find(9, r));
        assertEquals(-1, index.find(10, r)); // a key between entries is not in the table
    }

    /** Version tag (expiry day, 4 bytes), header at bit 48 without segments, salt, MD5 of tag, salt and key. */
    private static ByteBuffer file(int expiryDay, String key) throws Exception {
        ByteBuffer b = ByteBuffer.allocate(31);
        b.putShort((short) expiryDay).put(new byte[] {1, 2, 3, 4});
        b.position(11);
        b.putInt(95); // the salt also points at the header: zigzag 95 is -48, i.e. bit 48
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(b.array(), 0, 6);
        md.update(b.array(), 11, 4);
        b.put(md.digest(key.getBytes("UTF-8")));
        b.rewind();
        b.mark();
        return b;
    }

    @Test
    public void decoderTakesOnlyAnUnexpiredFileSignedForItsKey() throws Exception {
        new TablePositionDecoder(file(0xFFFF, "key"), "key");
        new TablePositionDecoder(file((int) (System.currentTimeMillis() / 86400000L) + 1, "key"), "key");
        for (ByteBuffer bad : new ByteBuffer[] {file(0xFFFF, "other"), file(1, "key")}) {
            try {
                new TablePositionDecoder(bad, "key");
                fail();
            } catch (DecodeException expected) {
            }
        }
    }
}
