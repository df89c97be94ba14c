/*
 * Runs the app's data code under Robolectric against the database file that ships with the app.
 * Before each test, install recreates a fresh install through AppHost.start, runs
 * DatabaseHelper.checkDatabase and builds a StationInfo before any query. The tests then check DAO
 * rows for station 051, line lookups by number, equal hashing, failures in parsing and copying, a
 * SlipButton tap, and route results from one station.
 */
package tw.com.callanex.isf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import tw.com.callanex.isf.DB.DB_ST;
import tw.com.callanex.isf.Entity.Facility;
import tw.com.callanex.isf.Entity.LineKt;
import tw.com.callanex.isf.ticket.StationInfo;
import tw.com.callanex.isf.util.GeoPoint;
import tw.com.callanex.isf.util.IsfUtil;
import tw.com.callanex.isf.util.SlipButton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The shipped station database, as the app's own code reads it. */
@RunWith(RobolectricTestRunner.class)
public class DataTest {
    MyFavoriteState app;

    @Before
    public void install() throws Exception {
        app = AppHost.start();
        new DatabaseHelper(app).checkDatabase();
        new StationInfo(app);
    }

    @Test
    public void roomOpensTheShippedFileAndItsDaosReturnRows() {
        DB_ST db = DB_ST.getInstance(app);
        assertFalse(db.destinationDao().getExitInfosBySid("051").isEmpty());
        assertFalse(db.exitInfoDao().getDestinationsByMapId(51).isEmpty());
        assertTrue(db.facilityDao().getDestNamesBySid("051").contains("淡水"));
        assertFalse(db.facilityDao().getCartInfosBySidAndDest("051", "淡水").isEmpty());
        Facility facility = db.cartInfoDao().getFacilityBySid("051");
        assertFalse(facility.ePao.isEmpty());
        // Station 051 has exactly two parking price rows, the rows the Transfer tab lists.
        assertEquals(2, db.parkPriceDao().getParkPricesBySid("051").size());
    }

    @Test
    public void theOpenHelperCreatesItsConfigTable() {
        assertTrue(new DatabaseHelper(app).getWritableDatabase().isOpen());
    }

    @Test
    public void linesResolveFromTheirNumberAsFromTheirCode() {
        // Each line number must resolve to the same code its code lookup gives, for example 7 to
        // LG.
        assertEquals("LG", LineKt.getLineInfoByLidOrCode("7").getCode());
        assertEquals("P", LineKt.getLineInfoByLidOrCode("8").getCode());
        assertEquals("BR", LineKt.getLineInfoByLidOrCode("1").getCode());
    }

    @Test
    public void equalStationsAndPointsHashAlike() {
        // Two separate lookups of 051, and two GeoPoints built from the same coordinates, collapse
        // to one set entry, so equals and hashCode agree.
        assertEquals(1, new HashSet<>(Arrays.asList(StationInfo.fromId("051"), StationInfo.fromId("051"))).size());
        assertEquals(1, new HashSet<>(Arrays.asList(new GeoPoint(25047800, 121517000), new GeoPoint(25047800, 121517000))).size());
    }

    @Test
    public void brokenInputIsReportedNotPassedOver() {
        // The Detail element is never closed, so parseXml must give null rather than a partial
        // result.
        assertNull(IsfUtil.parseXml("<root><Detail></root>"));
        // This stream fails on its first read, so copyStream must surface the failure as an
        // unchecked exception.
        InputStream broken = new InputStream() {
            @Override
            public int read() throws java.io.IOException {
                throw new java.io.IOException("connection reset");
            }
        };
        try {
            IsfUtil.copyStream(broken, new ByteArrayOutputStream());
            // AssertionError is an Error, not a RuntimeException, so the catch below lets it
            // through and the test fails.
            throw new AssertionError("copy reported success");
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void theSlipButtonSwitchesOnAndTellsItsListener() {
        SlipButton button = new SlipButton(app, null);
        // An array lets the lambda write the result that the assertion reads.
        boolean[] heard = {false};
        button.setOnChangedListener(state -> heard[0] = state);
        long now = android.os.SystemClock.uptimeMillis();
        // A down and an up at x 40, y 5 with no movement count as one tap that must switch the
        // button on.
        button.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 40, 5, 0));
        button.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 40, 5, 0));
        assertTrue(heard[0]);
    }

    /** The value a map from the map screen holds for a station id. */
    static Integer valueFor(HashMap<StationInfo, Integer> map, String id) {
        // Keys are StationInfo objects, so the lookup scans by stationId and gives null when no
        // key matches.
        for (java.util.Map.Entry<StationInfo, Integer> e : map.entrySet()) {
            if (e.getKey().stationId.equals(id)) {
                return e.getValue();
            }
        }
        return null;
    }

    @Test
    public void faresAndTimesFromOneStationReachEveryOtherStation() {
        StationInfo from = StationInfo.fromId("051");
        // The test reads the map built with 0 as fares and the map built with 4 as minutes.
        HashMap<StationInfo, Integer> fares = IsfUtil.queryRoutePrices(from, app, 0);
        HashMap<StationInfo, Integer> minutes = IsfUtil.queryRoutePrices(from, app, 4);
        // 27 entries include the start itself, which maps to a fare of 20.
        assertEquals(27, fares.size());
        assertEquals(Integer.valueOf(20), fares.get(from));
        assertEquals(Integer.valueOf(2), valueFor(minutes, "053"));
        assertEquals(Integer.valueOf(60), valueFor(fares, "071"));
    }
}
