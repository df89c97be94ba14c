/*
 * Application subclass that keeps a static reference to itself for code without a Context, and
 * serves station and favorites data. Each station map is rebuilt on every call from
 * StationMapQuery and keeps the first value seen for each key. The first call to isFavorite,
 * addFavorite, removeFavorite or getFavoriteStations loads favorites from the MyFavrotes table
 * into in-memory lists. After that, add and remove write the table first and change the list only
 * when the database call reports a row. The route map bitmap is decoded once and cached.
 */
package tw.com.callanex.isf;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.format.Time;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import tw.com.callanex.is.androideng.R;
import tw.com.callanex.isf.Entity.STMAP;
import tw.com.callanex.isf.dao.StationMapQuery;
import tw.com.callanex.isf.ticket.StationInfo;

public class MyFavoriteState extends android.app.Application {
    private DatabaseHelper dbHelper;

    private ArrayList<String> favorites[];
    private Bitmap routeMap;
    /**
     * Set in onCreate, so getAppContext returns null until the platform has created the
     * application.
     */
    private static Context appContext;
    public static Context getAppContext() {
        return appContext;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
    }

    /**
     * After a load, favorites[0] is always an empty list, so a null there, like a null array,
     * means nothing is loaded yet. Membership is checked only in list 1, which holds the code A
     * entries.
     */
    public boolean isFavorite(String _sid) {
        if (favorites == null || favorites[0] == null)
            loadFavorites();
        return favorites[1].indexOf(_sid) >= 0;
    }

    public HashMap<String, String> getNameToEnglish() {
        HashMap<String, String> zoneNameToEngly = new HashMap<String, String>();
        ArrayList<STMAP> stations = getStations();
        for (STMAP stmap : stations) {
            if (zoneNameToEngly.get(stmap.getStation_Name()) == null) {
                zoneNameToEngly.put(stmap.getStation_Name(), stmap.getStation_EName());
            }
        }
        return zoneNameToEngly;
    }

    public HashMap<String, String> getSidToEnglish() {
        HashMap<String, String> zoneNameToEngly = new HashMap<String, String>();
        ArrayList<STMAP> stations = getStations();
        for (STMAP stmap : stations) {
            if (zoneNameToEngly.get(stmap.getSID()) == null) {
                zoneNameToEngly.put(stmap.getSID(), stmap.getStation_EName());
            }
        }
        return zoneNameToEngly;
    }

    public HashMap<String, String> getSidToName() {
        HashMap<String, String> zoneNameToEngly = new HashMap<String, String>();
        ArrayList<STMAP> stations = getStations();
        for (STMAP stmap : stations) {
            if (zoneNameToEngly.get(stmap.getSID()) == null) {
                zoneNameToEngly.put(stmap.getSID(), stmap.getStation_Name());
            }
        }
        return zoneNameToEngly;
    }

    /**
     * The first station row seen for a name decides its code, except that a name containing the
     * listed substring maps to the fixed code 082. For example, two rows with the same name and
     * SIDs 010 then 011 give that name 010.
     */
    public HashMap<String, String> getNameToCode() {
        HashMap<String, String> nameToSID = new HashMap<String, String>();
        ArrayList<STMAP> stations = getStations();
        for (STMAP stmap : stations) {
            if (nameToSID.get(stmap.getStation_Name()) == null) {
                if (stmap.getStation_Name().contains("板橋"))
                    nameToSID.put(stmap.getStation_Name(), "082");
                else
                    nameToSID.put(stmap.getStation_Name(), stmap.getSID());
            }
        }
        return nameToSID;
    }

    /**
     * No caching here: each map builder above queries the full station list again.
     */
    public ArrayList<STMAP> getStations() {
        StationMapQuery smq = new StationMapQuery(this);
        ArrayList<STMAP> allSTMap = smq.getAllStationMaps();

        return allSTMap;
    }

