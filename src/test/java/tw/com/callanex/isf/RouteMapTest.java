/*
 * Exercises the fare-and-time map and the road map, both built on GestureImageView. The tests send
 * touch events at the screen point where a given map pixel currently sits, then check the text
 * shown or the intent started. tapStation and tapSlowly convert map pixels to view coordinates
 * from the view's current scale and image position, so they stay correct after panning or zooming.
 * The trip-detail tests launch TranInfoFrag directly and read the view of its
 * TranInfoFragPricenRoute fragment. Several checks rely on real time passing, through Thread.sleep
 * and AppHost.waitFor.
 */
package tw.com.callanex.isf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.polites.android.GestureImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import tw.com.callanex.is.androideng.R;
import tw.com.callanex.isf.ticket.RoadMapActivity1;
import tw.com.callanex.isf.ticket.TicketPriceMapActivity;
import tw.com.callanex.isf.ticket.TranInfoFrag;
import tw.com.callanex.isf.ticket.TranInfoFragPricenRoute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The fare and time map, its pan and zoom, and the trip details it leads to. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RouteMapTest {
    /**
     * Application from AppHost.start, created again before each test.
     */
    MyFavoriteState app;

    @Before
    public void install() throws Exception {
        app = AppHost.start();
    }

    /**
     * Finds the map by type rather than by id: the first GestureImageView among rlayout's direct
     * children; nested views are not searched.
     */
    static GestureImageView mapView(Activity map) {
        ViewGroup layout = map.findViewById(R.id.rlayout);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof GestureImageView) {
                return (GestureImageView) layout.getChildAt(i);
            }
        }
        throw new AssertionError("no map view");
    }

    static void touch(View view, int action, float x, float y) {
        // Both the down time and the event time are now, so a down and an up sent this way form a
        // press of almost no length.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Taps the station whose map pixel (stationlocation_v2) is given, where the map shows it now. */
    static void tapStation(GestureImageView view, int mapX, int mapY) {
        // The formula treats getImageX and getImageY as the centre of the drawn image: the pixel's
        // offset from the image centre is scaled and added to it. With scale 2, a 1000 px wide
        // image and imageX 400, map x 636 gives 636*2 - 1000 + 400 = 672.
        float scale = view.getScale();
        float x = mapX * scale - view.getImageWidth() * scale / 2 + view.getImageX();
        float y = mapY * scale - view.getImageHeight() * scale / 2 + view.getImageY();
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    private Activity openMapFromHome() throws Exception {
        Activity home = AppHost.launch(new Intent(app, NewMainActivity.class), 1);
        // rlBackground on the home screen is the control expected to open TicketPriceMapActivity.
        home.findViewById(R.id.rlBackground).performClick();
        Intent map = AppHost.nextStarted();
        assertEquals(TicketPriceMapActivity.class.getName(), map.getComponent().getClassName());
        return AppHost.launch(map, 1);
    }

    @Test
    public void tappingTwoStationsOpensTheirTrip() throws Exception {
        Activity map = openMapFromHome();
        // Price mode is chosen first, so the two taps pick a start and an end, and the second tap
        // opens the trip.
        map.findViewById(R.id.price).performClick();
        GestureImageView view = mapView(map);
        tapStation(view, 636, 668);   // 051
        // A condition that never holds makes waitFor a plain pause for its full limit before the
        // first station's label is read.
        AppHost.waitFor(() -> false, 1);
        assertEquals("Departure Station:\nTaipei Main Station", ((TextView) map.findViewById(R.id.tv1)).getText().toString());
        tapStation(view, 613, 584);   // 128
        Intent trip = AppHost.nextStarted();
        assertEquals(TranInfoFrag.class.getName(), trip.getComponent().getClassName());
        assertEquals("051", trip.getStringExtra("fromStationName"));
        assertEquals("128", trip.getStringExtra("toStationName"));
    }

    @Test
    public void eachMapModeTakesATappedStation() throws Exception {
        Activity map = openMapFromHome();
        GestureImageView view = mapView(map);
        // Each fare or time mode is clicked before the same tap; every one must show Taipei Main
        // Station in tv1, without the Departure Station prefix that price mode adds.
        for (int mode : new int[]{R.id.full, R.id.card, R.id.discount, R.id.time}) {
            map.findViewById(mode).performClick();
            tapStation(view, 636, 668);   // 051: the map redraws its fares or times from there
            assertEquals("Taipei Main Station", ((TextView) map.findViewById(R.id.tv1)).getText().toString());
        }
        // In trans mode a tap opens st_frame as a transfer page, and in station mode it opens the
        // station page with its id; the final bicycle click only has to complete without throwing.
        map.findViewById(R.id.trans).performClick();
        tapStation(view, 636, 668);
        Intent transfer = AppHost.nextStarted();
        assertEquals(st_frame.class.getName(), transfer.getComponent().getClassName());
        assertEquals("transfer", transfer.getStringExtra("type"));
        AppHost.launch(transfer, 1);
        map.findViewById(R.id.station).performClick();
        tapStation(view, 652, 636);   // 053
        Intent station = AppHost.nextStarted();
        assertEquals("053", station.getStringExtra("Stationid"));
        assertEquals("st", station.getStringExtra("type"));
        map.findViewById(R.id.bicycle).performClick();
    }

    @Test
    public void theMapPansWithOneFingerAndZoomsWithTwoUpToItsLimit() throws Exception {
        Activity map = openMapFromHome();
        GestureImageView view = mapView(map);
        // One-finger pan: a move of 40 px to the right, from 100 to 140, must shift the image by
        // the same 40 px.
        float x = view.getImageX();
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        touch(view, MotionEvent.ACTION_MOVE, 140, 100);
        touch(view, MotionEvent.ACTION_UP, 140, 100);
        assertEquals(x + 40, view.getImageX(), 0.01);

        float scale = view.getScale();
        long now = SystemClock.uptimeMillis();
        // Two pointers with ids 0 and 1, reused by every event in the pinch.
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[0].id = 0;
        ids[1].id = 1;
        // spread takes the values 20, 200 and 2000, which put the two pointers at 130/170, -50/350
        // and -1850/2150; the last gap is far wider than the zoom can follow, so the scale ends at
        // its cap.
        for (int spread = 20; spread <= 2000; spread *= 10) {
            MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            at[0].x = 150 - spread;
            at[1].x = 150 + spread;
            // The first event puts pointer index 1 into the action bits, telling the view that a
            // second finger went down; the two later events are moves of both fingers.
            int action = spread == 20 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            // The arguments after the coordinates are meta state 0, button state 0, x and y
            // precision 1, device 0, edge flags 0, source 0 and flags 0.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        assertTrue(view.getScale() > scale);
        // 6.2 is the ceiling the zoom is expected to stop at.
        assertEquals(6.2f, view.getScale(), 0.01);
    }

    /**
     * Launches the trip screen for two station ids and returns the view of the first
     * TranInfoFragPricenRoute among the activity's fragments, failing if none is attached.
     */
    private View tripDetails(String from, String to) throws Exception {
        Intent trip = new Intent(app, TranInfoFrag.class).putExtra("fromStationName", from).putExtra("toStationName", to);
        Activity details = AppHost.launch(trip, 1);
        for (Fragment f : ((FragmentActivity) details).getSupportFragmentManager().getFragments()) {
            if (f instanceof TranInfoFragPricenRoute) {
                return f.getView();
            }
        }
        throw new AssertionError("no trip fragment");
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void tripDetailsShowFirstTrainsAndTheRoute() throws Exception {
        // 051 to 128: first trains at 06:00 and 06:08, and at least one route row.
        View trip = tripDetails("051", "128");
        assertEquals("06:00", text(trip, R.id.first1));
        assertEquals("06:08", text(trip, R.id.first2));
        assertTrue(((ViewGroup) trip.findViewById(R.id.routecontent)).getChildCount() > 0);
        // the trip changes trains: its holiday last departure shows too
        assertTrue(text(trip, R.id.hlast1).length() > 0);
    }

    @Test
    public void eachHolidayLastTrainShowsItsOwnTime() throws Exception {
        // 053 to 057: only neighbouring slots are compared, so the first and third holiday last
        // trains may still match.
        View trip = tripDetails("053", "057");
        String[] last = {text(trip, R.id.hlast1), text(trip, R.id.hlast2), text(trip, R.id.hlast3)};
        assertNotEquals(last[0], last[1]);
        assertNotEquals(last[1], last[2]);
    }

    /** A tap as a finger makes it: down, a short pause, up. */
    static void tapSlowly(GestureImageView view, int mapX, int mapY) throws InterruptedException {
        float scale = view.getScale();
        float x = mapX * scale - view.getImageWidth() * scale / 2 + view.getImageX();
        float y = mapY * scale - view.getImageHeight() * scale / 2 + view.getImageY();
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        // Unlike tapStation, this spends 60 ms of real time between down and up, so gesture code
        // that measures press length sees a press of some length.
        Thread.sleep(60);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    /** The frames the screen would draw while the selection animation plays, 0.11 s apart. */
    static void drawFrames(GestureImageView view) throws InterruptedException {
        // A bitmap of zero width or height cannot be created, so each side is at least 1 even when
        // the view has not been laid out.
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), android.graphics.Bitmap.Config.ARGB_8888));
        // Nine draws 110 ms apart cover about a second of the animation.
        for (int i = 0; i < 9; i++) {
            view.draw(canvas);
            Thread.sleep(110);
        }
    }

    @Test
    public void aLongPressOnTheRoadMapOpensThePressedStation() throws Exception {
        Activity map = AppHost.launch(new Intent(app, RoadMapActivity1.class), 1);
        GestureImageView view = mapView(map);
        // The first tap picks 053; the long press on 057 that follows must open 057's station page
        // rather than a trip.
        tapSlowly(view, 652, 636);   // 053
        float scale = view.getScale();
        float x = 675 * scale - view.getImageWidth() * scale / 2 + view.getImageX();   // 057
        float y = 476 * scale - view.getImageHeight() * scale / 2 + view.getImageY();
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        // A 450 ms hold is what the test relies on to count as a long press.
        Thread.sleep(450);
        touch(view, MotionEvent.ACTION_UP, x, y);
        Intent page = AppHost.nextStarted();
        assertEquals(st_frame.class.getName(), page.getComponent().getClassName());
        assertEquals("057", page.getStringExtra("Stationid"));
    }

    @Test
    public void roadMapFromHomePicksAStartAndAnEnd() throws Exception {
        Activity home = AppHost.launch(new Intent(app, NewMainActivity.class), 1);
        home.findViewById(R.id.ivRoadMap).performClick();
        Intent road = AppHost.nextStarted();
        assertEquals(RoadMapActivity1.class.getName(), road.getComponent().getClassName());
        Activity map = AppHost.launch(road, 1);
        GestureImageView view = mapView(map);
        tapSlowly(view, 652, 636);   // 053
        // Frames are drawn so the selection animation can advance before the dialog is looked for;
        // the dialog's title must be the tapped station's name.
        drawFrames(view);
        AppHost.waitFor(() -> false, 1);
        android.app.AlertDialog choice = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("中山", shadowOf(choice).getTitle().toString());
        // Confirming makes 053 the start, so the next tap on 057 opens the trip from 053 to 057.
        choice.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(() -> false, 1);
        tapSlowly(view, 675, 476);   // 057
        Intent trip = AppHost.nextStarted();
        assertEquals(TranInfoFrag.class.getName(), trip.getComponent().getClassName());
        assertEquals("053", trip.getStringExtra("fromStationName"));
        assertEquals("057", trip.getStringExtra("toStationName"));
    }
}
