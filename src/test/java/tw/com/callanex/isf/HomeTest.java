/*
 * Drives the app's launch path in Robolectric: the splash screen, the home screen it hands over
 * to, and the screens that a travel pass link and the store update prompt lead to. Each test
 * starts the app through AppHost.start and launches activities through AppHost.launch. It then
 * reads the intents those activities start, one at a time, from AppHost.nextStarted, so the order
 * of those reads follows the order in which the screens start things. Location, the store version
 * and link data are set before the launch that uses them.
 */
package tw.com.callanex.isf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import android.app.Dialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import tw.com.callanex.is.androideng.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Application instance from AppHost.start, created again before each test; every intent below
     * is built against it.
     */
    MyFavoriteState app;

    @Before
    public void install() throws Exception {
        app = AppHost.start();
    }

    /**
     * Intent the tests use as the launcher's start of the app; the first test checks that it lands
     * on Welcome.
     */
    private Intent launcher() {
        return AppHost.launcher(app);
    }

    @Test
    public void splashLeadsToHomeWithSeededFavourites() throws Exception {
        Activity splash = AppHost.launch(launcher(), 3);
        assertTrue(splash instanceof Welcome);
        Intent next = AppHost.nextStarted();
        assertEquals(NewMainActivity.class.getName(), next.getComponent().getClassName());
        // A second read returning null shows that the splash started the home screen just once.
        assertNull(AppHost.nextStarted());

        Activity home = AppHost.launch(next, 1);
        GridView favourites = home.findViewById(R.id.gvMyFavorites);
        // Two favourites are expected, in this order; getView with no recycled row builds each row
        // fresh, so its label reflects the adapter's data.
        assertEquals(2, favourites.getAdapter().getCount());
        String first = ((TextView) favourites.getAdapter().getView(0, null, favourites).findViewById(R.id.tv_STN)).getText().toString();
        String second = ((TextView) favourites.getAdapter().getView(1, null, favourites).findViewById(R.id.tv_STN)).getText().toString();
        assertEquals("Zhongshan", first);
        assertEquals("Yuanshan", second);
    }

    @Test
    public void nearbyStationsListTheNearestFirstAndOpenWalkingDirections() throws Exception {
        // Permission, an enabled GPS provider and a last known fix are all set before the home
        // screen launches, so its nearby list has a position to work from; the fix at 25.0470,
        // 121.5170 is expected to put Taipei Main Station first.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.LocationManager locations = (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(25.0470);
        here.setLongitude(121.5170);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, here);
        Activity home = AppHost.launch(new Intent(app, NewMainActivity.class), 1);
        GridView near = home.findViewById(R.id.nearstation);
        assertTrue(near.getAdapter().getCount() >= 2);
        View first = near.getAdapter().getView(0, null, near);
        assertEquals("台北車站", ((TextView) first.findViewById(R.id.tv_STN)).getText().toString());
        // Clicking the first row must start a directions intent whose destination latitude begins
        // 25.04, near the fix set above.
        near.performItemClick(first, 0, 0);
        Intent walk = AppHost.nextStarted();
        assertTrue(walk.getDataString().startsWith("http://maps.google.com/maps?daddr=25.04"));
    }

    @Test
    public void touchOnSplashOpensHomeOnlyOnce() throws Exception {
        Activity splash = AppHost.launch(launcher(), 0);
        long now = SystemClock.uptimeMillis();
        // A touch followed by four seconds of main-looper time: whatever the touch and any timed
        // work on the looper start, home must start only once, which the null read below checks.
        splash.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(NewMainActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        assertNull(AppHost.nextStarted());
    }

    @Test
    public void touchOnSplashFromATravelPassLinkKeepsThePass() throws Exception {
        // The link carries SN=A123 and Type=TravelPass; a touch that skips the splash must still
        // pass them on as the IsQRcode and SN extras.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://ws.railway.example/TravelPass/Default.aspx?SN=A123&Type=TravelPass"))
                .setClassName(app, Welcome.class.getName());
        Activity splash = AppHost.launch(link, 0);
        long now = SystemClock.uptimeMillis();
        splash.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Intent home = AppHost.nextStarted();
        assertTrue(home.getBooleanExtra("IsQRcode", false));
        assertEquals("A123", home.getStringExtra("SN"));
    }

    @Test
    public void aNewerVersionInTheStoreOffersTheUpdateAndCloseGoesHome() throws Exception {
        // System properties are JVM-wide, so the finally block clears this one to keep the newer
        // store version from reaching later tests.
        System.setProperty("stub.storeVersion", "2.0.0");
        try {
            AppHost.launch(launcher(), 0);
            Dialog update = ShadowDialog.getLatestDialog();
            assertTrue(update instanceof SweetAlertDialog);
            // The dialog's cancel button is the close path; home must then start with the ToMain
            // action.
            update.findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
            Intent home = AppHost.nextStarted();
            assertEquals(NewMainActivity.class.getName(), home.getComponent().getClassName());
            assertEquals("ToMain", home.getAction());
        } finally {
            System.clearProperty("stub.storeVersion");
        }
    }

    @Test
    public void travelPassLinkOpensThePassPage() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://ws.railway.example/TravelPass/Default.aspx?SN=A123&Type=TravelPass"))
                .setClassName(app, Welcome.class.getName());
        AppHost.launch(link, 3);
        Intent home = AppHost.nextStarted();
        assertTrue(home.getBooleanExtra("IsQRcode", false));
        // Launching home with IsQRcode set must forward to Inner4OuterLink, whose OuterURL carries
        // the same SN on the pass host with lang=en.
        AppHost.launch(home, 0);
        Intent pass = AppHost.nextStarted();
        assertEquals(Inner4OuterLink.class.getName(), pass.getComponent().getClassName());
        assertEquals("https://ws.transit.example/TravelPass/Default.aspx?SN=A123&lang=en", pass.getStringExtra("OuterURL"));
        Activity page = AppHost.launch(pass, 0);
        android.webkit.WebView web = page.findViewById(R.id.wv);
        assertEquals("https://ws.transit.example/TravelPass/Default.aspx?SN=A123&lang=en", shadowOf(web).getLastLoadedUrl());
        // a picture on the page that fails to load leaves the page in view
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        // The request reports isForMainFrame false, marking the failure as a subresource of the
        // page; the callbacks run in the order a real load would: started, error, finished.
        client.onReceivedError(web, new android.webkit.WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://ws.transit.example/TravelPass/logo.png"); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        }, null);
        client.onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.getVisibility());
    }
}