    /**
     * Also creates dbHelper, which add and remove reuse after this load. Rows arrive in ascending
     * Sort order, with SID at index 0 and FunctionCode at index 1, following the column list.
     * Codes are trimmed, rows with a null SID or code are skipped, and codes outside A to E are
     * dropped, so lists 0 and 6 stay empty. A failed delete is only logged and loading goes on.
     */
    private boolean loadFavorites() {
        dbHelper = new DatabaseHelper(this);
        dbHelper.openFavoritesDb();
        // function codes A..E are kept in favorites[1]..[5]
        favorites = new ArrayList[7];
        for (int i = 0; i <= 6; ++i)
            favorites[i] = new ArrayList<String>();

        SQLiteDatabase FavoritesDatabase = dbHelper.favoritesDatabase;

        // drop the entry with SID 53 before loading
        try {
            FavoritesDatabase.delete("MyFavrotes", "SID = ? ", new String[]{"53"});
        } catch (Exception e) {
            Log.e("removemfavorite", e.toString());
        }
        Cursor cr = FavoritesDatabase.query("MyFavrotes", new String[]{"SID", "FunctionCode", "Sort"}, "", null, null, null, "Sort  ASC");
        while (cr.moveToNext()) {
            java.lang.CharSequence[] requseststr = new java.lang.CharSequence[cr.getColumnCount()];
            if (cr.getCount() != 0) {
                for (int i = 0; i < cr.getColumnCount(); i++) {
                    requseststr[i] = cr.getString(i);
                }
            }
            if (requseststr[1] != null && requseststr[0] != null) {
                String scode = requseststr[1].toString().trim();
                String ssid = requseststr[0].toString().trim();
                if (scode.equals("A"))
                    favorites[1].add(ssid);
                if (scode.equals("B"))
                    favorites[2].add(ssid);
                if (scode.equals("C"))
                    favorites[3].add(ssid);
                if (scode.equals("D"))
                    favorites[4].add(ssid);
                if (scode.equals("E"))
                    favorites[5].add(ssid);
            }
        }
        cr.close();
        dbHelper.closeFavoritesDb();
        return true;
    }

    /**
     * Deletes only the code A rows for the SID. It returns true whenever the SID was in list 1,
     * even if no row was deleted, and in that case list 1 keeps the entry.
     */
    public boolean removeFavorite(String id) {
        if (favorites == null || favorites[0] == null)
            loadFavorites();
        if (isFavorite(id)) {
            int rowsDeleted = 0;
            StationInfo.lookupZone(id, appContext);

            dbHelper.openFavoritesDb();
            SQLiteDatabase FavoritesDatabase = dbHelper.favoritesDatabase;
            String whereClause = "SID = ? AND FunctionCode = ?";
            rowsDeleted = FavoritesDatabase.delete("MyFavrotes", whereClause, new String[]{id, "A"});
            FavoritesDatabase.close();
            dbHelper.closeFavoritesDb();

            if (rowsDeleted > 0)
                favorites[1].remove(id);
            return true;
        } else {
            return false;
        }
    }

    /**
     * insert returns the new row ID or -1 on error, so a positive value means a row was written.
     * The list is not checked first, so adding a SID again appends it a second time if the table
     * accepts the row.
     */
    public boolean addFavorite(String _sid) {
        if (favorites == null || favorites[0] == null)
            loadFavorites();

        dbHelper.openFavoritesDb();
        SQLiteDatabase FavoritesDatabase = dbHelper.favoritesDatabase;
        ContentValues new_item = new ContentValues();
        new_item.put("SID", _sid);
        new_item.put("FunctionCode", "A");
        Time now = new Time();
        now.setToNow();
        new_item.put("InsertTime", now.toString());
        long rowsInserted = FavoritesDatabase.insert("MyFavrotes", null, new_item);
        FavoritesDatabase.close();
        dbHelper.closeFavoritesDb();

        if (rowsInserted > 0) {
            favorites[1].add(_sid);

            return true;
        } else {
            return false;
        }
    }

    /**
     * Order follows list 1: rows loaded by Sort, then later adds appended. A SID for which
     * fromIdWithContext returns null is left out, so the result can be shorter than list 1.
     */
    public ArrayList<StationInfo> getFavoriteStations() {
        if (favorites == null || favorites[0] == null)
            loadFavorites();

        if (favorites[1] == null && favorites[1].size() <= 0)
            return null;

        ArrayList<StationInfo> result = new ArrayList<StationInfo>();
        for (String sid : favorites[1]) {

            Context _context = this.getAppContext();
            StationInfo sinfo = StationInfo.fromIdWithContext(sid, _context);

            if (sinfo != null)
                result.add(sinfo);

        }

        return result;
    }

    /**
     * Decoded once and kept for the life of the application. With inScaled false the bitmap keeps
     * the resource's pixel size on any screen density, and RGB_565 stores two bytes per pixel with
     * no alpha channel.
     */
    public Bitmap getRouteMap() {
        if (routeMap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            options.inScaled = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565; //Save Memory
            Resources res = getResources();
            routeMap = BitmapFactory.decodeResource(res, R.drawable.route_map, options);
        }
        return routeMap;
    }
}
