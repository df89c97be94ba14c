/*
 * Shows the price, route and train-time details for a trip between two stations, taking both
 * station ids from the launching intent's extras in onCreate. The fragments in its single tab read
 * fromStation and toStation and call the public getters. Each getter opens the main database
 * through helper, queries one of the routeprice, Route, stationfirst or LastTransferTime tables,
 * closes the database and returns plain arrays. Schedule lookups first call findRoutePath, then
 * derive a target station from that path and apply station-specific query rules. onCreate must run
 * before any getter, since it sets helper and both stations; fragments hand themselves back
 * through registerFragment or the setters so that tab and mode changes can refresh them.
 */
package tw.com.callanex.isf.ticket;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTabHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import tw.com.callanex.is.androideng.R;
import tw.com.callanex.isf.DatabaseHelper;
import tw.com.callanex.isf.NewMainActivity;
import tw.com.callanex.isf.st_frame;
import tw.com.callanex.isf.util.IntentHelper;
import tw.com.callanex.isf.util.IsfUtil;
import tw.com.callanex.isf.util.LogUploader;

/**
 * Activity hosting the trip tab; it also listens for tab changes so that visible fragments are
 * refreshed.
 */
@SuppressWarnings("deprecation")

public class TranInfoFrag extends FragmentActivity
        implements TabHost.OnTabChangeListener {
    /**
     * Both stations are set in onCreate from the intent extras and read by the fragments; the
     * query methods dereference them, so they must be set first.
     */
    public StationInfo fromStation;
    public StationInfo toStation;
    StationInfo stationHelper;
    /**
     * Opened before and closed after each query; every query method reads helper.database right
     * after openMainDb.
     */
    DatabaseHelper helper;
    /**
     * Starts true; onShortTimeClick sets it and onLessStationClick clears it, each only on a real
     * change.
     */
    boolean shortTimeMode = true;
    TextView fromLabel, toLabel;
    ImageView backButton, homeButton, fromIcon1, fromIcon2, toIcon1, toIcon2;
    /**
     * These stay null until a fragment arrives through registerFragment or a setter;
     * refreshFragments checks for null before using them.
     */
    private TranInfoFragRoute routeFragment;
    private TranInfoFragPrice priceFragment;
    private TranInfoFragTime timeFragment;

    /**
     * Returning false makes onCreate hide the two mode buttons and remove their row, so their
     * click handlers are not attached.
     */
    private boolean isTabEnabled() {
        return false;
    }

    /**
     * Price row for the current trip with mode 0; null when routeprice has no row for the pair.
     */
    public CharSequence[] getRoutePriceRow() {
        return queryRoutePrice(fromStation, toStation, 0);
    }

    /**
     * Reads the routeprice row with the smallest TIME for the entry/exit pair, as strings in
     * projection order: index 5 is LESSSTATION, 6 SHORTTIME and 8 the first ROUTEPATH.
     */
    protected CharSequence[] queryRoutePrice(StationInfo fromStation,
                                             StationInfo toStation, int i) {
        helper.openMainDb();
        SQLiteDatabase db = helper.database;
        Cursor cursor = db
                .query("routeprice",
                        new String[]{"FULLPRICE", "CARDPRICE", "DISCOUNT",
                                "TIME", "TIME", "LESSSTATION", "SHORTTIME",
                                "ROUTEDESC", "ROUTEPATH", "ROUTEPATH",
                                "ROUTEstations", "ROUTEdesc", "ROUTEENGDESC"},
                        "ENTRYSTATION='" + fromStation.stationId
                                + "' and EXITSTATION='" + toStation.stationId
                                + "'", null, null, null, "TIME ASC");
        // Stays null when the cursor has no row, and that null is what the caller receives.
        CharSequence[] availableRoutePriceRow = null;
        if (cursor.moveToNext()) {
            // Sized from the projection, 13 entries, because TIME and ROUTEPATH are each requested
            // twice.
            availableRoutePriceRow = new CharSequence[cursor.getColumnCount()];
            if (cursor.getCount() != 0) {
                for (int j = 0; j < cursor.getColumnCount(); j++)
                    availableRoutePriceRow[j] = cursor.getString(j);
            }
            // Whichever branch matches, the cursor and database are closed before the same first
            // row is returned.
            if (availableRoutePriceRow[6].toString().equals("Y") && i == 0) {
                cursor.close();
                db.close();
                return availableRoutePriceRow;
            } else if (availableRoutePriceRow[6].toString().equals("N")
                    && availableRoutePriceRow[5].toString().equals("Y") && i == 1) {
                cursor.close();
                db.close();
                return availableRoutePriceRow;
            } else {
                cursor.close();
                db.close();
                return availableRoutePriceRow;
            }
        }
        cursor.close();
        db.close();
        return availableRoutePriceRow;
    }

    /**
     * Index 8 of the price row is the dash-separated station list that queryTravelTimes turns into
     * an IN clause.
     */
    public int[] getTravelTimes() {
        String routepath = getRoutePriceRow()[8].toString();
        return queryTravelTimes(fromStation, routepath, 0);
    }

    /**
     * Builds one raw query for the routeprice rows from the start station to every station on
     * routepath. It filters on SHORTTIME='Y' when i is 0 and on LESSSTATION='Y' when i is 1; other
     * values add no filter. The TIME of each row, in ascending order, fills the array after a
     * leading 0.
     */
    protected int[] queryTravelTimes(StationInfo fromStation, CharSequence routepath,
                                     int i) {
        String startStationId = fromStation.stationId;
        helper.openMainDb();
        SQLiteDatabase db = helper.database;
        String sql = " select EntryStation,ExitStation,time,LESSSTATION,SHORTTIME from routeprice where ENTRYSTATION='"
                + startStationId
                + "'  and EXITSTATION in ("
                + buildStationInClause(routepath) + ") ";
        if (i == 0)
            sql = sql + "and SHORTTIME='Y'";
        else if (i == 1)
            sql = sql + "and LESSSTATION='Y'";
        // Appended after the optional mode filter so that ORDER BY stays the final clause.
        sql = sql + "order by TIME ASC";
        Cursor cursor = db.rawQuery(sql, null);
        // Index 0 is the starting station, which has no travel time
        int[] travelTimes = new int[cursor.getCount() + 1];
        travelTimes[0] = 0;
        int idx = 1;
        while (cursor.moveToNext()) {
            // Column 2 is time in the select list; rows arrive in ascending TIME, so entries after
            // index 0 do not decrease.
            travelTimes[idx] = cursor.getInt(2);
            idx++;
        }
        cursor.close();
        db.close();
        return travelTimes;
    }

    // Turns a dash-separated route path into a quoted list for an SQL IN clause
    private String buildStationInClause(CharSequence station12) {
        // Trimming first keeps surrounding spaces out of the first and last quoted ids.
        String station1 = station12.toString().trim();
        StringBuilder routepath = new StringBuilder();
        routepath.append("'");
        routepath.append(station1.replaceAll("-", "','"));
        // Expects a trailing dash. For example "001-002-" becomes "'001','002','", and deleting
        // the two characters before the final quote leaves "'001','002'".
        routepath.delete(routepath.length() - 3, routepath.length() - 1);
        return routepath.toString();
    }

    /**
     * Earliest trains for the current trip; null when either station is unset.
     */
    public String[][] getShortTimeSchedule() {
        return loadShortTimeSchedule(fromStation, toStation);
    }

    /**
     * Returns three arrays: up to three distinct type N train times, up to three type H times, and
     * an empty third array. The route path from findRoutePath, minus its last character, gives the
     * target station through IsfUtil.ticketForRouteHeadWithContext.
     */
    private String[][] loadShortTimeSchedule(StationInfo fromStation,
                                             StationInfo toStation) {
        // Start station for the default query; some branches below replace it together with
        // targetStation.
        StationInfo stationEntry = fromStation;
        String[][] result = null;
        if (fromStation != null && toStation != null) {
            String routepath = findRoutePath(fromStation, toStation);
            StationInfo targetStation = IsfUtil.ticketForRouteHeadWithContext(
                    routepath.substring(0, routepath.length() - 1),
                    getApplicationContext());
            helper.openMainDb();
            SQLiteDatabase db = helper.database;
            ArrayList<String> listN = new ArrayList<String>();
            ArrayList<String> listH = new ArrayList<String>();
            String sql = null;
            // Station-specific rules. The first matching branches build their own SQL with extra
            // or different destination filters, while the later ones only remap the start or
            // target station and leave sql null for the default query. Order matters because the
            // first matching condition wins; for example, a start of 010 with target 031 takes the
            // narrower line filter when the path contains 009.
            if (targetStation.stationId.equals("128")
                    && !routepath.contains("178")
                    && !routepath.contains("127"))
                sql = " select StationID,Deststationid,TrainTime,type from stationfirst where (StationID like'"
                        + fromStation.stationId
                        + "%')  and (DestStationID like '179' or DestStationID like '174' or DestStationID like '128')";
            else if (fromStation.stationId.equals("010")
                    && targetStation.stationId.equals("031")
                    && routepath.contains("009"))
                sql = " select StationID,Deststationid,TrainTime,type from stationfirst where (StationID like'"
                        + fromStation.stationId
                        + "%') and (DestStationID like '031' )and ( line like '文湖線')";
            else if (fromStation.stationId.equals("010")
                    && targetStation.stationId.equals("031"))
                sql = " select StationID,Deststationid,TrainTime,type from stationfirst where (StationID like'"
                        + fromStation.stationId
                        + "%') and (DestStationID like '031' )and (line like '文湖線%' or line like '板南線%') ";
            else if (targetStation.stationId.equals("071")
                    && !routepath.contains("066"))
                sql = " select StationID,Deststationid,TrainTime,type from stationfirst where (StationID like'"
                        + fromStation.stationId
                        + "%') and(DestStationID like '"
                        + targetStation.stationId
                        + "%' or DestStationID like '064%' )";
            else if (targetStation.stationId.equals("099")
                    && !routepath.contains("101"))
                sql = " select StationID,Deststationid,TrainTime,type from stationfirst where (StationID like'"
                        + fromStation.stationId
                        + "%') and (DestStationID like '"
                        + targetStation.stationId
                        + "%' or DestStationID like '011%' )";
            else if (targetStation.stationId.equals("076")
                    && !routepath.contains("079"))
                sql = " select StationID,Deststationid,TrainTime,type from stationfirst where (StationID like'"
                        + fromStation.stationId
                        + "%') and (DestStationID like '"
                        + targetStation.stationId
                        + "%' or DestStationID like '080%' )";
            else if (targetStation.stationId.equals("128")
                    && routepath.contains("178"))
                targetStation = StationInfo.fromId("174");
            else if (targetStation.stationId.equals("128")
                    && routepath.contains("127"))
                targetStation = StationInfo.fromId("179");
            else if (fromStation.stationId.equals("083")
                    && routepath.contains("010")) {
                stationEntry = StationInfo.fromId("083");
                targetStation = StationInfo.fromId("031");
            } else if (fromStation.stationId.equals("082")
                    && routepath.contains("010")) {
                stationEntry = StationInfo.fromId("082");
                targetStation = StationInfo.fromId("031");
            } else if (fromStation.stationId.equals("210")
                    && routepath.contains("083")) {
                stationEntry = StationInfo.fromId("210");
                targetStation = StationInfo.fromId("036");
            } else if (fromStation.stationId.equals("209")
                    && routepath.contains("082")) {
                stationEntry = StationInfo.fromId("209");
                targetStation = StationInfo.fromId("036");
            } else if (fromStation.stationId.equals("082")
                    && routepath.contains("209")) {
                stationEntry = StationInfo.fromId("082");
                targetStation = StationInfo.fromId("031");
            } else if (fromStation.stationId.equals("083")
                    && routepath.contains("210")) {
                stationEntry = StationInfo.fromId("083");
                targetStation = StationInfo.fromId("076");
            }
            // Default query, also reached after the remapping branches; LIKE with a trailing %
            // matches any station id that begins with the given one.
            if (sql == null)
                sql = " select StationID,Deststationid,TrainTime,type from stationfirst where (StationID like'"
                        + stationEntry.stationId
                        + "%') and (DestStationID like '"
                        + targetStation.stationId + "%')";
            sql = sql + " order by type,TrainTime ASC";
            Cursor cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                // Times are trimmed and kept once per type, since several matching stations or
                // destinations can share a train time; rows of any other type are ignored.
                String type = cursor.getString(3).trim();
                if (type.equals("N"))
                    if (!listN.contains(cursor.getString(2).trim()))
                        listN.add(cursor.getString(2).trim());
                if (type.equals("H"))
                    if (!listH.contains(cursor.getString(2).trim()))
                        listH.add(cursor.getString(2).trim());
            }
            cursor.close();
            db.close();
            // Sorting the time strings lexicographically lets firstThree take the first three in
            // that order.
            Collections.sort(listN);
            Collections.sort(listH);
            // A list with fewer than three trains gives three blanks.
            ArrayList<String> tempN = firstThree(listN);
            ArrayList<String> tempH = firstThree(listH);
            // When both types give the same three times, including the case where each had fewer
            // than three and became three blanks, the second array is emptied.
            if (tempH.equals(tempN))
                tempH.clear();
            ArrayList<String> tempNN = new ArrayList<String>();
            tempNN.clear();
            result = new String[][]{tempN.toArray(new String[tempN.size()]),
                    tempH.toArray(new String[tempH.size()]),
                    tempNN.toArray(new String[tempNN.size()])};
            return result;
        }
        return null;
    }

    /**
     * Parses the routetable string-array resource, one comma-separated entry per row; each row is
     * replaced by its split result, so its length is that entry's field count rather than 6.
     */
    public String[][] loadRouteTable() {
        String[][] routetable;
        String[] routetable1 = getResources().getStringArray(R.array.routetable);
        routetable = new String[routetable1.length][6];
        for (int i = 0; i < routetable1.length; i++)
            routetable[i] = routetable1[i].split(",");
        return routetable;
    }

    /**
     * Last trains for the current trip; null when either station is unset.
     */
    public String[][] getFullSchedule() {
        return loadFullSchedule(fromStation, toStation);
    }

    /**
     * Follows the loadShortTimeSchedule pattern, but takes the target from
     * IsfUtil.ticketForRouteTail, has fewer special cases, keeps duplicates and returns the last
     * three times of each type.
     */
    public String[][] loadFullSchedule(StationInfo fromStation,
                                       StationInfo toStation) {
        String[][] result = null;
        if (fromStation != null && toStation != null) {
            String routepath = findRoutePath(fromStation, toStation);
            StationInfo targetStation = IsfUtil.ticketForRouteTail(
                    routepath.substring(0, routepath.length() - 1), this);
            helper.openMainDb();
            SQLiteDatabase db = helper.database;
            // All three slots stay null unless both types yield at least three trains.
            result = new String[3][];
            ArrayList<String> listN = new ArrayList<String>();
            ArrayList<String> listH = new ArrayList<String>();
            String sql = null;
            // The first three branches replace the destination filter for particular stations; any
            // other case matches destinations beginning with the target id.
            if (targetStation.stationId.equals("128")
                    && !routepath.contains("178")
                    && !routepath.contains("127"))
                sql = " select StationID,Deststationid,TrainTime,type from stationfirst  where (StationID like'"
                        + fromStation.stationId
                        + "%') and (DestStationID like '179' or DestStationID like '174')";
            else if (fromStation.stationId.equals("010")
                    && targetStation.stationId.equals("031")
                    && routepath.contains("009"))
                sql = " select StationID,Deststationid,TrainTime,type from stationfirst  where (StationID like'"
                        + fromStation.stationId
                        + "%') and (DestStationID like '031' )and ( line like '文湖線') ";
            else if (fromStation.stationId.equals("010")
                    && targetStation.stationId.equals("031"))
                sql = " select StationID,Deststationid,TrainTime,type from stationfirst  where (StationID like'"
                        + fromStation.stationId
                        + "%') and ( line like '文湖線%' or line like '板南線%') ";
            else
                sql = " select StationID,Deststationid,TrainTime,type from stationfirst  where (StationID like'"
                        + fromStation.stationId
                        + "%') and (DestStationID like '"
                        + targetStation.stationId + "%')";
            sql = sql + " order by type,TrainTime ASC";
            Cursor cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                String type = cursor.getString(3).trim();
                // Trains after midnight sort after the day's other trains
                String break1 = cursor.getString(2).replaceAll("00:", "24:")
                        .replaceAll("01:", "25:");
                // A time such as "00:15" is now "24:15", so after sorting it follows "23:50"; the
                // returned arrays keep this shifted form.
                if (type.equals("N"))
                    listN.add(break1);
                if (type.equals("H"))
                    listH.add(break1);
            }
            cursor.close();
            db.close();
            Collections.sort(listN);
            Collections.sort(listH);
            // lastThree gives null for fewer than three entries, which leaves every result slot
            // null.
            ArrayList<String> tempN = lastThree(listN);
            ArrayList<String> tempH = lastThree(listH);
            ArrayList<String> tempNN = new ArrayList<String>();
            tempNN.clear();
            if (tempN != null && tempH != null) {
                // Identical N and H lists leave the second array empty.
                if (tempN.equals(tempH))
                    tempH.clear();
                result[0] = tempN.toArray(new String[tempN.size()]);
                result[1] = tempH.toArray(new String[tempH.size()]);
                result[2] = tempNN.toArray(new String[tempNN.size()]);
            }

            return result;
        }
        return null;
    }

    /**
     * Last transfer times for the current trip.
     */
    public String[][] getLastTransferTimes() {
        return loadLastTransferTimes(fromStation, toStation);
    }

    /**
     * Builds two arrays from LastTransferTime rows whose start and end ids begin with the trip's
     * ids. The first is the weekday column split on commas, and the second is the holiday column,
     * used only when it differs. Each row replaces both lists, so only the last row in
     * weekdaytransfertime order counts; with no rows, both arrays are empty.
     */
    private String[][] loadLastTransferTimes(StationInfo fromStation,
                                             StationInfo toStation) {
        String[][] result = null;
        helper.openMainDb();
        SQLiteDatabase db = helper.database;
        ArrayList<String> listN = new ArrayList<String>();
        ArrayList<String> listH = new ArrayList<String>();
        Cursor cursor = db.query("LastTransferTime", new String[]{
                "StartStationID", "EndStationID", "weekdaytransfertime", "holidaytransfertime"},
                "(StartStationID like'" + fromStation.stationId
                        + "%')  " + "and (EndStationID like '"
                        + toStation.stationId + "%')", null, null, null,
                "weekdaytransfertime ASC");
        while (cursor.moveToNext()) {
            // Shifting "00:" to "24:" makes after-midnight transfers sort after the rest.
            String break1 = cursor.getString(2).trim().replaceAll("00:", "24:");
            listN = splitToList(break1);
            // The raw weekday and holiday texts are compared to decide whether the holiday list is
            // built.
            break1 = cursor.getString(2).trim();
            String break2 = cursor.getString(3).trim();
            if (!break1.equals(break2)) {
                break2 = cursor.getString(3).trim()
                        .replaceAll("00:", "24:");
                listH = splitToList(break2);
            } else {
                // The literal "null" makes splitToList return a single blank, so a holiday column
                // equal to the weekday one shows as one empty entry.
                break2 = "null";
                listH = splitToList(break2);
            }
        }
        cursor.close();
        db.close();
        Collections.sort(listN);
        Collections.sort(listH);
        result = new String[][]{listN.toArray(new String[listN.size()]),
                listH.toArray(new String[listH.size()])};
        return result;
    }

    /**
     * Splits on commas and trims each time, so "24:05, 23:40" gives "24:05" and "23:40"; null,
     * empty or the text "null" yields a one-element list holding a blank.
     */
    private ArrayList<String> splitToList(String times) {
        ArrayList<String> list = new ArrayList<String>();
        if (times != null && times.length() > 0 && !times.equals("null")) {
            String[] strings = times.split(",");
            for (String time : strings)
                list.add(time.trim());
        } else {
            list.add("");
        }
        return list;
    }

    /**
     * Takes the last three entries of a sorted list, or null when fewer than three exist, so
     * callers must check for null.
     */
    private ArrayList<String> lastThree(ArrayList<String> list) {
        if (list.size() < 3)
            return null;
        ArrayList<String> sublist = new ArrayList<String>();
        for (int i = list.size() - 3; i < list.size(); i++) {
            sublist.add(list.get(i));
        }
        return sublist;
    }

    /**
     * Returns three blanks, not a shorter list, when fewer than three items exist.
     */
    private ArrayList<String> firstThree(ArrayList<String> list) {
        if (list.size() < 3)
            return new ArrayList<String>(Arrays.asList("", "", ""));
        // Otherwise the first three entries of the sorted list are copied.
        ArrayList<String> sublist = new ArrayList<String>();
        for (int i = 0; i < 3; i++) {
            sublist.add(list.get(i));
        }
        return sublist;
    }

    /**
     * Returns the trimmed RoutePath of the Route row with the lowest timeNo among rows flagged
     * isSHORTTIME and isshorttransmit for the pair, or null when none match.
     */
    private String findRoutePath(StationInfo fromStation, StationInfo toStation) {
        String result = null;
        String sStation = fromStation.stationId;
        String tStation = toStation.stationId;
        helper.openMainDb();
        SQLiteDatabase db = helper.database;
        Cursor cursor = db.query("Route", new String[]{"RoutePath"},
                "EntryStation='" + sStation + "' and ExitStation='"
                        + tStation
                        + "' and isSHORTTIME='Y' and isshorttransmit='Y'",
                null, null, null, "timeNo  ASC");
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            result = cursor.getString(0).trim();
        }
        cursor.close();
        db.close();
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle bn;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tranfgmain);
        // 1 is the portrait orientation constant.
        setRequestedOrientation(1);
        stationHelper = new StationInfo(getApplicationContext());
        Intent intent = getIntent();
        // The extras hold station ids under the "Name" keys; fromId turns them into StationInfo
        // objects, and the same strings select the icon images.
        bn = intent.getExtras();
        String toStationName = bn.getCharSequence("toStationName").toString();
        String fromStationName = bn.getCharSequence("fromStationName")
                .toString();
        fromStation = StationInfo.fromId(fromStationName);
        toStation = StationInfo.fromId(toStationName);
        // Created before the query at the end of onCreate and before any fragment calls a getter.
        helper = new DatabaseHelper(this);
        fromLabel = findViewById(R.id.tv1);
        toLabel = findViewById(R.id.tv2);
        backButton = findViewById(R.id.imageButton1);
        homeButton = findViewById(R.id.imageButton2);
        fromIcon1 = findViewById(R.id.si11);
        fromIcon2 = findViewById(R.id.si12);
        toIcon1 = findViewById(R.id.si21);
        toIcon2 = findViewById(R.id.si22);
        fromLabel.setText(fromStation.location + " to\n");
        toLabel.setText(toStation.location);
        IsfUtil.setStationIconImages(fromStationName, fromIcon1, fromIcon2, this);
        IsfUtil.setStationIconImages(toStationName, toIcon1, toIcon2, this);
        backButton.setOnClickListener(this::onBackClick);

        homeButton.setOnClickListener(this::onHomeClick);
        shortTimeButton = findViewById(R.id.short_time);
        lessStationButton = findViewById(R.id.less_station);
        FragmentTabHost mTabHost = findViewById(android.R.id.tabhost);
        // isTabEnabled returns false, so the mode buttons are hidden and their row is removed from
        // the root layout.
        if (!isTabEnabled()) {
            shortTimeButton.setVisibility(View.INVISIBLE);
            lessStationButton.setVisibility(View.INVISIBLE);
            LinearLayout selectbutton = findViewById(R.id.lv_selectbutton);
            LinearLayout root = findViewById(R.id.root);
            root.removeView(selectbutton);
        }
        else {
            shortTimeButton.setOnClickListener(view -> onShortTimeClick(mTabHost, view));
            lessStationButton.setOnClickListener(view -> onLessStationClick(mTabHost, view));
        }
        // The tab indicator is a blank, transparent button with zero width and weight 1, so the
        // single tab shows no visible label.
        Button tab_tw = new Button(this);
        tab_tw.setText("");
        tab_tw.setTextColor(Color.argb(0x00, 0x00, 0x00, 0x00));
        tab_tw.setBackgroundColor(Color.argb(0x00, 0x00, 0x00, 0x00));
        LinearLayout.LayoutParams layoutPara = new LinearLayout.LayoutParams(0, 1, 1.0f);
        layoutPara.setMargins(0, 0, 0, 0);
        tab_tw.setLayoutParams(layoutPara);

        // setup must run before addTab; tab fragments are placed in realtabcontent.
        mTabHost.setup(this, this.getSupportFragmentManager(), R.id.realtabcontent);
        String tab_price_tag = "票價";
        TabHost.TabSpec tabPriceSpec = mTabHost.newTabSpec(tab_price_tag);
        tabPriceSpec.setIndicator(tab_tw);
        // The only tab hosts TranInfoFragPricenRoute.
        mTabHost.addTab(tabPriceSpec, TranInfoFragPricenRoute.class,
                null);
        mTabHost.setOnTabChangedListener(this);
        String routeprice = "0";
        queryRoutePrice(fromStation, toStation, Integer.parseInt(routeprice));
        // Sends, asynchronously, a log entry made of "6" followed by both station ids.
        LogUploader.sendLogAsync(this, "6" + fromStation.stationId + toStation.stationId);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onHomeClick(View view) {
        // CLEAR_TOP reuses a main activity already in the task and closes the activities above it
        // instead of stacking a new copy.
        Intent i = new Intent(TranInfoFrag.this, NewMainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    private void onShortTimeClick(FragmentTabHost mTabHost, View view) {
        mTabHost.getCurrentTabTag();
        // Acts only on a real mode change: it makes this button blue, the other black, and
        // refreshes the visible fragments.
        if (!shortTimeMode) {
            shortTimeMode = true;
            shortTimeButton.setBackgroundResource(R.drawable.btn_blue);
            lessStationButton.setBackgroundResource(R.drawable.btn_black);
            refreshFragments();
        }

    }

    private void onLessStationClick(FragmentTabHost mTabHost, View view) {
        mTabHost.getCurrentTabTag();
        // Mirror of onShortTimeClick, switching to the other mode only when shortTimeMode is still
        // set.
        if (shortTimeMode) {
            shortTimeMode = false;
            shortTimeButton.setBackgroundResource(R.drawable.btn_black);
            lessStationButton.setBackgroundResource(R.drawable.btn_blue);
            refreshFragments();
        }

    }

    /**
     * Assigned in onCreate; the mode handlers recolor them.
     */
    Button shortTimeButton, lessStationButton;

    @Override
    public void onTabChanged(String arg0) {
        refreshFragments();

    }

    private void refreshFragments() {
        // Only fragments that have registered and are visible are refreshed: the route fragment
        // rebuilds its view and the price fragment reloads.
        if (routeFragment != null && routeFragment.isVisible())
            routeFragment.initView();
        if (priceFragment != null && priceFragment.isVisible())
            priceFragment.refresh();
    }

    /**
     * Fragments call this to hand themselves to the activity; a fragment of neither type changes
     * nothing, and the result is true in every case.
     */
    public boolean registerFragment(Fragment fragment) {
        if (fragment instanceof TranInfoFragPrice)
            priceFragment = ((TranInfoFragPrice) fragment);
        if (fragment instanceof TranInfoFragRoute)
            routeFragment = ((TranInfoFragRoute) fragment);
        return true;
    }

    public void setRouteFragment(TranInfoFragRoute f) {
        routeFragment = f;
    }

    public void setPriceFragment(TranInfoFragPrice f) {
        priceFragment = f;
    }

    public void setTimeFragment(TranInfoFragTime f) {
        timeFragment = f;
    }

    /**
     * Opens the station page for an ImageView whose tag holds a station id, passing its name, its
     * id and the type "st"; views without a tag are ignored.
     */
    public void onClick(View view) {
        if (view instanceof ImageView && view.getTag() != null) {
            StationInfo station = StationInfo.fromId(view.getTag()
                    .toString());
            Bundle bundle = new Bundle();
            bundle.putString("StationName", station.stationName);
            bundle.putString("Stationid", station.stationId);
            bundle.putString("type", "st");
            IntentHelper.start(this, st_frame.class, bundle);
        }
    }
}
