/*
 * Shows the fare and first-train times for a trip between two stations, reading both from a local
 * database through DatabaseHelper. onCreate builds the start and end StationInfo from the intent
 * and fills the header and station icons. It then calls queryRoutePrices for the fares and
 * loadTimetable for the timetable. loadTimetable first asks queryRoutePath for the stored route,
 * derives a destination from it, picks one of several SQL filters, and reduces the rows to two
 * lists of three times that onCreate places into table rows. Each query method opens the main
 * database itself and closes the handle before returning.
 */
package tw.com.callanex.isf

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TableLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import tw.com.callanex.`is`.androideng.R
import tw.com.callanex.isf.ticket.StationInfo
import tw.com.callanex.isf.util.IsfUtil

class ST_Route : AppCompatActivity() {
    private lateinit var stationLoader: StationInfo
    /**
     * Set from the intent in onCreate and passed to the price and timetable queries, together with
     * endStation.
     */
    private lateinit var startStation: StationInfo
    private lateinit var endStation: StationInfo
    /**
     * Created in onCreate before any query runs, opened again by each query method, and closed
     * through the helper in onDestroy.
     */
    private lateinit var dbm: DatabaseHelper

    /**
     * Returns a two-row table: row 0 holds the first three distinct times of type N rows and row 1
     * those of type H rows, each row three strings, blank where fewer than three times were found.
     */
    private fun loadTimetable(
        startStation: StationInfo,
        endStation: StationInfo
    ): Array<Array<String>> {
        // Local copy shadowing the parameter so that the substitution branches below can swap in
        // another start station.
        var startStation = startStation
        // Throws NullPointerException when the Route table has no matching row for this pair.
        val routePath = queryRoutePath(startStation, endStation)!!
        // Drops the final character of the path before it goes to IsfUtil.ticketForRouteHead; an
        // empty path would make substring throw.
        val result = routePath.substring(0, routePath.length - 1)
        var r = IsfUtil.ticketForRouteHead(result)
        dbm.openMainDb()
        val db = dbm.database
        var SQL = ""
        val t_1 = ArrayList<String>()
        val t_2 = ArrayList<String>()
        // The first group of branches writes a complete SQL that also accepts extra destination
        // IDs besides r, chosen by r's ID, the start ID and which IDs appear in routePath; the
        // first match wins, so each narrower test must stay above the broader one with the same
        // IDs.
        if (r.stationId == "128" && !routePath.contains("178") && !routePath.contains("127"))
            SQL =
                " select rtrim(StationID) as StationID ,rtrim(Deststationid) as Deststationid ,rtrim(TrainTime) as TrainTime,type from stationfirst where (StationID like'" + startStation.stationId + "%')  and (DestStationID like '179' or DestStationID like '174' or DestStationID like '128')"
        else if (startStation.stationId == "010" && r.stationId == "031" && routePath.contains(
                "009"
            )
        ) {
            // Matches only rows whose line column equals this one line name, whereas the next
            // branch accepts rows whose line starts with either of two names.
            SQL =
                " select rtrim(StationID) as StationID ,rtrim(Deststationid) as Deststationid ,rtrim(TrainTime) as TrainTime,type from stationfirst where (StationID like'" + startStation.stationId + "%') and (DestStationID like '031' )and ( line like '文湖線')"


        } else if (startStation.stationId == "010" && r.stationId == "031") {
            SQL =
                " select rtrim(StationID) as StationID ,rtrim(Deststationid) as Deststationid ,rtrim(TrainTime) as TrainTime,type from stationfirst where (StationID like'" + startStation.stationId + "%') and (DestStationID like '031' )and (line like '文湖線%' or line like '板南線%') "


        } else if (r.stationId == "071" && !routePath.contains("066"))
            SQL =
                " select rtrim(StationID) as StationID ,rtrim(Deststationid) as Deststationid ,rtrim(TrainTime) as TrainTime,type from stationfirst where (StationID like'" + startStation.stationId + "%') and(DestStationID like '" + r.stationId + "%' or DestStationID like '064%' )"
        else if (r.stationId == "099" && !routePath.contains("101"))
            SQL =
                " select rtrim(StationID) as StationID ,rtrim(Deststationid) as Deststationid ,rtrim(TrainTime) as TrainTime,type from stationfirst where (StationID like'" + startStation.stationId + "%') and (DestStationID like '" + r.stationId + "%' or DestStationID like '011%' )"
        else if (r.stationId == "076" && !routePath.contains("079"))
            SQL =
                " select rtrim(StationID) as StationID ,rtrim(Deststationid) as Deststationid ,rtrim(TrainTime) as TrainTime,type from stationfirst where (StationID like'" + startStation.stationId + "%') and (DestStationID like '" + r.stationId + "%' or DestStationID like '080%' )"

        // Otherwise the first-train lookup may use a different start or destination station
        else if (r.stationId == "128" && routePath.contains("178"))
            // Leaves SQL empty, so the default query below runs with this substituted destination.
            r = StationInfo.fromId("174")
        else if (r.stationId == "128" && routePath.contains("127"))
            r = StationInfo.fromId("179")
        else if (startStation.stationId == "083" && routePath.contains("010")) {
            startStation = StationInfo.fromId("083")
            r = StationInfo.fromId("031")
        } else if (startStation.stationId == "082" && routePath.contains("010")) {
            startStation = StationInfo.fromId("082")
            r = StationInfo.fromId("031")
        } else if (startStation.stationId == "210" && routePath
                .contains("083")
        ) {
            startStation = StationInfo.fromId("210")
            r = StationInfo.fromId("036")
        } else if (startStation.stationId == "209" && routePath
                .contains("082")
        ) {
            startStation = StationInfo.fromId("209")
            r = StationInfo.fromId("036")
        } else if (startStation.stationId == "082" && routePath
                .contains("209")
        ) {
            startStation = StationInfo.fromId("082")
            r = StationInfo.fromId("031")
        } else if (startStation.stationId == "083" && routePath
                .contains("210")
        ) {
            startStation = StationInfo.fromId("083")
            r = StationInfo.fromId("076")
        }
        // Default filter, used whenever no branch above set SQL: the start ID as prefix and r's ID
        // as destination prefix.
        if (SQL == "") SQL =
            " select rtrim(StationID) as StationID ,rtrim(Deststationid) as Deststationid ,rtrim(TrainTime) as TrainTime,type from stationfirst where (StationID like'" + startStation.stationId + "%') and (DestStationID like '" + r.stationId + "%')"
        // Ordering by type then time means each type's times arrive ascending; the lists are still
        // sorted again afterwards as strings.
        val c = db.rawQuery("$SQL order by type,TrainTime ASC", null)
        while (c.moveToNext()) {
            // Column 3 is type; whitespace and control characters are trimmed before the
            // comparison.
            val type = c.getString(3).trim { it <= ' ' }
            // Type N rows fill t_1 and type H rows fill t_2, skipping times already present, so
            // the same time from several destinations appears once; rows of any other type are
            // ignored.
            if (type == "N")
                if (!t_1.contains(c.getString(2).trim { it <= ' ' }))
                    t_1.add(c.getString(2).trim { it <= ' ' })
            if (type == "H")
                if (!t_2.contains(c.getString(2).trim { it <= ' ' }))
                    t_2.add(c.getString(2).trim { it <= ' ' })
        }
        c.close()
        db.close()
        // String sort, so the order follows the character codes of the stored time text.
        t_1.sort()
        t_2.sort()
        // For example, t_1 with five times keeps its first three, while t_2 with two times becomes
        // three blanks.
        val t1 = firstThree(t_1)
        val t2 = firstThree(t_2)
        // Identical lists leave only the first; the second turns to blanks.
        if (t2 == t1) t2.fill("")
        val timeTable = Array(2) { Array(3) { "" } }
        timeTable[0] = t1.toTypedArray()
        timeTable[1] = t2.toTypedArray()
        return timeTable
    }

