/*
 * Runs the app's home screen. It loads a travel-pass banner from a web service off the main
 * thread, lists the user's favourite stations from IsfUtil, and shows the nearest station exits by
 * comparing the device location with exit coordinates read from the local database. Location flows
 * from onResume, which registers for updates and calls refreshLocation, through getBestLocation
 * and updateLocation; updateLocation sets currentPoint before findNearStations reads it, and
 * showNearStations then fills the grid. Coordinates are kept as GeoPoint integers in degrees times
 * one million throughout. onCreate must run before the other callbacks, because it inflates the
 * layout, binds homeBanner and registers NetReceiver, which onDestroy unregisters.
 */
package tw.com.callanex.isf;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.polites.android.GestureImageView;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import okhttp3.HttpUrl;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import tw.com.callanex.is.androideng.R;
import tw.com.callanex.isf.Entity.Exit;
import tw.com.callanex.isf.home.banner.entity.HomeBanner;
import tw.com.callanex.isf.ticket.RoadMapActivity1;
import tw.com.callanex.isf.ticket.TicketPriceMapActivity;
import tw.com.callanex.isf.ticket.StationInfo;
import tw.com.callanex.isf.util.GeoPoint;
import tw.com.callanex.isf.util.TouchyGridView;
import tw.com.callanex.isf.util.IsfUtil;
import tw.com.callanex.isf.util.CustomDialog;
import tw.com.callanex.isf.util.IntentHelper;
import tw.com.callanex.isf.util.HttpJsonClient;
import tw.com.callanex.isf.util.LogUploader;
import tw.com.callanex.isf.util.AppUtils;

