/*
 * Tests a station's page, st_frame, whose ViewPager holds the station, transfer, sightseeing and
 * cars tabs at indices 0 to 3. tab switches the pager and finds the fragment by class, and texts
 * flattens a view tree into its strings, so checks need not know the layout. Data that arrives
 * later, such as next trains and lockers, is polled with AppHost.waitFor. The parking, YouBike and
 * map screens are reached by clicking a control and launching the intent the click starts.
 */
package tw.com.callanex.isf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import tw.com.callanex.is.androideng.R;
import tw.com.callanex.isf.Fragment.TabLayout_Cart_Info;
import tw.com.callanex.isf.Fragment.TabLayout_ST_Info;
import tw.com.callanex.isf.Fragment.TabLayout_Sightseeing_Info;
import tw.com.callanex.isf.Fragment.TabLayout_Transfer_Info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A station's page, reached the way a rider reaches it: from a favourite on the home screen. */
@RunWith(RobolectricTestRunner.class)
public class StationPageTest {
    /**
     * Application from AppHost.start, created again before each test; StationPageTest's helpers
     * are also used by ScreensTest.
     */
    MyFavoriteState app;

    @Before
    public void install() throws Exception {
        app = AppHost.start();
    }

    /**
     * Depth-first, with a parent's text before its children's; any TextView subclass counts, and a
     * view that is neither a TextView nor a ViewGroup adds nothing.
     */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Moves the pager to the index, pauses, then returns the first attached fragment of the given
     * class, throwing AssertionError if none matches. A ViewPager can keep neighbouring pages
     * alive, so the fragment found may have been created before the switch.
     */
    static <T extends Fragment> T tab(Activity frame, int index, Class<T> type) throws Exception {
        ((ViewPager) frame.findViewById(R.id.container)).setCurrentItem(index);
        AppHost.waitFor(() -> false, 1);
        for (Fragment f : ((FragmentActivity) frame).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no tab " + type);
    }

    private Activity openStation(String id) throws Exception {
        // The station id is also passed as the name, and type st asks for the station page rather
        // than the transfer one.
        Intent frame = new Intent(app, st_frame.class).putExtra("Stationid", id).putExtra("StationName", id).putExtra("type", "st");
        return AppHost.launch(frame, 1);
    }

    @Test
    public void favouriteOpensItsStationPage() throws Exception {
        Activity home = AppHost.launch(new Intent(app, NewMainActivity.class), 1);
        GridView favourites = home.findViewById(R.id.gvMyFavorites);
        // The favourite at position 1 must open station 056 as a station page headed Yuanshan.
        favourites.performItemClick(favourites.getAdapter().getView(1, null, favourites), 1, 1);
        Intent page = AppHost.nextStarted();
        assertEquals(st_frame.class.getName(), page.getComponent().getClassName());
        assertEquals("056", page.getStringExtra("Stationid"));
        assertEquals("st", page.getStringExtra("type"));
        Activity frame = AppHost.launch(page, 1);
        assertEquals("Yuanshan", ((TextView) frame.findViewById(R.id.tv_STN)).getText().toString());
    }

    @Test
    public void stationTabShowsExitsFacilitiesNextTrainsAndLockers() throws Exception {
        Activity frame = openStation("051");
        View tab = tab(frame, 0, TabLayout_ST_Info.class).getView();
        assertTrue(((TableLayout) tab.findViewById(R.id.out_list)).getChildCount() >= 2);
        // Compared after trim, so whitespace around the label does not count.
        assertEquals("Exit 1 concourse", ((TextView) tab.findViewById(R.id.txtMisc1)).getText().toString().trim());
        // the stand-in's next trains replace the "Reading" rows, one per direction
        assertTrue(AppHost.waitFor(() -> texts(tab.findViewById(R.id.time_list)).contains("Tamsui"), 20));
        // Once Tamsui has appeared, the other direction, Xiangshan, must already be there, with no
        // further wait.
        assertTrue(texts(tab.findViewById(R.id.time_list)).contains("Xiangshan"));
        assertTrue(AppHost.waitFor(() -> String.join(" ", texts(tab.findViewById(R.id.miscellaneous_list))).contains("Exit M3 concourse"), 20));
    }

    @Test
    public void transferTabShowsParkingPricesAndOpensParkingAndYouBike() throws Exception {
        Activity frame = openStation("051");
        View tab = tab(frame, 1, TabLayout_Transfer_Info.class).getView();
        List<String> prices = texts(tab.findViewById(R.id.park_price_list));
        // The parking price must match one text view's full string exactly.
        assertTrue(prices.contains("Car: NT$36 per hour, NT$260 a day at most"));
        tab.findViewById(R.id.btnPark).performClick();
        Intent park = AppHost.nextStarted();
        assertEquals(ST_park.class.getName(), park.getComponent().getClassName());
        assertEquals("051", park.getStringExtra("Stationid"));
        // The parking screen is launched only to check that it starts; the same transfer tab is
        // used again afterwards.
        AppHost.launch(park, 0);
        tab.findViewById(R.id.btnUbike).performClick();
        Intent ubike = AppHost.nextStarted();
        assertEquals(ST_ubike.class.getName(), ubike.getComponent().getClassName());
        // two docks beside the station, from the stand-in's YouBike answer
        assertEquals(2, ((ST_ubike) AppHost.launch(ubike, 0)).snaNames.length);
    }

    @Test
    public void youBikeScreenOpensOfflineAndItsButtonsWork() throws Exception {
        // A null active network makes the device look offline before the YouBike screen starts, so
        // the screen must open with no docks.
        shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ST_ubike ubike = (ST_ubike) AppHost.launch(new Intent(app, ST_ubike.class).putExtra("Stationid", "051").putExtra("StationName", "051"), 0);
        assertEquals(0, ubike.snaNames.length);
        // imageButton2 must finish the screen.
        ubike.findViewById(R.id.imageButton2).performClick();
        assertTrue(ubike.isFinishing());
    }

    @Test
    public void nextTrainsCountDownAgainWhenThePageReturns() throws Exception {
        Intent intent = new Intent(app, st_frame.class).putExtra("Stationid", "051").putExtra("StationName", "051").putExtra("type", "st");
        // Built with a controller rather than AppHost.launch, so the test can pause and resume the
        // same activity.
        ActivityController<st_frame> page = Robolectric.buildActivity(st_frame.class, intent).setup();
        View tab = tab(page.get(), 0, TabLayout_ST_Info.class).getView();
        page.pause();
        AppHost.waitFor(() -> false, 1);
        page.resume();
        TextView countDown = tab.findViewById(R.id.txtCountDown);
        // The text read just after resume is kept, and the countdown must move away from it within
        // a limit of 5, showing that the timer runs again.
        String paused = countDown.getText().toString();
        assertTrue(AppHost.waitFor(() -> !countDown.getText().toString().equals(paused), 5));
    }

    @Test
    public void exitAndSightseeingRowsOpenTheMap() throws Exception {
        Activity frame = openStation("051");
        View stTab = tab(frame, 0, TabLayout_ST_Info.class).getView();
        ((TableLayout) stTab.findViewById(R.id.out_list)).getChildAt(1).performClick();
        Intent exitMap = AppHost.nextStarted();
        assertEquals(ST_gmap.class.getName(), exitMap.getComponent().getClassName());
        assertEquals("inout", exitMap.getStringExtra("Exit"));
        assertTrue(exitMap.getStringExtra("list_Exit").contains("Exit 2"));
        AppHost.launch(exitMap, 0);

        // The same frame is switched to tab 2 after the map launch; row 0 of its spot list must
        // open the map in viewpoint mode for North Gate.
        View spots = tab(frame, 2, TabLayout_Sightseeing_Info.class).getView();
        ListView list = spots.findViewById(R.id.listViewPoint);
        assertTrue(list.getLayoutParams().height >= 0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent spotMap = AppHost.nextStarted();
        assertEquals("viewpoint", spotMap.getStringExtra("Exit"));
        assertEquals("North Gate", spotMap.getCharSequenceExtra("ViewName").toString());
        AppHost.launch(spotMap, 0);
    }

    @Test
    public void cartTabNamesTheDirectionsAndTheirCars() throws Exception {
        Activity frame = openStation("053");
        // For 053, tab 3's text must mention Tamsui and its list must hold at least one row; the
        // joined text serves as the failure message.
        View tab = tab(frame, 3, TabLayout_Cart_Info.class).getView();
        List<String> cards = texts(tab);
        assertTrue(String.join(" ", cards), cards.stream().anyMatch(t -> t.contains("Tamsui")));
        assertTrue(((ListView) tab.findViewById(R.id.list)).getAdapter().getCount() > 0);
    }
}