    /**
     * Returns the trimmed RoutePath of the first Route row for this entry and exit pair with both
     * short-time flags set to Y, taking the lowest timeNo, or null when no row matches.
     */
    private fun queryRoutePath(startStation: StationInfo, endStation: StationInfo): String? {

        val ENTRYSTATION = startStation.stationId
        val EXITSTATION = endStation.stationId
        var s: String? = null
        dbm.openMainDb()
        val db = dbm.database
        val c = db.query(
            "Route", arrayOf(
                "RoutePath"
            ),
            "EntryStation='$ENTRYSTATION' and ExitStation='$EXITSTATION' and isSHORTTIME='Y' and isshorttransmit='Y'",
            null,
            null,
            null,
            "timeNo  ASC"
        )
        if (c.count > 0) {
            c.moveToFirst()
            s = c.getString(0).trim { it <= ' ' }
        }
        c.close()
        db.close()
        return s

    }

    /**
     * Any list shorter than three yields three blanks rather than a partial row; for example
     * ["06:00","06:10"] gives ["","",""], while a four-item list gives its first three.
     */
    private fun firstThree(list: ArrayList<String>): ArrayList<String> {
        val results = ArrayList<String>()
        if (list.size < 3)
            for (i in 0..2) {
                results.add("")
            }
        else
            for (i in 0..2) {
                results.add(list[i])
            }
        return results
    }

    /**
     * Casts the found view to TextView, so the ID must name a TextView; the text is trimmed before
     * display.
     */
    private fun setTextById(id: Int, text: String) {
        val tv = findViewById<View>(id) as TextView
        tv.text = text.trim()
    }

