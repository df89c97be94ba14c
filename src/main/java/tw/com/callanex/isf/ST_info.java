/*
 * Builds one station's page from three sources: facilities and exits from the local DB_ST
 * database, locker rows from an XML reply fetched during onCreate, and a next-train table that
 * refreshes in the background. onCreate builds the static sections first. Only when a network is
 * available at that moment does it create updateHandler on the main thread and then start a
 * TrainPoller, in that order because the poller posts to the handler. The poller fetches JSON,
 * turns it into rows through buildNextTrains, and stores them in the shared fields nextTrains and
 * errStatement. It then posts short string codes, and the handler reads those fields to redraw the
 * table and a 15-second countdown. onDestroy stops the poller, and the options menu adds or
 * removes the station in the favourites state held by the application object.
 */
package tw.com.callanex.isf;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import tw.com.callanex.is.androideng.R;
import tw.com.callanex.isf.DB.DB_ST;
import tw.com.callanex.isf.Entity.Destination;
import tw.com.callanex.isf.Entity.ExitInfo;
import tw.com.callanex.isf.Entity.Facility;
import tw.com.callanex.isf.Entity.NextTrain;
import tw.com.callanex.isf.Entity.TrainTime;
import tw.com.callanex.isf.Entity.TrainTimeDetail;
import tw.com.callanex.isf.Entity.WS_Response;
import tw.com.callanex.isf.ticket.StationInfo;
import tw.com.callanex.isf.util.IsfUtil;
import tw.com.callanex.isf.util.AppUtils;
import tw.com.callanex.isf.util.StringUtils;
import tw.com.callanex.isf.util.UiUtils;
import tw.com.callanex.isf.util.LogUploader;

/**
 * 車站資訊
 *
 */
public class ST_info extends Activity {

    /**
     * Shared by all instances. onCreate sets it by casting the application context, so the app's
     * Application class must be a MyFavoriteState.
     */
    static MyFavoriteState favoriteState;
    /**
     * Maps station names to display aliases and station codes when the handler draws each train
     * row.
     */
    StationInfo ticketHelper;
    /**
     * Host read from a string resource in onCreate. The poller joins it with wsAppName into the
     * URL it probes before every fetch.
     */
    String cloudServer;
    String wsAppName;

    /**
     * Recreated as an empty map on each onCreate.
     */
    public static HashMap<String, String> stationCache;
    /**
     * Held so onDestroy can stop and interrupt it. It is null until onCreate starts the poller and
     * again after onDestroy, and stays null when there was no network at startup.
     */
    private TrainPoller updateThread;
    private ImageView refreshButton;
    /**
     * Replaced as a whole on the poller thread after each reply whose status is true.
     */
    private List<TrainTimeDetail> trainDetails = new ArrayList<TrainTimeDetail>();
    /**
     * Written on the poller thread from buildNextTrains and read on the main thread when a "0"
     * message arrives. A failed, rejected or empty fetch leaves the previous list in place, so the
     * table keeps showing the last good rows.
     */
    private List<NextTrain> nextTrains = new ArrayList<NextTrain>();
    private int refreshCounter = 0;
    /**
     * The trimmed "Stationid" extra from the starting intent. It keys every database lookup, both
     * web calls and the favourites menu.
     */
    private String stationId = null;
    // 取得站務 json
    private String callNextTrain(String action) {
        // Appends the given id as the stnid query parameter and posts with no form data. Any
        // exception is logged and "" is returned, which the poller treats as no new data, leaving
        // nextTrains unchanged.
        String json = "";
        String mURL = getString(R.string.link_wsapp) + getString(R.string.op_GetNextTrain);

        mURL = mURL +"?stnid="+ action;
        try {
            json = SoapClient.postForm(mURL, null);

        } catch (Exception e) {
            Log.e("TimeFragment", "callNextTrain" + e.getMessage());
        }
        return json;
    }
    /**
     * Created in onCreate on the main thread, so handleMessage runs there and may touch views. The
     * poller posts to it, so it must be assigned before the poller starts.
     */
    public Handler updateHandler;
    /**
     * Set on the poller thread by buildNextTrains. It holds the reply's error text when the
     * no-service flag contains "YES", and "" otherwise. The handler shows it as a notice only when
     * it is non-blank.
     */
    public String errStatement;

    /**
     * Builds one locker row: an icon and the word "Locker" on the left, then a text block.
     * onCreate passes a parsed Detail as (EnDescription, SmallAmount, SmallGrid, BigAmount,
     * BigGrid), so the Total line shows BigGrid/SmallGrid and the Available line shows
     * BigAmount/SmallAmount. Example: "B1", "3", "10", "2", "8" give "Location:B1", then "(L)
     * 8/(S) 10" under Total and "(L) 2/(S) 3" under Available.
     */
    private TableRow buildLockerRow(String description, String shortAmount,
                                    String shortPrice, String longAmount, String longPrice) {
        TableRow lockerRow = new TableRow(this);
        Drawable drawBGRow;
        drawBGRow = getResources().getDrawable(
                R.drawable.textview_border_click_old);
        lockerRow.setBackground(drawBGRow);

        TableRow.LayoutParams rowParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
        lockerRow.setLayoutParams(rowParams);
        lockerRow.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);

