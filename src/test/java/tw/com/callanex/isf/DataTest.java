package tw.com.callanex.isf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import tw.com.callanex.isf.DB.DB_ST;
import tw.com.callanex.isf.Entity.Facility;
import tw.com.callanex.isf.ticket.StationInfo;
import tw.com.callanex.isf.util.IsfUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        assertEquals(2, db.parkPriceDao().getParkPricesBySid("051").size());
    }

    /** StationInfo keys hash by identity, so the map screen reads entries by station id. */
    static Integer valueFor(HashMap<StationInfo, Integer> map, String id) {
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
        HashMap<StationInfo, Integer> fares = IsfUtil.queryRoutePrices(from, app, 0);
        HashMap<StationInfo, Integer> minutes = IsfUtil.queryRoutePrices(from, app, 4);
        assertEquals(27, fares.size());
        assertEquals(Integer.valueOf(20), fares.get(from));
        assertEquals(Integer.valueOf(2), valueFor(minutes, "053"));
        assertEquals(Integer.valueOf(60), valueFor(fares, "071"));
    }
}
