/*
 * Covers screens reached by other routes than the station page: the home banner and its visit log,
 * the more-links list, a push message turned into a notification, and the message, station,
 * sightseeing, route and settings screens. Most tests launch an activity through AppHost.launch
 * and check its views or the next started intent. Work that finishes later is polled with
 * AppHost.waitFor, which takes a condition and a limit, and whose true result the tests treat as
 * the condition having held. StationPageTest.texts is shared here for reading nested text.
 */
package tw.com.callanex.isf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;

import tw.com.callanex.is.androideng.R;
import tw.com.callanex.isf.FireBase.FCM_Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home banner, links, push messages and the screens started by intent. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Application from AppHost.start, created again before each test.
     */
    MyFavoriteState app;

    @Before
    public void install() throws Exception {
        app = AppHost.start();
    }

    @Test
    public void homeShowsTheTravelPassBannerAndLogsTheVisit() throws Exception {
        Activity home = AppHost.launch(new Intent(app, NewMainActivity.class), 1);
        Banner banner = home.findViewById(R.id.banner_home);
        // The banner fills in later, so the test polls until it is visible with exactly one page.
        assertTrue(AppHost.waitFor(() -> banner.getVisibility() == View.VISIBLE && banner.getRealCount() == 1, 20));
        assertTrue(AppHost.waitFor(() -> {
            try {
                // The visit counts as logged once StubServers.LOG holds a line exactly equal to
                // ,40; a missing or unreadable log counts as not yet logged.
                return Files.readAllLines(StubServers.LOG.toPath()).contains(",40");
            } catch (Exception e) {
                return false;
            }
        }, 10));
    }

    @Test
    public void onlyFunTravelInTaipeiOffersTheDownload() throws Exception {
        Activity links = AppHost.launch(new Intent(app, MoreLinkActivity.class), 1);
        ListView list = links.findViewById(R.id.lv_more);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            String title = ((TextView) row.findViewById(R.id.tv_more_item)).getText().toString();
            // Only the Fun Travel in Taipei row may show its download icon; every other row must
            // hide it as INVISIBLE, not GONE. The title is the assertion message, so a failure
            // names the row.
            int expected = title.equals("Fun Travel in Taipei") ? View.VISIBLE : View.INVISIBLE;
            assertEquals(title, expected, row.findViewById(R.id.iv_download).getVisibility());
        }
        // Row 0 must open the metro's English site through an ACTION_VIEW intent.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent site = AppHost.nextStarted();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://english.metro.taipei/", site.getDataString());
        // an app that is not installed opens nothing
        tw.com.callanex.isf.util.AppUtils.openLink(links, "tms.tw.governmentcase.taipeitranwell");
        assertEquals(null, AppHost.nextStarted());
    }

    @Test
    public void aPushMessageBecomesANotification() throws Exception {
        // as the platform delivers a message: to Firebase's receiver, which starts the app's
        // MESSAGING_EVENT service; the app is in front
        AppHost.launch(new Intent(app, NewMainActivity.class), 0);
        // Sent by class name to Firebase's receiver, with the title and body under Firebase's
        // notification keys gcm.n.title and gcm.n.body.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setClassName(app, "com.google.firebase.iid.FirebaseInstanceIdReceiver")
                .addFlags(Intent.FLAG_RECEIVER_FOREGROUND).putExtra("google.message_id", "m1").putExtra("gcm.n.e", "1")
                .putExtra("gcm.n.title", "Service notice").putExtra("gcm.n.body", "Trains run every 4 minutes");
        app.sendBroadcast(push);
        // A one-element array, so the lambda below can store the intent it finds.
        Intent[] started = {null};
        assertTrue(AppHost.waitFor(() -> {
            // Drains Robolectric's queue of started services until the FCM_Service intent appears;
            // any other intents read along the way are dropped from the queue.
            for (Intent s = shadowOf(app).getNextStartedService(); s != null && started[0] == null; s = shadowOf(app).getNextStartedService()) {
                if (s.getComponent() != null && s.getComponent().getClassName().equals(FCM_Service.class.getName())) {
                    started[0] = s;
                }
            }
            return started[0] != null;
        }, 10));
        // Robolectric records a service start without running the service, so the test builds
        // FCM_Service from that intent and delivers one start command with flags 0 and start id 1.
        Robolectric.buildService(FCM_Service.class, started[0]).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // 64198 is the notification id under which the service is expected to post.
        assertTrue(AppHost.waitFor(() -> shadowOf(manager).getNotification(64198) != null, 10));
        Notification shown = shadowOf(manager).getNotification(64198);
        assertEquals("Service notice", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void showMsgShowsTheEnglishMessage() throws Exception {
        // The screen receives both msg and engmsg; it must show the title and the English text.
        Activity msg = AppHost.launch(new Intent(app, ShowMsg.class).putExtra("title", "Notice").putExtra("engmsg", "Line closed").putExtra("msg", "停駛"), 0);
        assertEquals("Notice", ((TextView) msg.findViewById(R.id.tv1)).getText().toString());
        assertEquals("Line closed", ((TextView) msg.findViewById(R.id.textView1)).getText().toString());
    }

    @Test
    public void stationScreenShowsNextTrainsAndLockers() throws Exception {
        // Exit rows are expected at once, at least two of them; next trains and locker text arrive
        // later and are polled with a limit of 20.
        Activity station = AppHost.launch(new Intent(app, ST_info.class).putExtra("Stationid", "051").putExtra("StationName", "Taipei Main Station"), 1);
        assertTrue(((TableLayout) station.findViewById(R.id.out_list)).getChildCount() >= 2);
        assertTrue(AppHost.waitFor(() -> StationPageTest.texts(station.findViewById(R.id.time_list)).contains("Tamsui"), 20));
        assertTrue(AppHost.waitFor(() -> String.join(" ", StationPageTest.texts(station.findViewById(R.id.miscellaneous_list))).contains("Exit M3 concourse"), 20));
    }

    @Test
    public void sightseeingScreenListsTheStationsSpots() throws Exception {
        Activity spots = AppHost.launch(new Intent(app, ST_viewpoint.class).putExtra("Stationid", "051").putExtra("StationName", "Taipei Main Station"), 0);
        ListView list = spots.findViewById(R.id.listViewPoint);
        assertEquals(2, list.getAdapter().getCount());
        // sized to its rows, each with its picture
        assertTrue(list.getLayoutParams().height >= 0);
        // Row 0 must show imageView2, its picture.
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.imageView2).getVisibility());
    }

    @Test
    public void routeScreenShowsFareAndFirstTrains() throws Exception {
        // 053 to 057: a fare of NT$ 25, a first train at 06:04, and columns titled Saturday and
        // Sunday; st_gmapV2 is launched afterwards only to check that it starts.
        Activity route = AppHost.launch(new Intent(app, ST_Route.class).putExtra("fromStationName", "053").putExtra("toStationName", "057"), 0);
        assertEquals("NT$ 25", ((TextView) route.findViewById(R.id.fullprice)).getText().toString());
        assertEquals("06:04", ((TextView) route.findViewById(R.id.first1)).getText().toString());
        assertTrue(((TextView) route.findViewById(R.id.first3)).getText().length() > 0);
        assertEquals("Saturday", ((TextView) route.findViewById(R.id.secondtitle)).getText().toString());
        assertEquals("Sunday", ((TextView) route.findViewById(R.id.thirdtitle)).getText().toString());
        AppHost.launch(new Intent(app, st_gmapV2.class), 0);
    }

    @Test
    public void settingsKeepTheSwitches() throws Exception {
        // setup() takes the activity through create, start and resume, so the list has laid-out
        // children to click.
        org.robolectric.android.controller.ActivityController<Setup> setup = Robolectric.buildActivity(Setup.class).setup();
        ListView list = setup.get().findViewById(R.id.lvSetup);
        // Row 1 is the Push Notifications switch; after the click and the pause, the stored value
        // must read false, so the default of true passed to getBoolean is not what is returned.
        list.getChildAt(1).findViewById(R.id.sbSwbtn).performClick();
        setup.pause();
        assertTrue(!app.getSharedPreferences("SetupItem", Context.MODE_PRIVATE).getBoolean("Push Notifications", true));
        // a row the list hands back for another position shows that position's setting
        View recycled = list.getAdapter().getView(0, list.getChildAt(1), list);
        assertEquals("Startup Logo", ((TextView) recycled.findViewById(R.id.tvDesc)).getText().toString());
        // a tablet with no dialer
        shadowOf(app).checkActivities(true);
        setup.get().findViewById(R.id.btnPhone).performClick();
    }
}