public class NewMainActivity extends Activity implements
        View.OnClickListener, LocationListener {
    private static final String TAG = NewMainActivity.class.getSimpleName();
    /**
     * Static handle to the most recently created instance, set in onCreate.
     */
    public static NewMainActivity instance;
    private Handler handler = new Handler();

    private RelativeLayout backgroundLayout;
    private AutoCompleteTextView searchInput;
    private boolean initDone = false;
    /**
     * Parsed in onResume with the pattern yyyy/MM/dd HH:mm:ss, so its text must keep that exact
     * layout or parsing throws and is only logged.
     */
    private String cutoffDate = "2017/08/30 23:00:00";
    private boolean networkAvailable = false;
    /**
     * Written both by refreshLocation and by updateLocation, so it holds the last location that
     * was handed to updateLocation, including null.
     */
    private Location lastLocation;
    private boolean gpsAvailable = false;
    /**
     * Latitude and longitude times 1E6, truncated to int, as set in updateLocation.
     * findNearStations measures from this field rather than from its own parameter, so it must be
     * set first.
     */
    private GeoPoint currentPoint;
    private Map<Double, StationInfo> nearStations = null;
    private float nearRadius = 12000;
    private LocationManager locationManager;
    /**
     * Replaced with a fresh DatabaseHelper by each loader and by initDatabase, so it only refers
     * to the helper of the latest call.
     */
    private DatabaseHelper dbHelper;
    /**
     * onClick opens a station page or seeds the road map only when this is non-null.
     */
    private StationInfo selectedStation;
    /**
     * Set to true by NetReceiver only for a connected network that is neither Wi-Fi nor mobile.
     */
    boolean netConnected;
    boolean databaseReady = true;
    boolean mapReady = true;
    boolean bannerLoaded = false;
    /**
     * Set when serviceConnection reports a connection; onDestroy unbinds only when it is true and
     * then clears it.
     */
    boolean serviceBound = false;
    /** Station ids mapped to line codes and station names */
    HashMap<String, String> lineNames = new HashMap<String, String>();
    private Banner homeBanner;
    ImageView roadMapButton;
    GestureImageView gestureImage = null;
    ImageView setupButton;//設定按鈕
    TextView moreLinksText;
    /**
     * Filled once in onCreate by loadStationPoints, keyed by StationInfo, so lookups depend on
     * StationInfo's equals and hashCode.
     */
    Map<StationInfo, GeoPoint> stationPoints;

    /**
     * Taken from the application context in onCreate, so the Application class must be a
     * MyFavoriteState or the cast throws.
     */
    private MyFavoriteState favoriteState;
    private UrlReceiver urlReceiver;
    /**
     * Reloaded from IsfUtil on every resume and favourite removal; onFavoriteItemClick indexes
     * into it with adapter positions, so it must match the list the adapter was built from.
     */
    private ArrayList<StationItem> favorites;
    private NearStationAdapter nearStationAdapter;
    private FavoriteAdapter favoriteAdapter;
    private NetReceiver netReceiver;

    /**
     * Listener on the background layout; opens the ticket price map.
     */
    private void onBackgroundClick(View v) {
        IntentHelper.startActivity(NewMainActivity.this,
                TicketPriceMapActivity.class);

    }

    /**
     * Click target for the static iv_BN image; opens the same ticket price map as the background.
     */
    private void onBannerClick(View v) {
        Intent intent = new Intent(NewMainActivity.this,
                TicketPriceMapActivity.class);
        startActivity(intent);

    }

    /**
     * Registered through TouchyGridView.setListener on the favourites grid in onCreate; opens the
     * ticket price map.
     */
    private void onFavoritesEmptyClick() {
        Log.d("on click", "on click");
        startActivity(new Intent(this, TicketPriceMapActivity.class));
    }

    /**
     * Same callback for the nearby-station grid, also registered in onCreate.
     */
    private void onNearEmptyClick() {
        Log.d("on click", "on click");
        startActivity(new Intent(this, TicketPriceMapActivity.class));
    }

    /**
     * Positive button of the location dialog built in onResume; closes the dialog and asks the
     * system for fine location with request code 99.
     */
    private void requestLocationPermission(DialogInterface dialog, int which) {
        dialog.dismiss();
        requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION},99);
    }

    /**
     * The position indexes nearstationlist, which showNearStations builds in the map's
     * ascending-distance order. Dividing by 1E6 turns the stored integers back into degrees, e.g.
     * x = 25047800 gives 25.0478, and the pair becomes the walking-directions destination.
     */
    private void onNearStationItemClick(ArrayList nearstationlist, AdapterView<?> parent, View view, int position, long id) {
        GeoPoint locate = ((Exit)nearstationlist.get(position)).getPoint();
        double lat = ((double) locate.getX() / 1E6);
        double lon = ((double) locate.getY() / 1E6);
        String uri = "http://maps.google.com/maps?daddr=" + lat + "," + lon + "&directionsmode=walking";
        IntentHelper.openUrl(this, uri);
        LogUploader.sendLogAsync(this, "43");
    }

    /**
     * Runs on an io thread from loadBanner. Any exception from the request or parsing, including a
     * null HomeBanner from fetchHomeBanner that makes isStatus throw, is logged and turned into
     * null; a banner whose status is false also yields null.
     */
    private HomeBanner fetchBanner() {
        boolean isSuccess;
        HomeBanner bn = null;
        try {
            bn = fetchHomeBanner();
            isSuccess = bn.isStatus();
        } catch (Exception e) {
            Log.e(TAG, "getBanner error: " + Log.getStackTraceString(e));
            return null;
        }

        if (!isSuccess) {
            return null;
        }

        return bn;
    }

    /**
     * Runs on the main thread. The banner is fed a one-element list, so it shows a single page.
     * Each bind loads data.getData() with Glide using 30 px rounded corners, and a tap on the
     * image opens Inner4OuterLink with createTravelPassArgs.
     */
    private void showBanner(HomeBanner bn) {

        if (bn == null) {
            Log.w(TAG, "refreshBannerUI fetch banner fail!");
            return;
        }

        // The banner view stays hidden until a valid banner arrives; NetReceiver also toggles it
        // with the Wi-Fi state.
        homeBanner.setVisibility(View.VISIBLE);

        List<HomeBanner> datas = new ArrayList<>();
        datas.add(bn);

        homeBanner.setBannerRound(50f);
        homeBanner.setBannerGalleryEffect(1, 1, 1, 1.0f);
        homeBanner.setAdapter(new BannerImageAdapter<HomeBanner>(datas) {

            @Override
            public void onBindView(BannerImageHolder holder, HomeBanner data, int position, int size) {
                Log.d(TAG, "onBindView, position: " + position);
                Glide.with(holder.itemView).load(data.getData())
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(30))).into(holder.imageView);
                holder.imageView.setOnClickListener(v -> {
                    openTravelPass(v);
                });
            }

            private void openTravelPass (View view) {
                IntentHelper.startActivityWithBundle(getBaseContext(),
                        Inner4OuterLink.class, createTravelPassArgs());
            }
        });
    }

    /**
     * Takes the freshest last-known fix from getBestLocation, without waiting for a new update, so
     * the grid reflects a cached position as soon as onResume runs.
     */
    private void refreshLocation() {
        lastLocation = getBestLocation();

        updateLocation(lastLocation);
    }

    /**
     * A null or empty map hides both the section and the grid. Otherwise the map entries are
     * copied into a list in the TreeMap's ascending-distance order, so list position 0 is the
     * nearest exit.
     */
    private void showNearStations(Map<Double, Exit> nearStationMap) {
        RelativeLayout rlNearStation = findViewById(R.id.rlNearStation);
        GridView gvNearStation = (TouchyGridView) findViewById(R.id.nearstation);
        if (nearStationMap == null || nearStationMap.size() == 0) {
            rlNearStation.setVisibility(View.INVISIBLE);
            rlNearStation.setVisibility(View.GONE);
            gvNearStation.setVisibility(View.INVISIBLE);
            gvNearStation.setVisibility(View.GONE);
            return;
        }

        rlNearStation.setVisibility(View.VISIBLE);
        gvNearStation.setVisibility(View.VISIBLE);
        GridView list = findViewById(R.id.nearstation);//尋找最近車站
        nearStationAdapter = new NearStationAdapter(this, nearStationMap);
        ArrayList<Exit> nearstationlist = new ArrayList<Exit>();
        ArrayList<Double> nearstationdistance = new ArrayList<Double>();
        for (Map.Entry<Double, Exit> n : nearStationMap.entrySet()){
            nearstationlist.add(n.getValue());
            nearstationdistance.add(n.getKey());
        }
        nearStationAdapter.setSelectedPosition(1);
        // The first visible position is read before setAdapter and restored after it, so
        // rebuilding on each location update keeps the user's scroll place.
        int index = list.getFirstVisiblePosition();//保留目前捲動位置
        list.setAdapter(nearStationAdapter);
        // The lambda captures this call's list, so clicks always resolve against the data that
        // built the current adapter.
        list.setOnItemClickListener((parent, v, position, id) -> onNearStationItemClick(nearstationlist, parent, v, position, id));
        list.setSelection(index);
    }

    /**
     * Moves the blocking HTTP call to the io scheduler and delivers the result on the main thread,
     * where views may be touched. RxJava 3 signals a null returned from the callable as an error,
     * so a failed fetch reaches the error logger here.
     */
    private void loadBanner() {
        Observable.fromCallable(this::fetchBanner)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showBanner,
                        e -> Log.e(TAG, "refreshBannerUI error: " + Log.getStackTraceString(e)));
    }

    /**
     * Loads every exit, keeps those within the threshold read from a string resource, and then
     * keeps only the nearest exit of each station. The threshold string must parse as a double or
     * this throws.
     */
    private Map<Double, Exit> findNearStations(Location location) {
        // Keyed by distance, so two exits at exactly the same distance share one key and the later
        // one replaces the earlier.
        Map<Double, Exit> nearStationMap = new TreeMap<Double, Exit>();
        Map<Double, Exit> returnMap = new TreeMap<Double, Exit>();
        List<Exit> exits = loadExits();

        double distanceThreshold = Double.parseDouble(getString(R.string.near_station_thread_hold));
        for (Exit exit : exits) {
            GeoPoint exitPoint = exit.getPoint();
            Double distance = IsfUtil.distance(currentPoint, exitPoint);
            if (distance <= distanceThreshold) {
                nearStationMap.put(distance, exit);
            }
        }

        // Walking the TreeMap in ascending order means the first exit seen for a station is its
        // closest. Example: exits A1 at 120, B1 at 250 and A2 at 300 give {120: A1, 250: B1}. The
        // contains check relies on StationInfo.equals.
        ArrayList<StationInfo> duplicateFilterList = new ArrayList<StationInfo>();
        for (Map.Entry<Double, Exit> entry : nearStationMap.entrySet()) {
            StationInfo stationInfo = entry.getValue().getStation();
            if (duplicateFilterList.contains(stationInfo)) {
                continue;
            }
            duplicateFilterList.add(stationInfo);
            returnMap.put(entry.getKey(), entry.getValue());
        }

        if (returnMap.size() >= 0) {
            return returnMap;
        }
        return null;
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE. Writing needinit=false makes isFirstRun return false from
     * then on; the write is skipped when the flag is already false.
     */
    private void markInitDone() {
        SharedPreferences sPreferences = getSharedPreferences("First Update",
                0);
        boolean initUpdate = sPreferences.getBoolean("needinit", true);
        if (initUpdate) {
            SharedPreferences.Editor firstUpdate = sPreferences.edit();
            firstUpdate.putBoolean("needinit", false);
            firstUpdate.apply();
        }
    }

    /**
     * Both lookups return null when permission is missing or a provider is unknown or disabled, so
     * a null result means neither source had a cached fix. Example: when both are old, GPS from
     * 10:00 and network from 10:05, the network fix is returned.
     */
    private Location getBestLocation() {
        Location gpslocation = getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location networkLocation = getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        // if we have only one location available, the choice is easy
        if (gpslocation == null && networkLocation == null) return null;
        if (gpslocation == null) return networkLocation;
        if (networkLocation == null) return gpslocation;

        // a locationupdate is considered 'old' if its older than the configured update interval
        long old = System.currentTimeMillis() - getGpsInterval();
        boolean gpsIsOld = (gpslocation.getTime() < old);
        boolean networkIsOld = (networkLocation.getTime() < old);
        // if both are old return the newer of those two
        if (gpsIsOld && networkIsOld) {
            return (gpslocation.getTime() > networkLocation.getTime() ? gpslocation : networkLocation);
        }
        // if only one is old, return the other
        if (gpsIsOld) return networkLocation;
        if (networkIsOld) return gpslocation;

        // if both are new prefer the GPS location
        return gpslocation;
    }

    /**
     * Opens and closes the main database on each call, on the calling thread. onCreate permits
     * this on the main thread through StrictMode. Each row is one exit, so a station with several
     * exits appears several times.
     */
    private List<Exit> loadExits() {
        dbHelper = new DatabaseHelper(this);
        dbHelper.openMainDb();
        SQLiteDatabase db = dbHelper.database;
        ArrayList<Exit> exits = new ArrayList<Exit>();

        // Only rows whose SID compares at or below '180' are read, the same bound as the station
        // query and the highest key in initLineNames. Rows come back in SN order.
        Cursor c = db.query("ExitInfo", new String[]{"SID", "ExitNo", "Latitude", "Longitude"},
                "SID<='180'", null, null, null, "SN asc");
        //同站不同出口，此為所有出口資訊
        while (c.moveToNext()) {
            StationInfo stationInfo = StationInfo.fromIdWithContext(c.getString(0),NewMainActivity.this);
            String exitNo = c.getString(1);
            double lat = c.getDouble(2);
            double log = c.getDouble(3);
            // Degrees are scaled by 1E6 and truncated toward zero, e.g. 121.5170 becomes
            // 121517000. x holds latitude and y holds longitude, the layout onNearStationItemClick
            // expects.
            GeoPoint axis = new GeoPoint((int)(lat * (double)1E6), (int)(log * (double)1E6));
            Exit exit = new Exit(exitNo, stationInfo, axis);
            exits.add(exit);
        }
        c.close();
        dbHelper.closeMainDb();
        return exits;
    }

    /**
     * Reads a string preference, since list preferences store text. A missing key gives the
     * default "3", and text that is not an integer falls back to 3 as well.
     */
    private long getGpsInterval() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        int interval = 3;
        try {
            interval = Integer.parseInt(sharedPref.getString("gps_check_interval", "3"));
        } catch (NumberFormatException ignore) {
        }
        return interval;
    }

    /**
     * Makes a blocking request with a ten-second timeout, so it must stay off the main thread. A
     * malformed base URL in link_wsapp makes HttpUrl.get throw IllegalArgumentException, which
     * fetchBanner catches.
     */
    private HomeBanner fetchHomeBanner() throws IOException {
        HomeBanner result = null;
        String url = HttpUrl.get(getString(R.string.link_wsapp) + "GetTravelPassImg").newBuilder().build().toString();
        String response  = HttpJsonClient.getJsonDefault(url, HttpJsonClient.TimeoutSeconds.TIMEOUT10).body().string();
        Log.d(TAG, "getBanner response from server: " + response);

        Gson g = new Gson();
        // Gson returns null for an empty body or a literal null, and in that case this method
        // returns null.
        JsonObject jsonObj = g.fromJson(response, JsonObject.class);
        if (null != jsonObj) {
            // The parsed object is serialised again and read with a lenient JsonReader into
            // HomeBanner, so field mapping follows HomeBanner's declared fields.
            com.google.gson.stream.JsonReader reader = new com.google.gson.stream.JsonReader(new StringReader(jsonObj.toString()));
            reader.setLenient(true);
            Type type = new com.google.gson.reflect.TypeToken<HomeBanner>() {}.getType();
            result = (HomeBanner) new Gson().fromJson(reader, type);
            Log.d(TAG, "homeBanner dump: " + result.toString());
        }

        return result;
    }

    /**
     * With a location, it stores the point in microdegrees and searches nearby exits. Without one,
     * it shows a toast, and the null result makes showNearStations hide the section.
     */
    private void updateLocation(Location location) {
        Map<Double, Exit> result = null;
        if (location != null) {
            currentPoint = new GeoPoint(
                    (int) (location.getLatitude() * 1E6),
                    (int) (location.getLongitude() * 1E6));
            lastLocation = location;
            result = findNearStations(location);
        } else {
            Toast.makeText(this, "Please Enable Location Service", Toast.LENGTH_SHORT).show();
        }
        showNearStations(result);
    }

    /**
     * Returns null without touching the manager when fine location is not granted or the provider
     * name is not in getAllProviders. A SecurityException from the lookup is swallowed, leaving
     * null.
     */
    private Location getLastKnownLocation(String provider) {
        Location location = null;
        if (!hasFineLocationPermission()) {
            return null;
        }
        if (!isProviderAvailable(provider)) {
            return null;
        }
        LocationManager locationManager = getLocationManager();
        try {
            if (locationManager.isProviderEnabled(provider)) {
                try {
                    location = locationManager.getLastKnownLocation(provider);
                } catch (SecurityException ignore) {
                }
            }
        } catch (IllegalArgumentException e) {//更換provider有時會shutdown
            Log.w("", "Cannot acces Provider " + provider);
        }
        return location;
    }

    /**
     * Arguments for the travel-pass page opened from the banner. SN and lang are left empty here,
     * while the QR-code path in onCreate fills them from the launching intent.
     */
    private Bundle createTravelPassArgs() {
        Bundle travelPassArgs = new Bundle();
        travelPassArgs.putString("OuterURL", "https://ws.transit.example/TravelPass/Default.aspx?lang=en");
        travelPassArgs.putString("Title", "Travel Pass");
        travelPassArgs.putString("Type","TravelPass");
        travelPassArgs.putString("SN","");
        travelPassArgs.putString("lang","");
        return travelPassArgs;
    }

    /**
     * Builds the station-to-coordinate map used by stationPoints, with one entry per station row
     * up to id '180'.
     */
    private Map<StationInfo, GeoPoint>
    loadStationPoints() {
        Map<StationInfo, GeoPoint> result = new HashMap<StationInfo, GeoPoint>();
        dbHelper = new DatabaseHelper(this);
        dbHelper.openMainDb();
        SQLiteDatabase db = dbHelper.database;
        Cursor c = db.query("StationInfo",
                new String[] {"SN", "Station_Name", "Longitude", "Latitude"},
                "sn<='180'", null, null, null, "SN asc");
        while (c.moveToNext()) {
            StationInfo statonInfo = new StationInfo(c.getString(0), c.getString(1));
            // The column array lists Longitude before Latitude, so index 3 is latitude and index 2
            // is longitude. The GeoPoint gets latitude as x, matching loadExits.
            double lat = c.getDouble(3);
            double log = c.getDouble(2);
            GeoPoint axis = new GeoPoint((int)(lat * (double)1e6), (int)(log * (double)1e6));
            result.put(statonInfo, axis);
        }
        c.close();
        dbHelper.closeMainDb();
        return result;
    }

    /**
     * Shown from onKeyDown for the back key; "Yes" calls exitApp and "No" only dismisses.
     */
    private CustomDialog createExitDialog() {
        // Ask the user if he wants to exit
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("Exit Application");
        builder.setMessage("Do you really want to exit?");
        builder.setPositiveButton("Yes", (dialog, id) -> exitApp(dialog, id));
        builder.setNegativeButton("No", (dialog, id) -> dialog.dismiss());
        return (builder.create());
    }

    /**
     * Below API 23, permissions are granted at install time, so the runtime check is skipped and
     * this returns true.
     */
    private boolean hasFineLocationPermission() {
        return Build.VERSION.SDK_INT < 23
                || ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Called from onCreate and again from NetReceiver on each reconnection, so every call with a
     * network starts a fresh fetch. Without a network it only shows a toast and leaves the banner
     * as it is.
     */
    private void initBanner() {
        homeBanner = findViewById(R.id.banner_home);
        if (!AppUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.toast_no_internet), Toast.LENGTH_SHORT).show();
        } else {
            loadBanner();
        }
    }

    /**
     * Returns true until markInitDone has stored needinit=false in the "First Update" preferences;
     * a missing key counts as a first run.
     */
    private boolean isFirstRun() {
        SharedPreferences sPreferences = getSharedPreferences("First Update", Context.MODE_PRIVATE);
        boolean initUpdate = sPreferences.getBoolean("needinit", true);
        if (initUpdate) {
            Log.d("MainActivity", "Not initState..");
            return true;
        }
        else{
            Log.d("MainActivity", "initState..");
            return false;
        }
    }

    /**
     * Passes with either fine or coarse location, unlike hasFineLocationPermission, which needs
     * fine location.
     */
    private boolean hasLocationPermission(@NonNull Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Uses the favorites field at the clicked position and passes name, id and type "st", the same
     * keys onClick uses, to the st_frame screen.
     */
    private void onFavoriteItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        bundle.putString("StationName", favorites.get(position).getName());
        bundle.putString("Stationid", favorites.get(position).getId());
        bundle.putString("type", "st");
        IntentHelper.startActivityWithBundle(this, st_frame.class, bundle);
    }

    /**
     * finish closes the activity, then the process is killed, so nothing else in the app keeps
     * running after the user confirms.
     */
    private void exitApp(DialogInterface dialog, int id) {
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * On a first run it deletes the database, logging any failure, then calls checkDatabase and
     * markInitDone, so later runs skip this block. The line-name table is filled on every call.
     */
    public void initDatabase() {
        dbHelper = new DatabaseHelper(this);
        if (isFirstRun()) {
            try {
                dbHelper.deleteDatabase();
            } catch (Exception e) {
                Log.e("Database", e.toString());
                e.printStackTrace();
            }
            dbHelper.checkDatabase();
            markInitDone();
        }
        initLineNames();
        final float scale = getResources().getDisplayMetrics().density;
        if (isFirstRun()) {
            try {
                dbHelper = new DatabaseHelper(this);
                dbHelper.deleteDatabase();
            } catch (Exception e) {
                Log.e("Database", e.toString());
                e.printStackTrace();
            }
            dbHelper.checkDatabase();
            markInitDone();
        }
    }

    /**
     * Keys are three-digit, zero-padded station ids. Each value is a short code of letters, a
     * comma, then the station name, so readers split on the first comma.
     */
    public void initLineNames() {
        lineNames.put("007", "B,松山機場");
        lineNames.put("008", "B,中山國中");
        lineNames.put("009", "B,南京東路");
        lineNames.put("010", "bB,忠孝復興");
        lineNames.put("011", "B,大安");
        lineNames.put("012", "B,科技大樓");
        lineNames.put("013", "B,六張犁");
        lineNames.put("014", "B,麟光");
        lineNames.put("015", "B,辛亥");
        lineNames.put("016", "B,萬芳醫院");
        lineNames.put("017", "B,萬芳社區");
        lineNames.put("018", "B,木柵");
        lineNames.put("019", "B,動物園");
        lineNames.put("021", "B,大直");
        lineNames.put("022", "B,劍南路");
        lineNames.put("023", "B,西湖");
        lineNames.put("024", "B,港墘");
        lineNames.put("025", "B,文德");
        lineNames.put("026", "B,內湖");
        lineNames.put("027", "B,大湖公園");
        lineNames.put("028", "B,葫洲");
        lineNames.put("029", "B,東湖");
        lineNames.put("030", "B,南港軟體園區");
        lineNames.put("031", "bB,南港展覽館");
        lineNames.put("032", "G,小碧潭");
        lineNames.put("033", "G,新店");
        lineNames.put("034", "G,新店區公所");
        lineNames.put("035", "G,七張");
        lineNames.put("036", "G,大坪林");
        lineNames.put("037", "G,景美");
        lineNames.put("038", "G,萬隆");
        lineNames.put("039", "G,公館");
        lineNames.put("040", "G,台電大樓");
        lineNames.put("041", "Gy,古亭");
        lineNames.put("042", "gr,中正紀念堂");
        lineNames.put("043", "g,小南門");
        lineNames.put("045", "y,頂溪");
        lineNames.put("046", "y,永安市場");
        lineNames.put("047", "y,景安");
        lineNames.put("048", "y,南勢角");
        lineNames.put("050", "r,台大醫院");
        lineNames.put("051", "br,台北車站");
        lineNames.put("053", "r,中山");
        lineNames.put("054", "r,雙連");
        lineNames.put("055", "ry,民權西路");
        lineNames.put("056", "r,圓山");
        lineNames.put("057", "r,劍潭");
        lineNames.put("058", "r,士林");
        lineNames.put("059", "r,芝山");
        lineNames.put("060", "r,明德");
        lineNames.put("061", "r,石牌");
        lineNames.put("062", "r,唭哩岸");
        lineNames.put("063", "r,奇岩");
        lineNames.put("064", "r,北投");
        lineNames.put("065", "r,新北投");
        lineNames.put("066", "r,復興崗");
        lineNames.put("067", "r,忠義");
        lineNames.put("068", "r,關渡");
        lineNames.put("069", "r,竹圍");
        lineNames.put("070", "r,紅樹林");
        lineNames.put("071", "r,淡水");
        lineNames.put("077", "b,永寧");
        lineNames.put("078", "b,土城");
        lineNames.put("079", "b,海山");
        lineNames.put("080", "b,亞東醫院");
        lineNames.put("081", "b,府中");
        lineNames.put("082", "b,板橋");
        lineNames.put("083", "b,新埔");
        lineNames.put("084", "b,江子翠");
        lineNames.put("085", "b,龍山寺");
        lineNames.put("086", "bg,西門");
        lineNames.put("088", "b,善導寺");
        lineNames.put("089", "by,忠孝新生");
        lineNames.put("091", "b,忠孝敦化");
        lineNames.put("092", "b,國父紀念館");
        lineNames.put("093", "b,市政府");
        lineNames.put("094", "b,永春");
        lineNames.put("095", "b,後山埤");
        lineNames.put("096", "b,昆陽");
        lineNames.put("097", "b,南港");
        lineNames.put("121", "y,輔大");
        lineNames.put("122", "y,新莊");
        lineNames.put("123", "y,頭前庄");
        lineNames.put("124", "y,先嗇宮");
        lineNames.put("125", "y,三重");
        lineNames.put("126", "y,菜寮");
        lineNames.put("127", "y,台北橋");
        lineNames.put("128", "y,大橋頭");
        lineNames.put("130", "y,中山國小");
        lineNames.put("131", "y,行天宮");
        lineNames.put("132", "y,松江南京");
        lineNames.put("134", "y,東門");
        lineNames.put("174", "y,蘆洲");
        lineNames.put("175", "y,三民高中");
        lineNames.put("176", "y,徐匯中學");
        lineNames.put("177", "y,三和國中");
        lineNames.put("178", "y,三重國小");
        lineNames.put("179", "y,迴龍");
        lineNames.put("180", "y,丹鳳");
    }

    /**
     * Reloads favourites from IsfUtil. When they are null, the adapter is cleared and no click
     * listener is set; otherwise a new FavoriteAdapter replaces the old one.
     */
    public void loadFavorites() {
        GridView gvFavorites = findViewById(R.id.gvMyFavorites);
        favorites = IsfUtil.getFavoriteList(this);
        if (favorites == null) {
            gvFavorites.setAdapter(null);
            return;
        }
        if (favorites.size()>= 0) {
            favoriteAdapter = new FavoriteAdapter(this, favorites);
            favoriteAdapter.setSelectedPosition(1);
            // Reading the first visible position before setAdapter and restoring it after keeps
            // the scroll place across reloads.
            int index = gvFavorites.getFirstVisiblePosition();//保留目前捲動位置
            gvFavorites.setAdapter(favoriteAdapter);
            gvFavorites.setOnItemClickListener((view1, view2, position, id) ->
                    onFavoriteItemClick(view1, view2, position, id));
            gvFavorites.setSelection(index);
        }
    }

    /**
     * Caches the manager from the application context on first use, so it does not hold on to this
     * activity.
     */
    public LocationManager getLocationManager() {
        if (locationManager == null) {
            LocationManager testMg = (LocationManager) getApplicationContext().getSystemService(LOCATION_SERVICE);
            locationManager = testMg;
        }
        return locationManager;
    }

    /**
     * Two independent if-chains run on every click. The first handles the more-links text, any
     * other TextView and favourite star icons; the second matches searchInput, setupButton and
     * roadMapButton by identity.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_moreLinks){
            Intent intent = new Intent(NewMainActivity.this, MoreLinkActivity.class);
            startActivity(intent);
        }else if (v instanceof TextView) {
            // Any TextView other than more links opens the selected station's page, and only when
            // selectedStation is set.
            String buttonName = (String) ((TextView) v).getTag(0);
            Bundle args = new Bundle();
            if (selectedStation != null) {
                args.putString("StationName", selectedStation.location);
                args.putString("Stationid", selectedStation.stationId);
                args.putString("type", "st");
                IntentHelper.startActivityWithBundle(this, st_frame.class, args);
            }

        }
        else if(v instanceof ImageView && v.getTag() != null && v.getTag().toString().contains("ivStar")){
            // Star icons carry the tag "ivStar" followed by a station id. Removing the prefix
            // gives the id to delete, e.g. "ivStar051" yields "051".
            favoriteState.removeFavorite(v.getTag().toString().replace("ivStar", ""));
            Toast.makeText(getApplicationContext(), "Remove Favorites",Toast.LENGTH_SHORT).show();
            RelativeLayout rlMyFavorite = findViewById(R.id.rlMyFavorite);
            favorites= IsfUtil.getFavoriteList(this);
            // The section is hidden once the last favourite is removed; loadFavorites then
            // rebuilds the grid from the same fresh list.
            if (favorites == null||favorites.size()==0)
                rlMyFavorite.setVisibility(View.INVISIBLE);
            loadFavorites();
        }


        if (v == searchInput) {
            searchInput.setText("");
        }
        else if(v==setupButton)
        {
            IntentHelper.startActivity(this, Setup.class);
        }
        else if (v == roadMapButton) {
            // The road map opens in every case, and it gets a StartStation extra only when a
            // station is selected.
            Intent mapIntent = new Intent(this, RoadMapActivity1.class);
            Bundle bundle = new Bundle();
            if (selectedStation != null) {
                bundle.putString("StartStation", selectedStation.stationId);
                mapIntent.putExtras(bundle);
            }
            startActivity(mapIntent);
        }

    }

    /**
     * Order matters here. The database is checked before the layout is inflated, the station
     * points are loaded from it, and StrictMode is set to permitAll, which lets database and other
     * disk or network work run on the main thread before super.onCreate.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);

        float scale = getResources().getDisplayMetrics().density;
        float dpHeight = displayMetrics.heightPixels / scale;
        float dpWidth  = displayMetrics.widthPixels / scale;

        Log.d("NewMainActivity", "density : " + scale + ",dpHeight : " + dpHeight + ",dpWidth : " + dpWidth);
        // Obtained before any click can reach onClick's favourite-removal branch, which uses it.
        favoriteState = (MyFavoriteState) getApplicationContext();
        dbHelper =new DatabaseHelper(this);
        dbHelper.checkDatabase();

        instance = this;
        setContentView(R.layout.new_main201409);
        backgroundLayout =findViewById(R.id.rlBackground);
        backgroundLayout.setOnClickListener(v -> onBackgroundClick(v)
          );
        stationPoints = loadStationPoints();
        moreLinksText=findViewById(R.id.tv_moreLinks);
        moreLinksText.setOnClickListener(this);
        setupButton=findViewById(R.id.ivSetup);
        setupButton.setOnClickListener(this);
        roadMapButton=findViewById(R.id.ivRoadMap);
        roadMapButton.setOnClickListener(this);
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        super.onCreate(savedInstanceState);

        initBanner();

        RelativeLayout rlNearStation = findViewById(R.id.rlNearStation);
        rlNearStation.setVisibility(View.GONE);
        rlNearStation.setVisibility(View.INVISIBLE);

        RelativeLayout rlTitle = findViewById(R.id.rlTitle);
        ViewTreeObserver kt;
        kt  = rlTitle.getViewTreeObserver();
        kt.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the resize below runs only once, on the
                // first layout pass.
                rlTitle.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int nowWidth = rlTitle.getMeasuredWidth();
                // The title keeps its measured width, and its height becomes 8 percent of the
                // screen height, e.g. 2000 px gives 160 px.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(nowWidth, (int) (displayMetrics.heightPixels * 0.08));
                rlTitle.setLayoutParams(params);
                Log.d("MainPage", "Height of rlTitle : " + rlTitle.getMeasuredHeight());
                Log.d("MainPage", "Width of rlTitle : " + rlTitle.getMeasuredWidth());
            }
        });

        ImageView iv_BN=findViewById(R.id.iv_BN);
        iv_BN.setOnClickListener(v -> {
            onBannerClick(v);
        });

        TouchyGridView tvFavorite = findViewById(R.id.gvMyFavorites);
        RelativeLayout rlMyFavorite = findViewById(R.id.rlMyFavorite);
        favorites= IsfUtil.getFavoriteList(this);
        // The favourites section starts hidden when there are none; onResume later sets GONE or
        // VISIBLE from a fresh list.
        if (favorites == null||favorites.size()==0) rlMyFavorite.setVisibility(View.INVISIBLE);
        tvFavorite.setListener(() -> onFavoritesEmptyClick());
        TouchyGridView nearStation = findViewById(R.id.nearstation);
        nearStation.setListener(() -> onNearEmptyClick());
        networkAvailable = AppUtils.isNetworkAvailable(this);
        // Reads the GPS state only with fine permission, and warns when GPS is on but there is no
        // network.
        if (hasFineLocationPermission()) {
            gpsAvailable = AppUtils.isGpsEnabled(getLocationManager());
            if (!networkAvailable && gpsAvailable) {
                Toast.makeText(this, "未開啟網路功能，部份功能將無法正常使用。", Toast.LENGTH_SHORT).show();
            }
        }
        initDatabase();
        Log.w("GPS Service", "newmain oncreate");
        LogUploader.sendLogAsync(this, "40");

        // The FCM token is fetched only when none is cached. The listener stores it
        // asynchronously, so it may arrive after onCreate returns.
        SharedPreferences FCMData = getSharedPreferences("FCMData", Context.MODE_PRIVATE);
        String CurrentToken = FCMData.getString("Token","");
        Log.i("FCM", "CurrentToken: " + CurrentToken);
        if(CurrentToken.equals("")) {
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(task -> {
                String token = task.getToken();

                SharedPreferences.Editor FCM = FCMData.edit();
                FCM.putString("Token", token);
                FCM.apply();
            });
        }

        /* Begin of Intent from QR Code */
        Bundle bQRcode = this.getIntent().getExtras();
        // A launch intent carrying IsQRcode=true opens the travel-pass page at once, with the SN
        // and lang extras put into both the URL and the bundle.
        boolean bIsQRcode = (bQRcode != null) && (bQRcode.getBoolean("IsQRcode"));
        if (bIsQRcode) {
            Bundle Qr_args = new Bundle();
            Qr_args.putString("OuterURL", "https://ws.transit.example/TravelPass/Default.aspx?SN=" + bQRcode.getString("SN") + "&lang=" + bQRcode.getString("lang"));
            Qr_args.putString("Title", "Travel Pass");
            Qr_args.putString("Type", "TravelPass");
            Qr_args.putString("SN", bQRcode.getString("SN"));
            Qr_args.putString("lang", bQRcode.getString("lang"));
            IntentHelper.startActivityWithBundle(getBaseContext(), Inner4OuterLink.class, Qr_args);
        }
        /* End of Intent from QR Code */

        netReceiver = new NetReceiver();
        IntentFilter TestAction= new IntentFilter();
        TestAction.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        TestAction.addAction("android.net.wifi.STATE_CHANGE");
        TestAction.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Registers for Wi-Fi state, Wi-Fi network state and connectivity broadcasts; onDestroy
        // unregisters this receiver.
        NewMainActivity.this.registerReceiver(netReceiver, TestAction);
    }

    /**
     * Inner class, so it reaches the activity's homeBanner and initBanner; it only works while
     * onCreate's views exist.
     */
    public class NetReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            //wifi狀態改變
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction()))
            {
                //取得目前wifi工作狀態
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                Log.e("NetReceiver","onReceive: " + wifiState);
                switch (wifiState)
                {
                    case WifiManager.WIFI_STATE_DISABLING:
                        homeBanner.setVisibility(View.GONE);
                        break;

                    case WifiManager.WIFI_STATE_DISABLED:
                        homeBanner.setVisibility(View.GONE);
                        break;

                    case WifiManager.WIFI_STATE_ENABLING:
                        homeBanner.setVisibility(View.VISIBLE);
                        break;

                    case WifiManager.WIFI_STATE_ENABLED:
                        homeBanner.setVisibility(View.VISIBLE);
                        break;

                }
            }

            // Wi-Fi network-state broadcasts are only logged.
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction()))
            {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (info != null) {
                    Log.e("NetReceiver","onReceive: " + (info.getState() == NetworkInfo.State.CONNECTED));
                }
            }

            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()))
            {
                // 获得网络连接服务
                ConnectivityManager connMgr =(ConnectivityManager)context.getSystemService(CONNECTIVITY_SERVICE);
                // 获取ConnectivityManager对象对应的NetworkInfo对象
                NetworkInfo netWorkInfo = connMgr.getActiveNetworkInfo();
                // A connected Wi-Fi or mobile network triggers initBanner, which refetches the
                // banner. Any other connected type only sets netConnected.
                if(netWorkInfo != null && netWorkInfo.isConnected())
                {


                    if(ConnectivityManager.TYPE_WIFI == netWorkInfo.getType())
                    {
                        Log.e("NetReceiver","netState: "+netConnected + netWorkInfo.getType());
                        initBanner();
                    }
                    else if(netWorkInfo.getType()==ConnectivityManager.TYPE_MOBILE){
                        Log.e("NetReceiver","netState: "+netConnected + netWorkInfo.getType());
                        initBanner();
                    }
                    else{
                        netConnected = true;
                    }
                }
            }
        }

    }

    /**
     * Receives nothing; onDestroy unregisters it only when urlReceiver is non-null.
     */
    private class UrlReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    /**
     * Stops the banner, then unregisters the receivers inside a try block, because
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
     */
    @Override
    protected void onDestroy()
    {   Log.w("GPS Service", "newmain onDestroy");
        homeBanner.destroy();

        try {
            if (null != urlReceiver) {
                NewMainActivity.this.unregisterReceiver(urlReceiver);
            }
            if (null != netReceiver) {
                NewMainActivity.this.unregisterReceiver(netReceiver);
            }
        }catch  (Exception e) {
            Log.e(TAG, "remove Urlreceiver error");
        }

        // Unbinds only after serviceConnection has reported a connection, and clears the flag so
        // this runs only once.
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
        super.onDestroy();
    }

    /**
     * Back is consumed to show the exit confirmation instead of closing the activity; all other
     * keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Show the exit dialog
            createExitDialog().show();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Ignores the delivered fix and recomputes the best last-known location from both providers,
     * then refreshes the nearby list.
     */
    @Override
    public void onLocationChanged(Location location) {
        Log.d("Location", "update location");
        updateLocation(getBestLocation());
    }

    /**
     * Provider and status changes need no handling here, because onResume registers the providers
     * again each time.
     */
    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    /**
     * Stops the location updates registered in onResume, so no callbacks arrive while the activity
     * is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // stop location updates
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        locationManager.removeUpdates(this);
    }

    /**
     * Without any location permission, the explanation dialog appears only when
     * shouldShowRequestPermissionRationale is false. With both providers disabled, only a toast is
     * shown. Otherwise each enabled provider is registered for updates every 15 ms or 10 m, and
     * the list is filled at once from cached fixes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LocationManager locationManager = getLocationManager();
        if (!hasLocationPermission(this)) {
            if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                Context context = new CustomDialog(NewMainActivity.this).getContext();
                new CustomDialog.Builder(context)
                        .setTitle("Requesting access to location in the background")
                        .setMessage("Harbor Line App only provides the following services when users allow location sharing:" +
                                "\n\nNeighboring stations: Utilizing user location to provide information about nearby Harbor Line stations.")
                        .setNegativeButton("No", (dialog, which) -> { dialog.dismiss(); })
                        .setPositiveButton("Yes", (dialog, which) -> requestLocationPermission(dialog, which))
                        .create().show();
            }
        } else if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            Toast.makeText(this, "Please Enable Location Service", Toast.LENGTH_SHORT).show();
        } else {
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    // time = 15 毫秒, distance = 10 公尺
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 15, 10, this);
                } else {
                    return;
                }
            }
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 15, 10, this);
            }
            refreshLocation();
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date cutOff = new Date();
        Date now = new Date();
        try {
            cutOff = dateFormat.parse(cutoffDate);

        } catch (Exception e) {
            Log.e("timme parsing", e.toString());
        }
        // Favourites are re-read on every resume, so changes made on other screens show up when
        // the user returns.
        RelativeLayout rlMyFavorite = findViewById(R.id.rlMyFavorite);
        favorites= IsfUtil.getFavoriteList(this);
        if (favorites == null||favorites.size()==0) rlMyFavorite.setVisibility(View.GONE);
        else rlMyFavorite.setVisibility(View.VISIBLE);

        loadFavorites();
    }

    /**
     * Banner autoplay is tied to visibility: it starts in onStart and stops in onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        homeBanner.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        homeBanner.stop();
    }

    /**
     * Marks the service as bound when a connection arrives; a disconnect leaves the flag
     * unchanged.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Scans getAllProviders for an exact name match. Any Throwable from the manager is treated as
     * the provider being unavailable.
     */
    public boolean isProviderAvailable(String provider) {
        LocationManager locationManager = getLocationManager();
        List<String> providers;
        try {
            providers = locationManager.getAllProviders();
        } catch (Throwable e) {
            return false;
        }
        for (int i = 0; i < providers.size(); i++) {
            if (provider.equals(providers.get(i))) {
                return true;
            }
        }
        return false;
    }
}