        LinearLayout iconRow = new LinearLayout(this);
        iconRow.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        TableRow.LayoutParams iconRowParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT);
        iconRow.setLayoutParams(iconRowParams);

        ImageView lockerImage = new ImageView(this);
        lockerImage.setImageResource(R.drawable.icon_locker);
        // A fixed 130-pixel square given in raw pixels, while the text block width below is given
        // in dp.
        LinearLayout.LayoutParams lockerImageParams = new LinearLayout.LayoutParams(
                130, 130);
        lockerImage.setLayoutParams(lockerImageParams);
        lockerImage.setPadding(10, 0, 10, 0);

        TextView lockerText = new TextView(this);
        lockerText.setTextColor(Color.BLACK);
        lockerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        lockerText.setText("Locker");

        iconRow.addView(lockerImage);
        iconRow.addView(lockerText);
        lockerRow.addView(iconRow);

        TextView textView = new TextView(this);
        textView.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
        textView.setWidth(UiUtils.dpToPx(this, 180));
        textView.setText("Location:" + description + "\n" + "Total:\n" + "(L) "
                + longPrice + "/(S) " + shortPrice + "\n" + "Available:\n(L) "
                + longAmount + "/(S) " + shortAmount);

        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        lockerRow.addView(textView);
        return lockerRow;
    }

    /**
     * Turns one reply into display rows, one NextTrain per detail, in the reply's order. Each
     * row's time is either a countdown corrected by the detail's diffsec, or a fixed label chosen
     * from special countdown codes. The current station's name decides whether a train in its last
     * seconds reads "Departures" or "Arrivals". Called only from the poller thread.
     */
    private List<NextTrain> buildNextTrains(TrainTime trainTime, List<TrainTimeDetail> trainTimeDetails) {
        // The no-service flag is matched as a substring, so any value containing "YES" sets the
        // notice.
        if (trainTime.getNoservice().trim().contains("YES")) {
            errStatement = trainTime.getErrStatement();
        } else {
            errStatement = "";
        }
        String checkStationName = trainTime.getStationname().trim();
        boolean lineCheck;
        List<NextTrain> nt = new ArrayList<NextTrain>();
        // These twelve named stations make lineCheck true. At them, a train in its final seconds
        // is labelled "Departures" rather than "Arrivals".
        if (checkStationName.equals("淡水站") || checkStationName.equals("象山站")
                || checkStationName.equals("蘆洲站") || checkStationName.equals("迴龍站")
                || checkStationName.equals("南勢角站") || checkStationName.equals("新店站")
                || checkStationName.equals("松山站") || checkStationName.equals("小碧潭站")
                || checkStationName.equals("頂埔站") || checkStationName.equals("動物園站")
                || checkStationName.equals("南港展覽館站")
                || checkStationName.equals("新北產業園區站"))
            lineCheck = true;
        else
            lineCheck = false;

        for (TrainTimeDetail trainTimeDetail : trainTimeDetails) {
            NextTrain nextTrain = new NextTrain();
            // This first value is overwritten below with the cleaned destination.
            nextTrain.line = trainTimeDetail.getDestination().trim();
            nextTrain.stnid = trainTimeDetail.getStnid();
            nextTrain.tripno = trainTimeDetail.getTripno();
            String[] arrayOfString1 = { "淡水站", "北投站" };
            UiUtils.formatStationName(nextTrain.line, 0, arrayOfString1);
            String[] arrayOfString2 = { "頂埔站", "亞東醫院站" };
            UiUtils.formatStationName(nextTrain.line, 0, arrayOfString2);
            String[] arrayOfString3 = { "新店站", "台電大樓站" };
            UiUtils.formatStationName(nextTrain.line, 0, arrayOfString3);
            String[] arrayOfString4 = { "象山站", "大安站" };
            UiUtils.formatStationName(nextTrain.line, 0, arrayOfString4);
            String[] arrayOfString5 = { "大坪林", "新北產業園區" };
            UiUtils.formatStationName(nextTrain.line, 0, arrayOfString5);
            // The route icon is chosen from the detail's trimmed stnid.
            nextTrain.img = UiUtils.routeCategory(trainTimeDetail.getStnid().trim());
            String line = trainTimeDetail.getDestination().trim();
            // Removes every 站 character from the destination, except when the destination is
            // exactly 台北車站, which keeps its full text.
            if (!line.equals("台北車站"))
                line = line.replace("站", "");
            // At 忠孝復興站, when the destination is 南港展覽館站, the platform code M or BL1 picks a label
            // of the form "name,(line)". The handler later splits this at the comma. Any other
            // platform keeps the stripped name.
            if (checkStationName.equals("忠孝復興站")
                    && trainTimeDetail.getDestination().trim()
                    .equals("南港展覽館站"))
                if (trainTimeDetail.getPlatform().trim().equals("M"))
                    line = ("南港展覽館站,(Wenhu Line)");
                else if (trainTimeDetail.getPlatform().trim().equals("BL1"))
                    line = ("南港展覽館站,(Bannan Line)");
            nextTrain.line = line;
            // The countdown is tested against special codes first. Only text that matches none of
            // them is parsed as minutes and seconds.
            String nt_time = trainTimeDetail.getCountdown().trim();
            // "00:00" and "-1" give a label instead of a time. The label is "Departures" where
            // lineCheck holds or when travelling from 大坪林 toward 新北產業園區, and "Arrivals" elsewhere.
            if ((nt_time.equals("00:00")) || (nt_time.equals("-1"))) {
                if (lineCheck
                        || (checkStationName.contains("大坪林") && line
                        .contains("新北產業園區"))) {
                    nextTrain.time = "Departures";
                } else {
                    nextTrain.time = "Arrivals";
                }
            } else if ((nt_time.equals("59:05*")) || (nt_time.equals("59:40*"))) {
                nextTrain.time = "See Notice";
            }
            else if ((nt_time.equals("59:50*"))) {
                nextTrain.time = "Service time has elapsed";
            }
            else if ((nt_time.equals("59:59*"))) {
                nextTrain.time = "Retrieving data";
            }
            else if (nt_time.startsWith("-2")) {
                int itd = Integer.parseInt(nt_time.split(":")[1]);
                int purectime = Integer.parseInt(trainTimeDetail.getDiffsec()
                        .trim());
                if (itd > purectime) {
                    nextTrain.time = "06:01";
                } else if (purectime > itd) {
                    nextTrain.time = "06:03";
                } else
                    nextTrain.time = "06:07";
            } else {
                String[] arrayOftime = nt_time.trim().split(":");
                // Between 大坪林 and 新北產業園區, in either direction, a countdown under 40 seconds reads
                // "Departures" whatever lineCheck says. Example: "00:35" is 35 s, so "Departures".
                if (((checkStationName.contains("大坪林") && line
                        .contains("新北產業園區")) || (checkStationName
                        .contains("新北產業園區") && line.contains("大坪林")))
                        && arrayOftime.length >= 2 && Integer.parseInt(arrayOftime[0]) * 60
                        + Integer.parseInt(arrayOftime[1]) < 40) {
                    // 大坪林、新北產業園區間開車倒數判斷
                    nextTrain.time = "Departures";
                } else if (arrayOftime.length < 2){
                    // A countdown with no colon that matched none of the codes above shows the
                    // fixed text "06:00".
                    nextTrain.time = "06:00";
                }
                else {
                    // Parse failures inside this block, such as a non-numeric diffsec, go to the
                    // catch. They show "reading" for this row only, and later rows are still
                    // built.
                    try {
                        // Seconds left are the countdown minus diffsec, then minus another 10 when
                        // at least 10 remain. That extra 10 is never taken from a smaller value,
                        // so the margin alone cannot push the result below zero. Example: "02:32"
                        // with diffsec "5" gives 152 − 5 = 147, then 137.
                        int ndt = Integer.parseInt(arrayOftime[0]) * 60
                                + Integer.parseInt(arrayOftime[1]);
                        ndt = ndt
                                - Integer
                                .parseInt(trainTimeDetail.getDiffsec()
                                        .trim());
                        // 誤差10秒
                        ndt = (ndt >= 10)?(ndt-10):ndt;
                        // After the corrections, 0 to 19 seconds shows a label instead of a time.
                        // Example: "00:30" with diffsec "5" gives 25, then 15, so "Departures"
                        // where lineCheck holds and "Arrivals" elsewhere.
                        if ((ndt) < 20 && (ndt) >= 0) {
                            if (lineCheck)
                                nextTrain.time = "Departures";
                            else
                                nextTrain.time = "Arrivals";
                        } else if ((ndt) < 0) {
                            // 還原秒
                            ndt = Integer.parseInt(arrayOftime[0]) * 60
                                    + Integer.parseInt(arrayOftime[1]);
                            // When diffsec exceeds the countdown, the raw countdown is used
                            // instead. Twenty seconds or less gives the label, and more shows the
                            // server text unchanged. Example: "00:25" with diffsec "40" gives −15,
                            // so the raw 25 s is checked, it exceeds 20, and "00:25" is shown as
                            // sent.
                            if (lineCheck) {
                                if (ndt <= 20)
                                    nextTrain.time = "Departures";
                                else
                                    nextTrain.time = nt_time;
                            } else {
                                if (ndt <= 20)
                                    nextTrain.time = "Arrivals";
                                else
                                    nextTrain.time = nt_time;
                            }
                        } else {
                            // Rounds down to a multiple of 5 and prints the quotient and remainder
                            // by 60 as a zero-padded pair. Since ndt is in seconds, the variables
                            // hour and minute hold minutes and seconds. Example: 137 becomes 135,
                            // split into 2 and 15, shown as "02:15".
                            ndt = ndt - ndt % 5;
                            int hour = ndt / 60;
                            int minute = ndt % 60;
                            nt_time = String.format("%02d", hour) + ":"
                                    + String.format("%02d", minute);
                            nextTrain.time = nt_time;
                        }

                    } catch (Exception e) {
                        nextTrain.time = "reading";
                        e.printStackTrace();
                    }
                }
            }
            // Every row added here has had its time set by exactly one branch above.
            nt.add(nextTrain);
        }
        return nt;
    }

    /**
     * Opens ST_gmap for a tapped exit. It passes the station id and name, the tapped exit's
     * number, the fixed mode "inout", and the whole exit list serialised by Gson. The map screen
     * therefore receives every exit of the station, not only the tapped one.
     */
    private void openExitMap(CharSequence stationNameCh, ExitRow exitMap, List<ExitInfo> exitInfos, View view) {
        Intent intent = new Intent(this,ST_gmap.class);
        intent.putExtra("Stationid", stationId);
        intent.putExtra("StationName", stationNameCh.toString());
        intent.putExtra("ExitNO", exitMap.exitNo);
        intent.putExtra("list_Exit", new Gson().toJson(exitInfos));
        intent.putExtra("Exit", "inout");
        startActivity(intent);
    }

    /**
     * Reads each Detail element of the locker XML into a six-string array of trimmed attributes.
     * Null or empty input, and input that does not parse, give an empty list. A missing attribute
     * reads as "" under the DOM getAttribute rule, so no slot is ever null.
     */
    private ArrayList<String[]> parseClosets(String xmlString) {
        ArrayList<String[]> closets = new ArrayList<String[]>();
        if (xmlString != null && xmlString.length() > 0) {
            Document doc = null;
            InputStream in = null;
            DocumentBuilderFactory dbFactory;
            DocumentBuilder dbBuilder = null;
            try {
                in = new ByteArrayInputStream(xmlString.getBytes());
                dbFactory = DocumentBuilderFactory.newInstance();
                // 不展開外部實體
                dbFactory.setExpandEntityReferences(false);
                try {
                    // Rejects any DOCTYPE in the reply where the parser supports this feature. A
                    // parser without it throws ParserConfigurationException, which is ignored so
                    // that parsing still goes ahead.
                    dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException ignored) {
                    // 部分解析器不支援此設定
                }
                dbBuilder = dbFactory.newDocumentBuilder();
            } catch (ParserConfigurationException e1) {
                e1.printStackTrace();
            }
            try {
                doc = dbBuilder.parse(in);
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A reply that does not parse gives no lockers.
            if (doc == null)
                return closets;
            Element root = doc.getDocumentElement();
            // getElementsByTagName searches all descendants, so Detail elements at any depth under
            // the root are collected, in document order.
            NodeList nodeList = root.getElementsByTagName("Detail");
            if (nodeList.getLength() > 0) {
                for (int i = 0; i < nodeList.getLength(); i++) {
                    // onCreate relies on this slot order when it passes slots 5, 1, 2, 3 and 4 to
                    // buildLockerRow.
                    String[] closet = new String[6];
                    Element serviceTimes = (Element) nodeList.item(i);
                    closet[0] = serviceTimes.getAttribute("ClosetDescription").trim();
                    closet[1] = serviceTimes.getAttribute("SmallAmount").trim();
                    closet[2] = serviceTimes.getAttribute("SmallGrid").trim();
                    closet[3] = serviceTimes.getAttribute("BigAmount").trim();
                    closet[4] = serviceTimes.getAttribute("BigGrid").trim();
                    closet[5] = serviceTimes.getAttribute("EnDescription").trim();
                    closets.add(closet);
                }
            }
            try {
                // Closing a ByteArrayInputStream has no effect, so the early return above, which
                // skips this close, releases nothing less.
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return closets;
    }

    /**
     * Makes a fixed-size icon cell from a drawable id and a params object that several cells
     * share. onCreate passes 0 for exit features that are absent.
     */
    private ImageView createIcon(int drawableRes, TableRow.LayoutParams iconParams) {
        ImageView view = new ImageView(this);
        view.setImageResource(drawableRes);
        view.setLayoutParams(iconParams);
        return view;
    }

    /**
     * Shows a database text with its "<BR>" or "<br>" markers turned into line breaks, and null or
     * blank content as empty text. Example: "1F<br>B1" shows on two lines. Only those two
     * spellings are replaced.
     */
    private void setTextWithBreaks(int textViewId, String content) {
        String cleaned = (content == null || content.trim().equals("")) ? "" :
                content.replaceAll("<BR>", "\n").replaceAll("<br>", "\n");
        ((TextView) findViewById(textViewId)).setText(cleaned);
    }
    /**
     * Calls the GetCloset SOAP operation with the station id as stnid and returns the raw reply,
     * or null on any exception. onCreate treats null and "" alike and shows no locker rows. The
     * call blocks the calling thread, which in onCreate is the main thread.
     */
    public String fetchClosets(String stationId) {
        Map<String,String> params = new HashMap<>();
        params.put("stnid", stationId);
        try {
            return SoapClient.callSoap("GetCloset", params,  "https://ws.transit.example/appweb/closet.asmx","GetCloset");
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * onCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_st_info);
        // Locks this screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // 確保ST_info能夠順利執行httpURLConnection
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        // Allows network work on the main thread. fetchClosets, later in this method, makes a
        // blocking web call here, which Android otherwise refuses with
        // NetworkOnMainThreadException.
        StrictMode.setThreadPolicy(policy);

        ticketHelper = new StationInfo(this);

        // The starting intent must carry both "StationName" and "Stationid" extras. Without the
        // extras bundle or the id, the lines below throw.
        Bundle bundle = getIntent().getExtras();

        CharSequence stationNameCh = bundle.getCharSequence("StationName");
        stationId = bundle.getCharSequence("Stationid").toString()
                .trim();

        IsfUtil.bindStationHeader(this, findViewById(android.R.id.content),
                stationId, true);

        favoriteState = (MyFavoriteState) getApplicationContext();

        cloudServer = getString(R.string.cloudservername);
        wsAppName = getString(R.string.wsappname);

        // Kept for the handler, which makes this button visible when the poller stops at its cycle
        // limit.
        refreshButton = (ImageButton) findViewById(R.id.imageRefresh);

        DisplayMetrics dpMetrics = new DisplayMetrics();

        // 取得螢幕尺寸
        getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);

        // 設定標題圖示
        setTitle("Estimate Time");
        TextView txtViewVersion = findViewById(R.id.mytextview1);
        Bitmap bmpTime = BitmapFactory.decodeResource(
                getResources(), R.drawable.title_time);
        // Scaled to a square one ninth of the screen width, for example 120 px on a
        // 1080-pixel-wide display.
        Bitmap bmpTime2 = Bitmap.createScaledBitmap(bmpTime,
                dpMetrics.widthPixels / 9, dpMetrics.widthPixels / 9, true);
        Drawable dwTime = new BitmapDrawable(bmpTime2);
        txtViewVersion.setCompoundDrawablesWithIntrinsicBounds(dwTime, null,
                null, null);

        // 車站設施
        UiUtils.bindTitleIcon(findViewById(R.id.v_Facility),"Station Facilities", R.drawable.title_other);
        DB_ST db = DB_ST.getInstance(this);
        // A facility record must exist for this id, because its fields are read directly below.
        Facility facility = db.cartInfoDao().getFacilityBySid(stationId);
        setTextWithBreaks(R.id.txtMisc1,   facility.ePao);
        setTextWithBreaks(R.id.txtMisc2,   facility.eToilet);
        setTextWithBreaks(R.id.tv_diaperchanging,   facility.eDiaperChanging);

        // The breastfeeding-room row is hidden only when the field is null. An empty string still
        // shows the row, with blank text.
        String breastfeedingroom = facility.eBreastfeedingroom;
        if(breastfeedingroom == null){
            ((TableRow)findViewById(R.id.tr_breastfeedingroom)).setVisibility(View.GONE);
        }else{
            setTextWithBreaks(R.id.tv_breastfeedingroom,   breastfeedingroom);
        }

        /** initialize station cache **/
        stationCache = new HashMap<String, String>();
        // -----bind Exit Information
        UiUtils.bindTitleIcon(findViewById(R.id.v_Exit),
                "Exit Information", R.drawable.title_inout);

        db = DB_ST.getInstance(this);
        // One ExitRow is built per exit record in the order the DAO returns them, and the table
        // rows follow the same order.
        List<ExitInfo> exit_list = db.destinationDao().getExitInfosBySid(stationId);
        List<ExitRow> map = new ArrayList<ExitRow>();
        for (ExitInfo exitInfo : exit_list) {
            ExitRow exitRow = new ExitRow();
            // The stairs icon is set only when newtype2 parses to exactly 1.
            exitRow.stairsIcon = (StringUtils.parseIntSafe(exitInfo.getNewtype2()) == 1) ? R.drawable.stairs : 0;

            //依照escalator icon 資料欄判斷
            if(StringUtils.parseIntSafe(exitInfo.getNewtype8()) > 0){
                exitRow.escalatorIcon = R.drawable.escalator_updown;
            }else if(StringUtils.parseIntSafe(exitInfo.getNewtype7()) > 0){
                exitRow.escalatorIcon = R.drawable.adjust_updown;
            }else if(StringUtils.parseIntSafe(exitInfo.getNewtype3()) > 0 && StringUtils.parseIntSafe(exitInfo.getNewtype4()) > 0){
                exitRow.escalatorIcon = R.drawable.escalator_updown;
            }else {
                if (StringUtils.parseIntSafe(exitInfo.getNewtype3()) > 0) {
                    exitRow.escalatorIcon = R.drawable.escalator_up;
                }
                if (StringUtils.parseIntSafe(exitInfo.getNewtype4()) > 0) {
                    exitRow.escalatorIcon = R.drawable.escalator_down;
                }
                if (StringUtils.parseIntSafe(exitInfo.getNewtype5()) > 0) {
                    exitRow.escalatorIcon = R.drawable.adjust_up;
                }
                if (StringUtils.parseIntSafe(exitInfo.getNewtype6()) > 0) {
                    exitRow.escalatorIcon = R.drawable.adjust_down;
                }
                // With all six fields at zero, the icon is 0 and no escalator image is drawn.
                if (StringUtils.parseIntSafe(exitInfo.getNewtype3()) == 0 && StringUtils.parseIntSafe(exitInfo.getNewtype4()) == 0
                        && StringUtils.parseIntSafe(exitInfo.getNewtype5()) == 0 && StringUtils.parseIntSafe(exitInfo.getNewtype6()) == 0
                        && StringUtils.parseIntSafe(exitInfo.getNewtype7()) == 0 && StringUtils.parseIntSafe(exitInfo.getNewtype8()) == 0
                ) {
                    exitRow.escalatorIcon = 0;
                }
            }

            if(StringUtils.parseIntSafe(exitInfo.newtype1) == 1 &&  ( StringUtils.parseIntSafe(exitInfo.Disabled) == 1 ||  StringUtils.parseIntSafe(exitInfo.Disabled) == 0 )){
                exitRow.barrierFreeIcon =  R.drawable.elevator;
            }


            // Final barrier-free icon: newtype1 of 1 gives the elevator, newtype1 of 0 with
            // Disabled of 1 gives the wheelchair, and any other combination keeps the default 0.
            if(StringUtils.parseIntSafe(exitInfo.newtype1) == 1){
                exitRow.barrierFreeIcon = R.drawable.elevator;
            } else if(StringUtils.parseIntSafe(exitInfo.newtype1) == 0  && StringUtils.parseIntSafe(exitInfo.Disabled) == 1 ){
                exitRow.barrierFreeIcon = R.drawable.wheelchair;       // 無障礙出入口
            }


            String note = StringUtils.nullToEmpty(exitInfo.Noted_eng);
            String desc = StringUtils.nullToEmpty(exitInfo.Describe_eng);
            // The shown text is empty when the exit number is null. It is the English note when
            // that note contains "Temporarily closed for maintenance", and the English description
            // otherwise.
            if(exitInfo.getExitNO_eng() == null){ //出口號碼空白時
                exitRow.inOut = "";
            } else if (note.contains("Temporarily closed for maintenance")) {
                exitRow.inOut = note;
            } else {
                exitRow.inOut = desc;
            }
            exitRow.exitNo = exitInfo.getExitNO_eng();
            exitRow.noteEng = (note != null) ? note : "";
            // The exit-number icon is looked up from the trimmed English exit number.
            exitRow.exitNoIcon = IsfUtil.getAccessIcon(exitInfo.getExitNO_eng().trim());
            map.add(exitRow);

        }
        TableLayout exitTableLayout = findViewById(R.id.out_list);
        exitTableLayout.setStretchAllColumns(true);
        TableLayout.LayoutParams exitTableLayoutParam = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
// 建立圖示大小與樣式
        TableRow.LayoutParams iconParams = new TableRow.LayoutParams(
                IsfUtil.dpToPx(getResources(), 42), IsfUtil.dpToPx(getResources(), 42));

        // Feature icons are 35 dp square, smaller than the 42 dp exit-number and arrow icons, and
        // only the 42 dp params get a 1-px margin.
        TableRow.LayoutParams iconParams2 = new TableRow.LayoutParams(
                IsfUtil.dpToPx(getResources(), 35), IsfUtil.dpToPx(getResources(), 35));

// 設定 margin
        iconParams.setMargins(1, 1, 1, 1);

// 取得螢幕寬度
        getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
// 建立每一行出口資訊
        for (ExitRow exitRow : map) {
            // ---- Portal Icon
            ImageView portalIcon = createIcon(exitRow.exitNoIcon, iconParams);

            // ---- Elevator
            ImageView elevatorIcon = createIcon(exitRow.barrierFreeIcon, iconParams2);

            // ---- Escalator
            ImageView escalatorIcon = createIcon(exitRow.escalatorIcon, iconParams2);

            // ---- Stairs
            ImageView stairsIcon = createIcon(exitRow.stairsIcon, iconParams2);

            // ---- Arrow
            ImageView arrowIcon = createIcon(R.drawable.icon_arrow, iconParams);

            // ---- Description
            TextView descView = new TextView(this);
            descView.setText(exitRow.inOut);
            descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            // The description takes the screen width left after 10 px and five 43-dp slots, one
            // for each icon cell in the row. Example: on a 1080-px screen where 43 dp is 129 px,
            // 1080 − 10 − 645 leaves 425 px.
            descView.setWidth(dpMetrics.widthPixels - 10 - 5 * IsfUtil.dpToPx(getResources(), 43));
            descView.setMaxLines(6);
            descView.setTextColor(Color.BLACK);
            descView.setGravity(Gravity.CENTER_VERTICAL);
            descView.setPadding(0, 0, 12, 0);

            // ---- 組合到 row 中
            TableRow rowTR = new TableRow(this);
            rowTR.setLayoutParams(exitTableLayoutParam);
            rowTR.setGravity(Gravity.CENTER_VERTICAL);
            rowTR.setBackgroundResource(R.drawable.textview_border_click);
            rowTR.setPadding(1, 1, 1, 1);

            // Column order is exit-number icon, description, elevator or wheelchair, escalator,
            // stairs, arrow.
            rowTR.addView(portalIcon);
            rowTR.addView(descView);
            rowTR.addView(elevatorIcon);
            rowTR.addView(escalatorIcon);
            rowTR.addView(stairsIcon);
            rowTR.addView(arrowIcon);

            // ---- Click to open map
            rowTR.setClickable(true);
            // The lambda captures this row's ExitRow and the full exit list, so each tap opens the
            // map for its own exit.
            rowTR.setOnClickListener(v -> openExitMap(stationNameCh, exitRow, exit_list, v));

            exitTableLayout.addView(rowTR);
        }

        // Miscellaneous Information
        TableLayout miscLayout = findViewById(R.id.miscellaneous_list);

        // A blocking call on the main thread, permitted by the policy set above. A failure or an
        // empty reply leaves the locker section with no rows.
        String xmlString = fetchClosets(stationId);
        if (xmlString != null && !xmlString.equals("")) {
            ArrayList<String[]> closets = parseClosets(xmlString);
            if (closets != null && closets.size() > 0) {
                for (int i = 0; i < closets.size(); i++) {
                    String[] closet = closets.get(i);
                    miscLayout.addView(buildLockerRow(closet[5], closet[1], closet[2], closet[3], closet[4]));
                }
            }
        }

        // 判斷是否有網路
        if (!AppUtils.isNetworkAvailable(this)) {
            // 如果沒有網路
            Toast.makeText(getApplicationContext(), "No Network",
                    Toast.LENGTH_LONG).show();
            // Without a network at startup, the time table is hidden and the handler and poller
            // are never created. The page then does not poll, even if the network comes back
            // later.
            TableLayout time_tablelist = findViewById(R.id.time_list);
            time_tablelist.setVisibility(View.GONE);
        } else {
            // 資訊欄setLayout layout
            TableLayout infoTableLayout = findViewById(R.id.time_list);
            infoTableLayout.setStretchAllColumns(true);
            TableLayout.LayoutParams infoTableLayoutParam = new TableLayout.LayoutParams(
                    TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
            TableRow.LayoutParams rowParam = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
            rowParam.setMargins(1, 1, 1, 1);
            // Clears the table before adding a header row of two grey cells, "Destination" and
            // "Estimate Time".
            infoTableLayout.removeAllViews();

            TableRow infoTableRowInfo = new TableRow(this);
            infoTableRowInfo.setLayoutParams(infoTableLayoutParam);
            infoTableRowInfo.setGravity(Gravity.CENTER_HORIZONTAL);

            // 目的地
            TextView infoTVLine = new TextView(this);
            infoTVLine.setLayoutParams(infoTableLayoutParam);
            infoTVLine.setText("Destination");
            infoTVLine.setTextColor(Color.BLACK);
            infoTVLine.setBackgroundColor(Color.parseColor("#DDDDDD"));
            infoTVLine.setTextSize(IsfUtil.dpToPx(getResources(), 10));
            infoTVLine.setWidth(IsfUtil.dpToPx(getResources(), 400));
            infoTVLine.setGravity(Gravity.CENTER);
            infoTableRowInfo.addView(infoTVLine);

            // 預估時間
            TextView infoTVTime = new TextView(this);
            infoTVTime.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT));
            infoTVTime.setText("Estimate Time");
            infoTVTime.setTextColor(Color.BLACK);
            infoTVTime.setBackgroundColor(Color.parseColor("#DDDDDD"));
            infoTVTime.setTextSize(IsfUtil.dpToPx(getResources(),8));
            infoTVTime.setWidth(IsfUtil.dpToPx(getResources(), 250));
            infoTVTime.setGravity(Gravity.LEFT);
            infoTableRowInfo.addView(infoTVTime);

        // Placeholder rows come from the local database, looked up by the station id parsed as an
        // int. Each shows a destination and "Reading" until the first "0" message rebuilds the
        // whole table.
        List<Destination> destinations = DB_ST.getInstance(this)
                .exitInfoDao().getDestinationsByMapId(StringUtils.parseIntSafe(stationId));

        for (Destination destination : destinations) {
            // 每列資訊
            TableRow timeTableRow = new TableRow(this);
            timeTableRow.setLayoutParams(infoTableLayoutParam);
            timeTableRow.setGravity(Gravity.CENTER_HORIZONTAL);
            // 目的地
            TextView lineTV = new TextView(this);
            lineTV.setText(" " + destination.Destination);
            lineTV.setTextColor(Color.BLACK);
            lineTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

            Bitmap goCh = BitmapFactory.decodeResource(getResources(),R.drawable.icon_to);
            Bitmap goCh2 = Bitmap.createScaledBitmap(goCh,
                    IsfUtil.dpToPx(getResources(), 50), IsfUtil.dpToPx(getResources(), 50)
                    , true);
            Drawable goInfo = new BitmapDrawable(goCh2);
            lineTV.setCompoundDrawablesWithIntrinsicBounds(goInfo,
                    null, null, null);
            String CurrentStation = destination.CurrentStaion.trim();
            if (CurrentStation.equals("G11")) {
                lineTV.setBackgroundColor(Color.parseColor("#CDDC34"));
            } else if (CurrentStation.equals("G13")) {
                lineTV.setBackgroundColor(Color.parseColor("#CDDC34"));
            } else if (CurrentStation.equals("BL18")) {
                lineTV.setBackgroundColor(Color.parseColor("#0065B9"));
            } else if (CurrentStation.equals("G12")) {
                lineTV.setBackgroundColor(Color.parseColor("#CDDC34"));
            } else if (CurrentStation.equals("G01A")) {
                lineTV.setBackgroundColor(Color.parseColor("#CDDC34"));
            } else if (CurrentStation.equals("R27")) {
                lineTV.setBackgroundColor(Color.parseColor("#DA8BA0"));
            } else if (CurrentStation.equals("B11")) {
                lineTV.setBackgroundColor(Color.parseColor("#996F43"));
            } else if (CurrentStation.startsWith("R")) {
                lineTV.setBackgroundColor(Color.parseColor("#B73024"));
            } else if (CurrentStation.startsWith("O")) {
                lineTV.setBackgroundColor(Color.parseColor("#ECA018"));
            } else if (CurrentStation.startsWith("BL")) {
                lineTV.setBackgroundColor(Color.parseColor("#0065B9"));
            } else if (CurrentStation.startsWith("BR")) {
                lineTV.setBackgroundColor(Color.parseColor("#996F43"));
            } else if (CurrentStation.startsWith("B")) {
                lineTV.setBackgroundColor(Color.parseColor("#996F43"));
            } else if (CurrentStation.startsWith("G")) {
                lineTV.setBackgroundColor(Color.parseColor("#307A51"));
            } else {
                lineTV.setBackgroundColor(Color.parseColor("#DDDDDD"));
                lineTV.setTextColor(Color.BLACK);
                lineTV.setGravity(Gravity.CENTER);
            }
            lineTV.setBackgroundColor(Color.parseColor("#FFFFFF"));
            lineTV.setTextSize(IsfUtil.dpToPx(getResources(),8));
            lineTV.setWidth(IsfUtil.dpToPx(getResources(), 8));
            lineTV.setLayoutParams(rowParam);

            timeTableRow.addView(lineTV);
            // 預估時間
            TextView timeTV = new TextView(this);
            timeTV.setText("Reading");
            timeTV.setBackgroundResource(R.drawable.time_background);
            // Screens at least 400 px wide get a fixed 100-px time cell. Narrower ones get 13/40
            // of the width, for example 117 px on a 360-px screen.
            if (dpMetrics.widthPixels >= 400) {
                timeTV.setTextSize(20);
                timeTV.setWidth(100);
            } else {
                timeTV.setTextSize(18);
                timeTV.setWidth(dpMetrics.widthPixels * 13 / 40);
            }
            timeTV.setGravity(Gravity.CENTER);
            timeTV.setLayoutParams(rowParam);

            timeTableRow.addView(timeTV);
            infoTableLayout.addView(timeTableRow);

        }
        // The no-argument constructor binds to the current thread's looper, the main thread here.
        // Each message carries a string in obj: "999", "888", "777" and "555" are status codes
        // from the poller, and "0" to "15" are countdown steps.
        updateHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Takes whichever list reference is current when the message is handled. A fetch
                // that finishes afterwards shows up only at the next "0".
                List<NextTrain> nt_list = nextTrains;
                TextView txtCountDown = findViewById(R.id.txtCountDown);
                // Sent when the poller finds no network at a fetch point and stops. It shows the
                // time of stopping.
                if (msg.obj.toString().equals("999")) {
                    txtCountDown
                            .setText("Last Update Time:"
                                    + String.format(
                                    "%02d:%02d:%02d",
                                    Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
                                    Calendar.getInstance().get(Calendar.MINUTE),
                                    Calendar.getInstance().get(Calendar.SECOND)));
                } else if (msg.obj.toString().equals("888")) {
                    // Sent when the poller reaches its cycle limit. Besides the time, it
                    // right-aligns the text and shows the refresh button.
                    txtCountDown
                            .setText("Last Update Time:"
                                    + String.format(
                                    "%02d:%02d:%02d",
                                    Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
                                    Calendar.getInstance().get(Calendar.MINUTE),
                                    Calendar.getInstance().get(Calendar.SECOND)));
                    txtCountDown.setGravity(Gravity.RIGHT);
                    refreshButton.setVisibility(View.VISIBLE);
                } else if (msg.obj.toString().equals("777")) {
                    // Sent just before each fetch attempt.
                    txtCountDown.setText("Reading");
                } else if (msg.obj.toString().equals("555")) {
                    // Sent when the server probe does not answer HTTP 200. The poller then waits
                    // 10 seconds and retries from step 0.
                    txtCountDown.setText("Connecting");
                    TableLayout time_tablelist = findViewById(R.id.time_list);
                    // Message "0" shows the table again.
                    time_tablelist.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(),
                            "Reconnect in 10 Secs", Toast.LENGTH_LONG).show();
                } else if (msg.obj.toString().equals("0")) {
                    // 開始更新資料
                    TableLayout layout = findViewById(R.id.time_list);
                    // Step 0 follows each probe that got HTTP 200. The table is rebuilt from
                    // nextTrains, which also removes the header and "Reading" rows built in
                    // onCreate. With an empty list, the table is simply left empty.
                    layout.setVisibility(View.VISIBLE);
                    layout.setStretchAllColumns(false);
                    if (nt_list.size() > 0) {
                        layout.removeAllViews();
                        for (NextTrain train : nt_list) {
                            String trainLine = train.line.trim();
                            TableRow row = new TableRow(ST_info.this);
                            // Inflating with attachToRoot true returns the row itself, so mview is
                            // that row and the lookups below find its inflated children.
                            View mview = LayoutInflater
                                    .from(ST_info.this)
                                    .inflate(
                                            R.layout.layout_for_time_table_row,
                                            row, true);
                            final ImageView go = mview
                                    .findViewById(R.id.go);
                            final ImageView stationicon1 = mview
                                    .findViewById(R.id.stationicon1);
                            final ImageView stationicon2 = mview
                                    .findViewById(R.id.stationicon2);
                            final ImageView padding = mview
                                    .findViewById(R.id.padding);
                            final TextView stationNameTW = mview
                                    .findViewById(R.id.tvStationName);
                            final TextView timelb = mview
                                    .findViewById(R.id.time);
                            // Labels that buildNextTrains built as "name,(line)" are split at the
                            // comma, and the alias of the name without 站 is followed by the
                            // bracketed text. Example: "南港展覽館站,(Wenhu Line)" shows the alias of
                            // 南港展覽館 followed by "(Wenhu Line)".
                            if (trainLine.contains("(")) {
                                String[] arrayOfLine = trainLine.split(",");
                                stationNameTW
                                        .setText(ticketHelper.getStationAlias(
                                                        arrayOfLine[0].replace("站",
                                                                "")) + arrayOfLine[1]);
                            } else {
                                stationNameTW.setText(ticketHelper
                                        .getStationAlias(
                                                trainLine.replace("站", "")));
                            }
                            String line = stationNameTW.getText().toString();
                            // An alias starting with a space gets a 15-px left margin on the desc
                            // layout and loses that first space. Any other alias gets a 15-px
                            // right margin instead.
                            if (line.indexOf(" ") == 0) {
                                LinearLayout linear = mview
                                        .findViewById(R.id.desc);
                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linear
                                        .getLayoutParams();
                                params.setMargins(15, 0, 0, 0);
                                stationNameTW.setText(line
                                        .replaceFirst(" ", ""));
                            } else {
                                LinearLayout linear = mview
                                        .findViewById(R.id.desc);
                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linear
                                        .getLayoutParams();
                                params.setMargins(0, 0, 15, 0);
                            }
                            // Inserts a line break after every "Exhibition" so the long name wraps
                            // there.
                            if (stationNameTW.getText().toString().contains(
                                    "Exhibition"))
                                stationNameTW.setText(stationNameTW.getText().toString()
                                        .replaceAll("Exhibition",
                                                "Exhibition\n"));
                            stationNameTW.setSingleLine(false);

                            // 設定icon
                            String[] arrayOfLine = trainLine.split(",");
                            String tmpStationName = "";
                            if(arrayOfLine[0].trim().contains("(")) {
                                tmpStationName = arrayOfLine[0].trim().substring(0, arrayOfLine[0].trim().indexOf("(")).replace("站", "");
                            }else{
                                tmpStationName = arrayOfLine[0].trim().replace("站", "");
                            }
                            trainLine = ticketHelper.getStationCode(tmpStationName);
                            IsfUtil.setStationIconImages(trainLine, stationicon1, stationicon2, ST_info.this);

                            String time = train.time.trim();
                            // Times containing ":" are wrapped in a SpannableString with no spans,
                            // so they display the same text a plain string would.
                            if (time.contains(":")) {
                                SpannableString mySpannableTime = new SpannableString(
                                        time);
                                timelb.setText(mySpannableTime);
                            } else {
                                timelb.setText(time);
                            }
                            timelb.setTextColor(Color.BLACK);
                            layout.addView(row);
                        }
                    } else {
                        layout.removeAllViews();
                    }

                    // In the step-0 branch, 15 − 0 is 15, so this always shows "Update in 15
                    // Seconds".
                    if (15 - Integer.parseInt(msg.obj.toString()) == 1) {
                        txtCountDown.setText("Update in 1 Second");
                    } else {
                        txtCountDown.setText("Update in "
                                + (15 - Integer.parseInt(msg.obj.toString())) + " Seconds");
                    }

                    // 如果有排除資訊則顯示
                    if (errStatement != null && errStatement.trim().length() > 0) {
                        TextView txtErrState = findViewById(R.id.errState);
                        // ".BR." is a regular expression, so BR with any single character on each
                        // side, such as "<BR>", becomes a line break.
                        // The prefix goes on the shown text only, so later cycles do not add it again.
                        txtErrState.setText("[Notice]\n"
                                + errStatement.replaceAll(".BR.", "\n"));
                        txtErrState.setVisibility(View.VISIBLE);
                    } else {
                        TextView txtErrState = findViewById(R.id.errState);
                        txtErrState.setVisibility(View.GONE);
                    }
                } else if (15 - Integer.parseInt(msg.obj.toString()) > 1) {
                    // Steps 1 to 13 count down, for example "5" shows "Update in 10 Seconds".
                    txtCountDown
                            .setText("Update in "
                                    + (15 - Integer.parseInt(msg.obj.toString())) + " Seconds");
                } else {
                    // Steps 14 and 15 both land here and show "Update in 1 Second".
                    txtCountDown.setText("Update in 1 Second");
                }
                super.handleMessage(msg);
            }
        };

        // Started last, after updateHandler is assigned, because the poller's first step posts to
        // the handler.
        updateThread = new TrainPoller(stationId);
        updateThread.stopped = false;
        updateThread.start();

    }
        // Runs whether or not the network check above passed.
        LogUploader.sendLogAsync(this, "71");

        }

    /**
     * onCreateOptionsMenu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Item ids 0 and 1 are the cases that onOptionsItemSelected handles.
        menu.add(0, 0, 0, "Add to My Favorites");
        menu.add(0, 1, 0, "Remove from My Favorites");
        // Returning true lets the menu be shown.
        return (true);
    }

    /**
     * onDestroy
     */
    @Override
    public void onDestroy() {
        // Setting stopped ends the loop at its next check. The interrupt breaks a pending sleep
        // with InterruptedException, which the poller's outer catch absorbs, so the thread ends
        // promptly rather than after its wait.
        if (updateThread != null) {
            updateThread.stopped = true;
            updateThread.interrupt();
            updateThread = null;
        }
        super.onDestroy();
    }

    /**
     * onOptionsItemSelected
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case 0: // 存入我的最愛車站
                // Adds without an isFavorite check first, unlike removal below.
                favoriteState.addFavorite(stationId);
                Toast.makeText(getApplicationContext(), "Add to My Favorites",
                        Toast.LENGTH_SHORT).show();
                break;
            case 1: // 刪除我的最愛車站
                // Removal and its toast happen only when the station is currently a favourite.
                // Otherwise the tap has no visible effect.
                if (favoriteState.isFavorite(stationId)) {
                    favoriteState.removeFavorite(stationId);
                    Toast.makeText(getApplicationContext(),
                            "Remove from My Favorites", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case 2:
                finish();
                break;
        }
        return (true);
    }

    /**
     * onPause
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The star is rebound on every resume so it matches the current favourites state whenever the
     * page returns to the foreground.
     */
    @Override
    protected void onResume() {
        // 重新設定我的最愛狀態
        IsfUtil.bindFavoriteStar(this,
                findViewById(R.id.imageStar), favoriteState,
                stationId);
        super.onResume();
    }

    /**
     * Background loop behind the time table. Each cycle has 16 steps: step 0 checks the network,
     * probes the server, fetches and rebuilds nextTrains, then posts "0". Steps 1 to 14 post their
     * number once a second, and step 15 posts "15", waits 200 ms and starts a new cycle. Sleeps
     * alone make a cycle 15.2 s, so the 3000-cycle limit is reached after at least 45,600 s, about
     * 12.7 hours.
     */
    private class TrainPoller extends Thread {
        /**
         * The default is replaced by the constructor argument.
         */
        private String stationId = "051";
        /**
         * The current step, from 0 to 15.
         */
        private int countdown = 0;
        /**
         * Counts completed cycles; reaching 3000 stops the poller.
         */
        private int loopCount = 0;
        /**
         * Set by onDestroy and by the loop's own stop points, and checked before every step.
         */
        public boolean stopped = false;

        public TrainPoller(String stationId) {
            super();
            this.stationId = stationId;
        }

        @Override
        public void run() {
            super.run();
            try {
                while (!stopped) {
                    Message msg = new Message();
                    Message msg1 = new Message();
                    switch (countdown) {
                        case 0:
                            // With no network at a fetch point, the poller posts "999" and stops.
                            // countdown becomes 1, but the loop ends at its next check, and
                            // Thread.interrupted clears any pending interrupt flag.
                            if (!AppUtils.isNetworkAvailable(ST_info.this)) {
                                stopped = true;
                                countdown = 1;
                                msg.obj = "999";
                                updateHandler.sendMessage(msg);
                                Thread.interrupted();
                                continue;
                            }
                            msg1.obj = "777";
                            updateHandler.sendMessage(msg1);
                            try {
                                ConnectivityManager cm = (ConnectivityManager) getSystemService(
                                        Context.CONNECTIVITY_SERVICE);
                                NetworkInfo ni = cm.getActiveNetworkInfo();
                                // When the active network is not both connected and available, the
                                // step repeats at once with countdown still 0.
                                if (ni.isConnected() && ni.isAvailable()) {
                                    // The probe checks only that the traintime.asmx endpoint
                                    // answers HTTP 200, with a 2-second connect limit. The data
                                    // itself comes from callNextTrain.
                                    URL u = new URL("http://" + cloudServer
                                            + "/" + wsAppName
                                            + "/traintime.asmx");
                                    HttpURLConnection huc = (HttpURLConnection) u
                                            .openConnection();
                                    huc.setRequestProperty("Connection", "close");
                                    huc.setConnectTimeout(2000);
                                    huc.connect();
                                    if (huc.getResponseCode() == 200) {
                                        String jsonResponse = callNextTrain(stationId);
                                        if (!jsonResponse.equals("")) {
                                            // Parses in two stages. The reply is read into
                                            // WS_Response with an adapter registered for
                                            // Map<String,Object>, then its data and detail list
                                            // are re-serialised and read again as TrainTime and
                                            // List<TrainTimeDetail>. nextTrains changes only when
                                            // status is true and the list is non-empty.
                                            Gson gson = new GsonBuilder().registerTypeAdapter(new TypeToken<Map<String,Object>>(){}.getType(),new ObjectTypeAdapter()).create();
                                            WS_Response ws_response  = gson.fromJson(jsonResponse, WS_Response.class);
                                            if(ws_response != null && ws_response.status){
                                                TrainTime trainTime = new Gson().fromJson(gson.toJson(ws_response.data), TrainTime.class);
                                                Type detailsType = new TypeToken<List<TrainTimeDetail>>(){}.getType();
                                                trainDetails = new Gson().fromJson(gson.toJson(trainTime.getDetails()),detailsType);
                                                if(trainDetails.size() > 0) {
                                                    nextTrains = buildNextTrains (trainTime, trainDetails);
                                                }
                                            }
                                        }
                                        // Step 0 is posted even when the reply was empty or
                                        // rejected, so the handler redraws from whatever
                                        // nextTrains already holds.
                                        msg.obj = String
                                                .valueOf(countdown);
                                        updateHandler.sendMessage(msg);
                                        countdown++;
                                        Thread.sleep(1000L);
                                        continue;
                                    }
                                    // On a response other than 200, the poller posts "555" and
                                    // waits 10 seconds before retrying step 0.
                                    msg1.obj = "555";
                                    updateHandler.sendMessage(msg1);
                                    Thread.sleep(10000L);
                                }
                                continue;
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                                continue;
                            } catch (IOException e) {
                                e.printStackTrace();
                                continue;
                            }
                        // Ends one cycle and resets the step to 0.
                        case 15:
                            msg.obj = String.valueOf(countdown);
                            updateHandler.sendMessage(msg);
                            countdown = 0;
                            loopCount++;
                            Thread.sleep(200L);
                            if (loopCount >= 3000) {
                                stopped = true;
                                msg1.obj = "888";
                                updateHandler.sendMessage(msg1);
                                Thread.interrupted();
                            }
                            continue;
                        // Steps 1 to 14 each post their number, advance, and wait one second.
                        default:
                            msg.obj = String.valueOf(countdown);
                            updateHandler.sendMessage(msg);
                            countdown++;
                            Thread.sleep(1000L);
                            continue;
                    }
                }
            } catch (Exception e) {
                // Any other exception ends the thread. This includes the InterruptedException
                // raised by onDestroy's interrupt during a sleep.
                e.printStackTrace();
            }
        }
    }

    /**
     * Display data for one exit row: icon resource ids, with 0 meaning none, and the row's texts.
     * equals and hashCode cover all eight fields, and canEqual keeps equality symmetric when
     * subclasses are involved.
     */
    public class ExitRow {
        /**
         * A subclass that overrides this to require its own type keeps a plain ExitRow from
         * equalling it, because equals checks this method on the other object too.
         */
        protected boolean canEqual(Object other) {
            return other instanceof ExitRow;
        }

        public int getExitNoIcon() {
            return this.exitNoIcon;
        }

        public int getStairsIcon() {
            return this.stairsIcon;
        }

        public int getEscalatorIcon() {
            return this.escalatorIcon;
        }

        public int getBarrierFreeIcon() {
            return this.barrierFreeIcon;
        }

        public String getDescription() {
            return this.description;
        }

        public String getInOut() {
            return this.inOut;
        }

        public String getExitNo() {
            return this.exitNo;
        }

        public String getNoteEng() {
            return this.noteEng;
        }

        public int exitNoIcon = 0;
        public int stairsIcon = 0;
        public int escalatorIcon = 0;

        @Override
        public boolean equals(Object o) {
            // Identity short-cut first, then type and canEqual, then ints, then strings, where two
            // nulls count as equal.
            if (o == this)
                return true;
            if (!(o instanceof ExitRow))
                return false;
            ExitRow other = (ExitRow) o;
            if (!other.canEqual((Object) this))
                return false;
            if (this.getExitNoIcon() != other.getExitNoIcon())
                return false;
            if (this.getStairsIcon() != other.getStairsIcon())
                return false;
            if (this.getEscalatorIcon() != other.getEscalatorIcon())
                return false;
            if (this.getBarrierFreeIcon() != other.getBarrierFreeIcon())
                return false;
            Object this$description = this.getDescription();
            Object other$description = other.getDescription();
            if (this$description == null ? other$description != null
                    : !this$description.equals(other$description)) {
                return false;
            }
            Object this$inOut = this.getInOut();
            Object other$inOut = other.getInOut();
            if (this$inOut == null ? other$inOut != null
                    : !this$inOut.equals(other$inOut)) {
                return false;
            }
            Object this$exitNo = this.getExitNo();
            Object other$exitNo = other.getExitNo();
            if (this$exitNo == null ? other$exitNo != null
                    : !this$exitNo.equals(other$exitNo)) {
                return false;
            }
            Object this$noteEng = this.getNoteEng();
            Object other$noteEng = other.getNoteEng();
            if (this$noteEng == null ? other$noteEng != null
                    : !this$noteEng.equals(other$noteEng)) {
                return false;
            }
            return true;
        }

        public int barrierFreeIcon = 0;
        /**
         * onCreate never sets this field, so rows built there keep "".
         */
        public String description = "";
        public String inOut = "";
        public String exitNo = "";
        public String noteEng = "";

        @Override
        public int hashCode() {
            // Mixes the fields in a fixed order with multiplier 59 and 43 for a null string, so
            // rows that equals treats as equal hash alike.
            int PRIME = 59;
            int result = 1;
            result = result * PRIME + this.getExitNoIcon();
            result = result * PRIME + this.getStairsIcon();
            result = result * PRIME + this.getEscalatorIcon();
            result = result * PRIME + this.getBarrierFreeIcon();
            Object $description = this.getDescription();
            result = result * PRIME + ($description == null ? 43 : $description
                    .hashCode());
            Object $inOut = this.getInOut();
            result = result * PRIME
                    + ($inOut == null ? 43 : $inOut.hashCode());
            Object $exitNo = this.getExitNo();
            result = result * PRIME + ($exitNo == null ? 43 : $exitNo.hashCode());
            Object $noteEng = this.getNoteEng();
            result = result * PRIME
                    + ($noteEng == null ? 43 : $noteEng.hashCode());
            return result;
        }

        @Override
        public String toString() {
            // The labels differ from the field names: exitNo prints as drNum, inOut as InOut, and
            // the exit-number icon as pid_ExitNO.
            return "ST_info.vw_Exit(pid_ExitNO=" + this.getExitNoIcon()
                    + ", Desc=" + this.getDescription() + ", pid_Stairs="
                    + this.getStairsIcon() + ", pid_Escalator="
                    + this.getEscalatorIcon() + ", pid_Barrierfree="
                    + this.getBarrierFreeIcon() + ", InOut=" + this.getInOut()
                    + ", drNum=" + this.getExitNo() + ", Note_eng="
                    + this.getNoteEng() + ")";
        }
    }
}
