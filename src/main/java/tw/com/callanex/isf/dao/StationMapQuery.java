/*
 * Reads station records, with their station codes, through a plain SQLiteDatabase taken from
 * DatabaseHelper instead of Room. The constructor opens the main database, and each query method
 * reads every row into STMAP objects, then closes both the cursor and that database. Both methods
 * share one SQL body: it joins StationInfo to STATION_ID_MAPPING and drops rows whose NEW_CODE is
 * null. It then derives a line label from the letters found in the code.
 */
package tw.com.callanex.isf.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import tw.com.callanex.isf.Entity.STMAP;
import tw.com.callanex.isf.DatabaseHelper;

public class StationMapQuery {
    /**
     * The helper that opens and closes the main database. It is created in the constructor and
     * closed at the end of each query method.
     */
    DatabaseHelper helper = null;
    /**
     * The database handle taken from the helper just after it opens. Every query in this class
     * runs on it.
     */
    SQLiteDatabase database = null;


    /**
     * The database is opened here, so it is ready before any query method is called.
     */
    public StationMapQuery(Context context) {
        helper = new DatabaseHelper(context);
        helper.openMainDb();
        database = helper.database;
    }

    /**
     * The method is synchronized, so two threads using one instance run these queries one at a
     * time. sid is trimmed before binding, so " 051 " matches "051", and a null sid throws
     * NullPointerException.
     */
    synchronized public ArrayList<STMAP> getStationMapsBySid(String sid) {
        // The CASE tests letters in order, and instr matches anywhere in the code. So "BL12"
        // yields BL, "BR05" yields BR, "B3" yields B, and "G07" yields G. BL and BR are tested
        // before B so they are not labelled B. A code containing none of the listed letters is
        // returned whole as its own line. A station that maps to several codes produces one row
        // per code, ordered by NEW_CODE.
        Cursor cur = database.rawQuery(
                "SELECT DISTINCT A.SID, A.STATION_NAME, STATION_ENAME, NEW_CODE 'STCode',\n" +
                        "case when  instr( NEW_CODE, 'BL' )  <>0 then  'BL' \n" +
                        "WHEN  instr( NEW_CODE, 'BR' )  <>0 then  'BR' \n" +
                        "WHEN  instr( NEW_CODE, 'B' )  <>0 then  'B' \n" +
                        "WHEN  instr( NEW_CODE, 'R' )  <>0 then  'R' \n" +
                        "WHEN  instr( NEW_CODE, 'G' )  <>0 then  'G' \n" +
                        "WHEN  instr( NEW_CODE, 'O' )  <>0 then  'O' \n" +
                        "WHEN  instr( NEW_CODE, 'Y' )  <>0 then  'Y' \n" +
                        "ELSE NEW_CODE END AS 'Line'\n" +
                        "FROM StationInfo A \n" +
                        "LEFT JOIN STATION_ID_MAPPING B ON A.SID=B.SID \n" +
                        "WHERE NEW_CODE IS NOT NULL   AND A.SID=?  ORDER BY NEW_CODE ", new String[]{sid.trim()});

        ArrayList<STMAP> stmaps = new ArrayList<>();
        while (cur.moveToNext()) {
            stmaps.add(new STMAP(
                    cur.getString(cur.getColumnIndex("SID")),
                    cur.getString(cur.getColumnIndex("Station_Name")),
                    cur.getString(cur.getColumnIndex("Station_EName")),
                    cur.getString(cur.getColumnIndex("STCode")),
                    cur.getString(cur.getColumnIndex("Line"))));

        }
        cur.close();
        // The handle from the constructor is closed here, after the rows are read. A later query
        // on this same instance would run on a closed database, so a fresh StationMapQuery is
        // needed for each call.
        database.close();
        helper.closeMainDb();

        return stmaps;
    }

    /**
     * Uses the same SELECT and line mapping as getStationMapsBySid but with no SID filter and no
     * bound arguments, so it returns every station row that has a code.
     */
    synchronized public ArrayList<STMAP> getAllStationMaps() {
        Cursor cur = database.rawQuery(
                "SELECT DISTINCT A.SID, A.STATION_NAME, STATION_ENAME, NEW_CODE 'STCode',\n" +
                        "case when  instr( NEW_CODE, 'BL' )  <>0 then  'BL' \n" +
                        "WHEN  instr( NEW_CODE, 'BR' )  <>0 then  'BR' \n" +
                        "WHEN  instr( NEW_CODE, 'B' )  <>0 then  'B' \n" +
                        "WHEN  instr( NEW_CODE, 'R' )  <>0 then  'R' \n" +
                        "WHEN  instr( NEW_CODE, 'G' )  <>0 then  'G' \n" +
                        "WHEN  instr( NEW_CODE, 'O' )  <>0 then  'O' \n" +
                        "WHEN  instr( NEW_CODE, 'Y' )  <>0 then  'Y' \n" +
                        "ELSE NEW_CODE END AS 'Line'\n" +
                        "FROM StationInfo A \n" +
                        "LEFT JOIN STATION_ID_MAPPING B ON A.SID=B.SID \n" +
                        "WHERE NEW_CODE IS NOT NULL     ORDER BY NEW_CODE ", null);

        ArrayList<STMAP> stmaps = new ArrayList<>();
        while (cur.moveToNext()) {
            stmaps.add(new STMAP(
                    cur.getString(cur.getColumnIndex("SID")),
                    cur.getString(cur.getColumnIndex("Station_Name")),
                    cur.getString(cur.getColumnIndex("Station_EName")),
                    cur.getString(cur.getColumnIndex("STCode")),
                    cur.getString(cur.getColumnIndex("Line"))));

        }
        cur.close();
        // Like the per-station query, this closes the database opened in the constructor, so this
        // instance cannot serve another query.
        database.close();
        helper.closeMainDb();

        return stmaps;
    }
}