    /**
     * Reads routeprice rows for the pair sorted by TIME and returns every selected column of the
     * first row as strings, or null when no row matches; index 0 is FULLPRICE, 2 DISCOUNT, 5
     * LESSSTATION and 6 SHORTTIME.
     */
    protected fun queryRoutePrices(
        start: StationInfo,
        end: StationInfo,
        MinTime: Int
    ): Array<CharSequence?>? {
        var minTime = MinTime
        dbm.openMainDb()
        var return_price: Array<CharSequence?>? = null

        val db = dbm.database
        val c = db.query(
            "routeprice", arrayOf(
                "FULLPRICE",
                "CARDPRICE", "DISCOUNT",
                "TIME", "TIME", "LESSSTATION", "SHORTTIME", "ROUTEDESC", "ROUTEPATH", "ROUTEPATH", "ROUTEstations", "ROUTEdesc", "ROUTEENGDESC"
            ),
            "ENTRYSTATION='" + start.stationId + "' and EXITSTATION='" + end.stationId + "'",
            null,
            null,
            null,
            "TIME ASC"
        )
        if (c.moveToNext()) {
            return_price = arrayOfNulls(c.getColumnCount())
            if (c.getCount() != 0)
                for (i in 0 until c.getColumnCount())
                    return_price[i] = c.getString(i)
            // Both branches return the same array that the method ends with, differing only in
            // where the cursor and database are closed.
            if (return_price[6].toString() == "Y" && minTime == 0) {
                c.close()
                db.close()
                return return_price
            } else if (return_price[6].toString() == "N" && return_price[5].toString() == "Y" && minTime == 1) {
                c.close()
                db.close()
                return return_price
            }
            c.close()
            db.close()
        } else {
            c.close()
            db.close()
            return null
        }
        return return_price
    }


    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_st_route)

        val i = intent
        val b = i.extras
        // Throws when the intent carries no extras; the start station is built from
        // "fromStationName" and the end from "toStationName".
        val EntryStation = b!!.getCharSequence("toStationName").toString()
        val ExitStation = b.getCharSequence("fromStationName").toString()
        stationLoader = StationInfo(applicationContext)
        startStation = StationInfo.fromId(ExitStation)
        endStation = StationInfo.fromId(EntryStation)

        // Must come before queryRoutePrices and loadTimetable, which both use dbm.
        dbm = DatabaseHelper(this)

        val textView1 = findViewById<TextView>(R.id.tv1)
        val textView2 = findViewById<TextView>(R.id.tv2)
        val stationIconLine = findViewById<ImageView>(R.id.si11)
        val stationIconName = findViewById<ImageView>(R.id.si12)
        val stationIcon2Line = findViewById<ImageView>(R.id.si21)
        val stationIcon2Name = findViewById<ImageView>(R.id.si22)


        textView1.text = "${startStation.location} to"

        textView2.text = endStation.location


        // Icons are chosen by the raw ID strings from the intent, not by the StationInfo objects.
        IsfUtil.setStationIconImages(ExitStation, stationIconLine, stationIconName, this)
        IsfUtil.setStationIconImages(EntryStation, stationIcon2Line, stationIcon2Name, this)

        //ImageButton
        val imageButton1 = findViewById<ImageView>(R.id.imageButton1)
        val imageButton12 = findViewById<ImageView>(R.id.imageButton2)
        // Both buttons simply close the screen.
        imageButton1.setOnClickListener { finish() }
        imageButton12.setOnClickListener { finish() }

        // The result may be null, which the fields below handle by showing only the currency
        // prefix.
        val routePrice = queryRoutePrices(startStation, endStation, 0)


        val fullprice = findViewById<View>(R.id.fullprice) as TextView
        // With no price row the field shows "NT$ " alone.
        fullprice.text = "NT$ " + (routePrice?.get(0) ?: "")
        val discountprice = findViewById<View>(R.id.discountprice) as TextView
        discountprice.text = "NT$ " + (routePrice?.get(2) ?: "")
        val tl = findViewById<View>(R.id.firsttable) as TableLayout
        tl.isStretchAllColumns = true

        val times = loadTimetable(startStation, endStation)


        setTextById(R.id.first1, times[0][0])
        setTextById(R.id.first2, times[0][1])
        setTextById(R.id.first3, times[0][2])

        // Row 1 holds blanks when the H list had fewer than three times or matched the N list, so
        // the holiday cells then keep their layout text.
        if (times[1][0] != "") {
            setTextById(R.id.hfirst1, times[1][0])
            setTextById(R.id.hfirst2, times[1][1])
            setTextById(R.id.hfirst3, times[1][2])
        }


        when {
            // A filled second row switches the table to three headings.
            times[1][0] != "" -> {
                setTextById(R.id.firsttitle, "Weekdays")
                setTextById(R.id.secondtitle, "Saturday")
                setTextById(R.id.thirdtitle, "Sunday")
            }
            times[1][0] !== "" -> {
                setTextById(R.id.firsttitle, "Weekdays")
                setTextById(R.id.secondtitle, "Weekends\nHolidays")
                tl.removeView(findViewById(R.id.sundayfirstrow))
            }
            else -> {
                // With no separate holiday times, one heading covers every day and both the
                // holiday and Sunday rows are removed from the table.
                setTextById(R.id.firsttitle, "Everyday")
                tl.removeView(findViewById(R.id.holdayfirstrow))
                tl.removeView(findViewById(R.id.sundayfirstrow))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the main database through the helper when the screen is destroyed.
        dbm.closeMainDb()
    }
}
