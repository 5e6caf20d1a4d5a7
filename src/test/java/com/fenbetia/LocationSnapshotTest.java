package com.fenbetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class LocationSnapshotTest {
    private static final Timestamp T0 = Timestamp.now();

    private static Timestamp at(long ms) {
        return Timestamp.of(-ms, T0);
    }

    private static AccessPoint ap(String address, long ms) {
        return new AccessPoint(address, at(ms));
    }

    private static CellRecord cell(int cid, long ms) {
        return new CellRecord(new CellId(1, 2, 3, cid), null, at(ms));
    }

    private static LocationEstimate pos(long ms, int quality) {
        return new LocationEstimate(at(ms), quality);
    }

    @Test
    public void keepsTheNewestReadingPerSourceAndPositionsOldestFirst() {
        AccessPoint a = ap("a", 2000), b = ap("b", 3000);
        LocationEstimate p1 = pos(2500, 3), p2 = pos(500, 3);
        LocationSnapshot s = new LocationSnapshot(Arrays.asList(ap("a", 1000), b, a),
                Arrays.asList(cell(7, 1000), cell(7, 3000)), Arrays.asList(p1, p2));
        assertEquals(Arrays.asList(b, a), s.getAccessPoints());
        assertEquals(at(3000), s.getCells().get(0).getTimestamp());
        assertEquals(1, s.getCells().size());
        assertEquals(Arrays.asList(p2, p1), s.getPositions());
        assertSame(p2, s.getPrimary());
    }

    @Test
    public void keepsOnlyGoodPositionsShortlyBeforeTheScans() {
        LocationEstimate near = pos(9000, 3);
        LocationSnapshot s = new LocationSnapshot(Arrays.asList(ap("a", 10000)), Collections.<CellRecord>emptyList(),
                Arrays.asList(pos(11000, 5), pos(9500, 2), near, pos(0, 5)));
        assertEquals(Arrays.asList(near), s.getPositions());
        assertTrue(new LocationSnapshot(Collections.<AccessPoint>emptyList(), Collections.<CellRecord>emptyList(), near)
                .getPositions().isEmpty()); // nothing scanned: no position kept
    }

    @Test
    public void filterByAgeDropsReadingsTooFarBehind() {
        LocationSnapshot s = new LocationSnapshot(Arrays.asList(ap("a", 0), ap("b", 40000)),
                Arrays.asList(cell(1, 0), cell(2, 70000)));
        LocationSnapshot f = s.filterByAge(at(40000));
        assertEquals(1, f.getAccessPoints().size()); // 30 s behind the newest at most
        assertEquals("b", f.getAccessPoints().get(0).getAddress());
        assertEquals(1, f.getCells().size()); // 60 s
        assertTrue(s.filterByAge(at(80000)).getAccessPoints().isEmpty()); // newest too old for the time needed
    }

    @Test
    public void mergeKeepsTheCellsOfBothSides() {
        LocationSnapshot withCell = new LocationSnapshot(Arrays.asList(ap("a", 0)), Arrays.asList(cell(1, 0)));
        LocationSnapshot m = withCell.merge(new LocationSnapshot(Arrays.asList(ap("b", 0))));
        assertEquals(2, m.getAccessPoints().size());
        assertEquals(1, m.getCells().size()); // the other side has none
    }
}
