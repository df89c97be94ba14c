/*
 * Static helpers for a station-guide app: a great-circle distance in metres, stream copying, XML
 * parsing, WebView setup, station header and line-icon binding, favourite-star toggling, route
 * parsing, and fare or travel-time lookup. Route strings are hyphen-separated station ids.
 * splitRoute breaks them up, and the three ticket methods compare the first or last two ids
 * against the shared lineSequences table to find the terminal in the direction of travel.
 * bindStationHeader reads a station's map rows through StationMapQuery and hands each line code to
 * setStationIcon, which takes its list of end codes from addRouteCodes. Favourite state lives
 * outside this class, in MyFavoriteState or the shared StationInfo.favoriteState, and
 * queryRoutePrices reads the routeprice table through DatabaseHelper.
 */
package tw.com.callanex.isf.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;
import android.net.http.SslError;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

import tw.com.callanex.is.androideng.R;
import tw.com.callanex.isf.Entity.STMAP;
import tw.com.callanex.isf.DatabaseHelper;
import tw.com.callanex.isf.MyFavoriteState;
import tw.com.callanex.isf.NewMainActivity;
import tw.com.callanex.isf.StationItem;
import tw.com.callanex.isf.dao.StationMapQuery;
import tw.com.callanex.isf.ticket.StationInfo;

/**
 * Holds only static members and static tables, so callers use it without creating an instance.
 */
public class IsfUtil {

    /**
     * <p> 以兩點的經緯度計算出兩點的直線距離（單位：公尺）</p>
     * <p> Calculate distance between two points in latitude and longitude</p>
     *
     * @param p1 第一點座標
     * @param p2 第二點座標
     * @return 兩點的直線距離（單位：公尺）
     */
    public static double distance(GeoPoint p1, GeoPoint p2) {
        // getX is read as latitude and getY as longitude, both held as degrees times one million,
        // so a stored 25033000 becomes 25.033 degrees.
        double lat1 = p1.getX() / 1E6,
                lon1 = p1.getY() / 1E6,
                lat2 = p2.getX() / 1E6,
                lon2 = p2.getY() / 1E6;

        // Mean Earth radius in metres, which makes the returned distance come out in metres too.
        double R = 6371000;

        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);

        // Haversine formula: a is the squared half-chord between the points and c the central
        // angle in radians. Worked case: two points one degree of latitude apart on the same
        // meridian give dLat 0.017453, a about 0.0000762, c about 0.017453 and d about 111195
        // metres.
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);

        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

        double d = R * c;
        return d;
    }

    /**
     * 資料流進行複製
     */
    public static void copyStream(InputStream input, OutputStream output) {
        try {
            // Copies in 1 KB chunks until read returns -1. The first exception ends the copy and is
            // passed on to the caller, and neither stream is closed here.
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = input.read(buffer, 0, buffer.length)) != -1)
                output.write(buffer, 0, bytesRead);
        } catch (Exception e) {
            // Wrapping in RuntimeException means callers need not declare IOException, and the
            // original exception is kept as the cause.
            throw new RuntimeException(e);
        }
    }

    /**
     * 將xml文字轉換成xml物件
     */
    public static Element parseXml(String xmlstring) {
        // Null or empty text returns null before any parser is built.
        if (xmlstring == null || xmlstring.length() <= 0)
            return null;

        Document doc = null;
        DocumentBuilder db = null;

        InputStream is = null;
        try {
            is = new ByteArrayInputStream(xmlstring.getBytes());

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // 不載入外部實體
            try {
                // Both setFeature calls share one try, so if the parser rejects the first feature
                // the second is never attempted.
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException e) {
                // 此 parser 不支援這些設定
            }
            db = dbf.newDocumentBuilder();
        } catch (ParserConfigurationException e1) {
            e1.printStackTrace();
        }

        try {
            doc = db.parse(is);
        } catch (SAXException e2) {
            e2.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }

        // Close
        try {
            // The byte stream is closed whether or not parsing succeeded.
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Text that does not parse gives null, as empty text does.
        if (doc == null)
            return null;
        // Only the root element is handed back, and the Document is not kept anywhere.
        return doc.getDocumentElement();
    }

    /**
     * 依據Access目前狀態,取得對應的圖示資源
     */
    public static int getAccessIcon(String access) {
        // The map is rebuilt on every call. Its keys are the word for single in Chinese and
        // English, exits 1 to 10 plus 1A and 2A, M1 to M8, and P.
        HashMap<String, Integer> map = new HashMap<String, Integer>();
        map.put("單一", R.drawable.access_single);
        map.put("Single", R.drawable.access_single);
        map.put("1", R.drawable.accessimg01);
        map.put("1A", R.drawable.accessimg01a);
        map.put("2", R.drawable.accessimg02);
        map.put("2A", R.drawable.accessimg02a);
        map.put("3", R.drawable.accessimg03);
        map.put("4", R.drawable.accessimg04);
        map.put("5", R.drawable.accessimg05);
        map.put("6", R.drawable.accessimg06);
        map.put("7", R.drawable.accessimg07);
        map.put("8", R.drawable.accessimg08);
        map.put("9", R.drawable.accessimg09);
        map.put("10", R.drawable.accessimg10);
        map.put("M1", R.drawable.disableextm1);
        map.put("M2", R.drawable.disableextm2);
        map.put("M3", R.drawable.disableextm3);
        map.put("M4", R.drawable.disableextm4);
        map.put("M5", R.drawable.disableextm5);
        map.put("M6", R.drawable.disableextm6);
        map.put("M7", R.drawable.disableextm7);
        map.put("M8", R.drawable.disableextm8);
        map.put("P", R.drawable.pao);

        try {
            // The words Exit and 出口 are stripped and the rest trimmed, so "Exit 2A" looks up "2A"
            // and yields accessimg02a. An unknown key gives a null Integer whose unboxing to int
            // throws NullPointerException, as does a null argument; both are caught and 0 is
            // returned.
            return map.get(access.replace("Exit", "").replace("出口", "").trim());
        } catch (Exception ex) {
        }
        return 0;
    }

    /**
     * Sets up a WebView to run scripts, use DOM storage and report location. Caching is off, so
     * each load goes to the network, and mixed HTTP and HTTPS content follows the compatibility
     * mode.
     */
    public static void setupWebView(WebView wv, Context context) {
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setDomStorageEnabled(true);
        wv.getSettings().setGeolocationEnabled(true);
        wv.getSettings().setAppCacheEnabled(false);
        wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        wv.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onGeolocationPermissionsShowPrompt(
                    String origin,
                    GeolocationPermissions.Callback callback
            ) {
                // Every origin is granted geolocation, and the final false means the grant is not
                // remembered, so this callback runs again on later requests.
                callback.invoke(origin, true, false);
            }
        });
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(
                    WebView view,
                    WebResourceRequest request,
                    WebResourceError error
            ) {
                // Both overrides only call super, so load errors and SSL errors keep the default
                // WebViewClient handling, which for SSL errors cancels the load.
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedSslError(
                    WebView view,
                    SslErrorHandler handler,
                    SslError error
            ) {
                super.onReceivedSslError(view, handler, error);
            }
        });
    }

    /**
     * @param context     視景
     * @param imageStar   我的最愛的星星ImageView
     * @param myFav       MyFavorite 物件
     * @param stationCode 目前車站代號
     */
    public static void bindFavoriteStar(
            Context context,
            ImageView imageStar,
            MyFavoriteState myFav,
            String stationCode
    ) {
        // The star is made visible and its image matches the current state before any click.
        imageStar.setVisibility(View.VISIBLE);
        if (myFav.isFavorite(stationCode)) {
            imageStar.setImageResource(R.drawable.btn_star_big_on_pressed);
        } else {
            imageStar.setImageResource(R.drawable.btn_star_big_off_pressed);
        }
        imageStar.setOnClickListener(p1 -> {
            // State is read again at click time rather than captured at binding, so a change made
            // elsewhere since then decides whether this click adds or removes.
            if (myFav.isFavorite(stationCode)) {
                myFav.removeFavorite(stationCode);
                imageStar.setImageResource(R.drawable.btn_star_big_off_pressed);
                Toast.makeText(context, "Remove from my favorite station",
                        Toast.LENGTH_SHORT).show();
            } else {
                myFav.addFavorite(stationCode);
                imageStar.setImageResource(R.drawable.btn_star_big_on_pressed);
                Toast.makeText(context, "Add to my favorite station",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 將路線字串切割成array
     */
    public static ArrayList<String> splitRoute(String route) {
        // Splits on every hyphen without trimming: "001-002-010" gives three items, "001--002"
        // gives an empty middle item, and trailing hyphens are dropped by split. Copying into an
        // ArrayList makes the fixed-size Arrays.asList view growable.
        ArrayList<String> routes = new ArrayList<String>();
        routes.addAll(Arrays.asList(route.split("-")));
        return routes;
    }

    /**
     * 取得我的最愛清單
     *
     * @return 如果沒有任何我的最愛,則傳回null
     */
    public static ArrayList<StationItem> getFavoriteList(Context context) {
        // A null filter keeps every favourite, so this yields the whole list or null.
        return filterFavorites(context, null);
    }

    /**
     * 依條件進行篩選我的最愛清單
     *
     * @param filter   若輸入值為 null 或 長度為0,表示不進行filter,相當於不設條件
     * @return 如果沒有任何我的最愛, 或篩選結果為空, 則傳回null
     **/
    public static ArrayList<StationItem> filterFavorites(Context context, String filter) {
        // Station ids come from getFavoriteStations on a MyFavoriteState created for this call.
        MyFavoriteState myFav = new MyFavoriteState();
        ArrayList<StationInfo> stationInfos = myFav.getFavoriteStations();
        if (stationInfos == null || stationInfos.size() <= 0)
            return null;
        else {
            ArrayList<StationItem> result = new ArrayList<StationItem>();

            for (StationInfo station : stationInfos) {
                // Matching is a substring test on the id: filter "04" keeps "048" and "047" but
                // not "128". An empty filter matches every id, since indexOf of an empty string is
                // 0.
                if (filter == null || station.stationId.indexOf(filter) >= 0)
                    result.add(new StationItem(station.stationId));
            }

            // An empty result becomes null, so callers test for null rather than for size.
            return result.size() > 0 ? result : null;
        }
    }

    /**
     * 將  dp 轉換為 pixels
     *
     * @return int - pixels 大小
     */
    public static int dpToPx(Resources res, int dp) {

        // applyDimension multiplies by the display density and the cast truncates: 10 dp at
        // density 1.5 gives 15 px, and 1 dp at 2.625 gives 2 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());

    }

    public static boolean isTouchExplorationOn(Context context) {
        // 取得系統的輔助管理工具
        AccessibilityManager manager =
                (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);

        // 回傳是否開啟Touch Exploration模式
        if (manager.isTouchExplorationEnabled())
            return true;
        else
            return false;
    }

    /**
     * 將圖片轉換成bitmap
     * <br><br>
     * convert picture to bitmap and fit the size
     * @param picture 圖片
     * @return bitmap
     */
    public static Bitmap pictureToBitmap(Picture picture) {
        // The bitmap takes the picture's own width and height through the drawable's intrinsic
        // size; a picture with zero width or height makes createBitmap throw
        // IllegalArgumentException.
        PictureDrawable pictureDrawable = new PictureDrawable(picture);
        Log.d("image size", pictureDrawable.getIntrinsicWidth() + "," + pictureDrawable.getIntrinsicHeight());

        // runFinalization runs pending finalizers before the bitmap is allocated.
        System.runFinalization();
        // RGB_565 stores two bytes per pixel and has no alpha channel, so areas the picture leaves
        // transparent stay black.
        Bitmap bitmap = Bitmap.createBitmap(pictureDrawable.getIntrinsicWidth(), pictureDrawable.getIntrinsicHeight(),
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawPicture(pictureDrawable.getPicture());

        return bitmap;
    }

    /**
     * 取得線路尾車票所需資訊
     *
     * @param route 路線字串,如:001-...-010
     * @param context 上下文
     * @return 內容為回傳車站. 如果無法解讀內容, 則傳回null
     */
    public static StationInfo ticketForRouteTail(String route, Context context) {
        StationInfo exit = null;

        // The route is trimmed as a whole and split on hyphens; the ids themselves are not
        // trimmed, unlike in the two head variants.
        String[] parts = route.trim().split("-");

        if (parts.length >= 2) {
            // The last two ids give the direction of travel at the end of the route.
            String destStationId = parts[parts.length - 1];
            String lastStationId = parts[parts.length - 2];

            // 比對站與站順序,再判斷終點站
            for (String[] lineWay : IsfUtil.lineSequences) {
                ArrayList<String> tmpLine = new ArrayList<String>(Arrays.asList(lineWay));
                // Sequences are tried in table order, and the first one holding both ids decides;
                // later sequences with the same pair are never consulted. Worked case: a route
                // ending "-046-045" first matches the second sequence, where 045 sits at index 3
                // after 046 at index 2, so the station for that sequence's last id, 128, is
                // returned.
                if (tmpLine.contains(destStationId) && tmpLine.contains(lastStationId)) {
                    // If the destination lies after the previous stop, travel runs toward the
                    // sequence's last element, otherwise toward its first; a repeated id gives
                    // equal indexes and so the first element.
                    if (tmpLine.indexOf(destStationId) > tmpLine.indexOf(lastStationId))
                        exit = StationInfo.fromIdWithContext(tmpLine.get(tmpLine.size() - 1), context);
                    else
                        exit = StationInfo.fromIdWithContext(tmpLine.get(0), context);

                    return exit;
                }
            }
        }

        // Null when the route has fewer than two ids or no sequence holds both of them.
        return exit;
    }

    /**
     * 取得線路頭車票所需資訊<br><br>
     * Get information for head ticket.
     *
     * @param route 路線字串<br>
     *              route string
     * @return 內容為行駛方向的終點站<br>
     * Terminal station in the travel direction;<br>
     * 如果無法解讀內容, 則傳回null<br>
     * return null, if unreadable.
     */
    public static StationInfo ticketForRouteHead(String route) {
        StationInfo exit = null;

        // Unlike the tail variant, each id is trimmed, so spaces around the hyphens still match.
        String[] parts = route.trim().split("-");

        if (parts.length >= 2) {
            String firstStationId = parts[0].trim();
            String nextStationId = parts[1].trim();

            // 比對站與站順序,再判斷行駛方向的終點站
            for (String[] lineWay : IsfUtil.lineSequences) {
                ArrayList<String> tmpLine = new ArrayList<String>(Arrays.asList(lineWay));
                if (tmpLine.contains(firstStationId) && tmpLine.contains(nextStationId)) {
                    // If the first stop sits later in the sequence than the next one, travel runs
                    // toward index 0, otherwise toward the end. With "045-046", the second
                    // sequence has 045 at 3 and 046 at 2, so its first id, 048, is returned; a
                    // repeated id picks the last element.
                    if (tmpLine.indexOf(firstStationId) > tmpLine.indexOf(nextStationId))
                        exit = StationInfo.fromId(tmpLine.get(0));
                    else
                        exit = StationInfo.fromId(tmpLine.get(tmpLine.size() - 1));

                    return exit;
                }
            }
        }

        return exit;
    }

    /**
     * Same direction rule as ticketForRouteHead, with the station built through fromIdWithContext.
     */
    public static StationInfo ticketForRouteHeadWithContext(String route, Context context) {
        StationInfo exit = null;

        String[] parts = route.trim().split("-");

        if (parts.length >= 2) {
            String firstStationId = parts[0].trim();
            String nextStationId = parts[1].trim();

            // 比對站與站順序,再判斷行駛方向的終點站
            for (String[] lineWay : IsfUtil.lineSequences) {
                ArrayList<String> tmpLine = new ArrayList<String>(Arrays.asList(lineWay));
                if (tmpLine.contains(firstStationId) && tmpLine.contains(nextStationId)) {
                    if (tmpLine.indexOf(firstStationId) > tmpLine.indexOf(nextStationId))
                        exit = StationInfo.fromIdWithContext(tmpLine.get(0), context);
                    else
                        exit = StationInfo.fromIdWithContext(tmpLine.get(tmpLine.size() - 1), context);

                    return exit;
                }
            }
        }

        return exit;
    }

    /**
     * +設定站名名稱,路線名稱,圖示名稱
     *
     * @param activity     目前Activity
     * @param viewTop      車站上方的Layout物件
     * @param stationCode  車站代碼
     * @param favoriteFlag 是否在插入我的最愛圖示
     */
    public static void bindStationHeader(
            Activity activity,
            View viewTop,
            String stationCode,
            boolean favoriteFlag
    ) {
        // The map query runs on the application context from MyFavoriteState, while icons, toasts
        // and the home intent use the activity's base context.
        final Context context = MyFavoriteState.getAppContext();
        StationMapQuery query = new StationMapQuery(context);
        //取得指定車站的代碼資料物件
        ArrayList<STMAP> dMAPs = query.getStationMapsBySid(stationCode);
        // Row 0 is read without a check for the English name, so the station must have at least
        // one map row.
        int TypeCount = dMAPs.size();//共幾条运输路线

        //station header
        TextView tv_STN = viewTop.findViewById(R.id.tv_STN);
        tv_STN.setText(dMAPs.get(0).getStation_EName());

        View ll_sticon1 = viewTop.findViewById(R.id.ll_sticon1);
        View ll_sticon2 = viewTop.findViewById(R.id.ll_sticon2);

        // These are the same two views as ll_sticon1 and ll_sticon2, fetched again with the
        // LinearLayout type that setStationIcon takes.
        LinearLayout tv_STLine1 = viewTop.findViewById(R.id.ll_sticon1);
        LinearLayout tv_STLine2 = viewTop.findViewById(R.id.ll_sticon2);

        TextView tv_STColor1 = ll_sticon1.findViewById(R.id.tv_STColor1);
        TextView tv_STCode1 = ll_sticon1.findViewById(R.id.tv_STCode1);

        TextView tv_STColor2 = ll_sticon2.findViewById(R.id.tv_STColor2);
        TextView tv_STCode2 = ll_sticon2.findViewById(R.id.tv_STCode2);

        // With one row the icon goes in the second slot and the first is made INVISIBLE, which
        // keeps its space in the layout. With two rows both slots are filled in row order, and any
        // other count leaves both slots as the layout defines them.
        if (TypeCount == 1) {
            //路線1
            IsfUtil.setStationIcon(activity.getBaseContext(), tv_STLine2, tv_STColor2, tv_STCode2, dMAPs.get(0).getSTCode());

            tv_STLine1.setVisibility(View.INVISIBLE);
        } else if (TypeCount == 2) {
            //路線1
            IsfUtil.setStationIcon(activity.getBaseContext(), tv_STLine1, tv_STColor1, tv_STCode1, dMAPs.get(0).getSTCode());

            //路線2
            IsfUtil.setStationIcon(activity.getBaseContext(), tv_STLine2, tv_STColor2, tv_STCode2, dMAPs.get(1).getSTCode());
        }

        ImageView ivStar = viewTop.findViewById(R.id.imageStar);

        if (favoriteFlag) {
            //我的最愛在有開啟才顯示
            ivStar.setVisibility(View.VISIBLE);

            // This reads the shared StationInfo.favoriteState, not a MyFavoriteState passed in as
            // bindFavoriteStar takes.
            if (StationInfo.favoriteState.isFavorite(stationCode))
                ivStar.setImageResource(R.drawable.btn_star_big_on_pressed);
            else
                ivStar.setImageResource(R.drawable.btn_star_big_off_pressed);

            ivStar.setOnClickListener(v -> {
                // State is read again on each click, so the toggle follows whatever the shared
                // state holds at that moment.
                if (StationInfo.favoriteState.isFavorite(stationCode)) {
                    StationInfo.favoriteState.removeFavorite(stationCode);
                    ivStar.setImageResource(R.drawable.btn_star_big_off_pressed);

                    Toast.makeText(activity.getBaseContext(), "Remove to my favorite."
                            , Toast.LENGTH_SHORT).show();
                } else {
                    StationInfo.favoriteState.addFavorite(stationCode);
                    ivStar.setImageResource(R.drawable.btn_star_big_on_pressed);

                    Toast.makeText(activity.getBaseContext(), "Add to my favorite."
                            , Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the star's space, so the header keeps the same
            // layout either way.
            ivStar.setVisibility(View.INVISIBLE);
        }

        // add event
        // ImageButton Setting
        ImageView back = viewTop.findViewById(R.id.imageButton1);
        ImageView home = viewTop.findViewById(R.id.imageButton2);

        back.setOnClickListener(v -> {
                // Back only finishes this activity.
                activity.finish();
        });

        home.setOnClickListener(v -> {
                Intent it = new Intent(activity.getBaseContext(), NewMainActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, if NewMainActivity is already in the task, the
                // activities above it are finished rather than a new copy being stacked on top.
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(it);
        });
    }

    /**
     * Pairs a substring to look for in a station code with the line label to show and the default
     * background drawable. Equality and hash cover all three fields.
     */
    public static class IconBackground {

        public IconBackground(String code, String lineType, int iconRes) {
            this.code = code;
            this.lineType = lineType;
            this.iconRes = iconRes;
        }

        /**
         * canEqual lets a subclass refuse equality with a plain IconBackground; equals asks the
         * other side too, which keeps the relation symmetric.
         */
        protected boolean canEqual(final Object other) {
            return other instanceof IconBackground;
        }

        public String code;
        public String lineType;
        public int iconRes;

        public String getCode() {
            return this.code;
        }

        public String getLineType() {
            return this.lineType;
        }

        public int getIconRes() {
            return this.iconRes;
        }

        @Override
        public boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof IconBackground)) return false;
            final IconBackground other = (IconBackground) o;
            if (!other.canEqual((Object) this)) return false;
            if (this.getIconRes() != other.getIconRes()) return false;
            final Object this$code = this.getCode();
            final Object other$code = other.getCode();
            if (this$code == null ? other$code != null : !this$code.equals(other$code)) return false;
            final Object this$lineType = this.getLineType();
            final Object other$lineType = other.getLineType();
            if (this$lineType == null ? other$lineType != null : !this$lineType.equals(other$lineType))
                return false;
            return true;
        }

        @Override
        public int hashCode() {
            // Each field is folded in with multiplier 59, and a null string contributes 43 in its
            // place.
            final int PRIME = 59;
            int result = 1;
            result = result * PRIME + this.getIconRes();
            final Object $code = this.getCode();
            result = result * PRIME + ($code == null ? 43 : $code.hashCode());
            final Object $lineType = this.getLineType();
            result = result * PRIME + ($lineType == null ? 43 : $lineType.hashCode());
            return result;
        }

        @Override
        public String toString() {
            return "TrtcUtil.iconBackground(Code=" + this.getCode() + ", lineType=" + this.getLineType() + ", pID=" + this.getIconRes() + ")";
        }
    }

    static String[][] stationCodes = new String[][]{
            {
                    "048", "047", "046", "045", "041", "134", "089", "132", "131", "130", "055", "128", "178", "177", "176", "175", "174"
            }, {
            "048", "047", "046", "045", "041", "134", "089", "132", "131", "130", "055", "128", "127", "126", "125", "124", "123", "122", "121", "180", "179"
    }
    };

    /**
     * +線路-車站沿線順序
     * <br><br>
     * Sequence for route and stations.
     */
    static String[][] lineSequences = new String[][]{
            {
                    "031", "030", "029", "028", "027", "026", "025", "024", "023", "022", "021", "007", "008", "009", "010", "011", "012", "013", "014", "015", "016", "017", "018", "019"
            },
            {
                    "048", "047", "046", "045", "041", "134", "089", "132", "131", "130", "055", "128"
            },
            {
                    "071", "070", "069", "068", "067", "066", "064", "063", "062", "061", "060", "059", "058", "057", "056", "055", "054", "053", "051", "050", "042", "134", "103", "011", "101", "100", "099"
            },
            {
                    "111", "110", "109", "009", "132", "053", "105", "086", "043", "042", "041", "040", "039", "038", "037", "036", "035", "034", "033"
            },
            {
                    "048", "047", "046", "045", "041", "134", "089", "132", "131", "130", "055", "128", "178", "177", "176", "175", "174"
            }, {
            "048", "047", "046", "045", "041", "134", "089", "132", "131", "130", "055", "128", "127", "126", "125", "124", "123", "122", "121", "180", "179"
    }, {
            "031", "097", "096", "095", "094", "093", "092", "091", "010", "089", "088", "051", "086", "085", "084", "083", "082", "081", "080", "079", "078", "077", "076"
    }, {
            "036", "201", "202", "203", "047", "205", "206", "207", "208", "209", "210", "123", "212", "213"
    }, {
            "064", "065"
    }, {
            "035", "032"
    },
            {
                    "210", "083"
            },
            {
                    "083", "210"
            },
            {
                    "209", "082"
            },
            {
                    "082", "209"
            }

    };

    /**
     * 取得站名前的設定icon和背景<br><br>
     * Set icon and background for the station
     *
     * @param context
     * @param tv_STLine LinearLayout
     * @param tv_STColor TextView
     * @param tv_STName TextView
     * @param ps        stationCode
     */
    public static void setStationIcon(Context context, LinearLayout tv_STLine, TextView tv_STColor, TextView tv_STName, String ps) {
        // Candidates are tried in list order and the first whose code occurs in ps wins. So R22A
        // and G03A come before R and G, and BL and BR come before R, which makes "BR24" match BR,
        // not R. Matching is case-sensitive.
        List<IconBackground> iconBackgrounds = new ArrayList<>();
        List<String> strings = new ArrayList<>();
        addRouteCodes(strings);
        iconBackgrounds.add(new IconBackground("R22A", "R", R.drawable.icon_st_p));
        iconBackgrounds.add(new IconBackground("G03A", "G", R.drawable.icon_st_lg));
        iconBackgrounds.add(new IconBackground("BL", "BL", R.drawable.icon_st_bl));
        iconBackgrounds.add(new IconBackground("BR", "BR", R.drawable.icon_st_br));
        iconBackgrounds.add(new IconBackground("O", "O", R.drawable.icon_st_o));
        iconBackgrounds.add(new IconBackground("G", "G", R.drawable.icon_st_g));
        iconBackgrounds.add(new IconBackground("Y", "Y", R.drawable.icon_st_y));
        iconBackgrounds.add(new IconBackground("R", "R", R.drawable.icon_st_r));

        for (IconBackground iconBackground : iconBackgrounds) {
            if (ps.contains(iconBackground.code)) {
                // Codes found, in lower case, in the addRouteCodes list get an end-style
                // background and white text, except R22A, G03A, O and Y, which switch back to
                // black. Example: "BL23" matches BL and "bl23" is listed, so it gets
                // icon_st_bl_end with white text.
                if (strings.contains(ps.toLowerCase())) {
                    tv_STColor.setTextColor(context.getResources().getColor(R.color.white));
                    tv_STName.setTextColor(context.getResources().getColor(R.color.white));

                    if (ps.contains("R22A")) {
                        tv_STColor.setTextColor(context.getResources().getColor(R.color.black));
                        tv_STName.setTextColor(context.getResources().getColor(R.color.black));
                        tv_STLine.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_st_p));
                    } else if (ps.contains("G03A")) {
                        tv_STColor.setTextColor(context.getResources().getColor(R.color.black));
                        tv_STName.setTextColor(context.getResources().getColor(R.color.black));
                        tv_STLine.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_st_lg));
                    } else if (ps.contains("BL")) {
                        tv_STLine.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_st_bl_end));
                    } else if (ps.contains("BR")) {
                        tv_STLine.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_st_br_end));
                    } else if (ps.contains("R")) {
                        tv_STLine.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_st_r_end));
                    } else if (ps.contains("O")) {
                        tv_STColor.setTextColor(context.getResources().getColor(R.color.black));
                        tv_STName.setTextColor(context.getResources().getColor(R.color.black));
                        tv_STLine.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_st_o_end));
                    } else if (ps.contains("G")) {
                        tv_STLine.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_st_g_end));
                    } else if (ps.contains("Y")) {
                        tv_STColor.setTextColor(context.getResources().getColor(R.color.black));
                        tv_STName.setTextColor(context.getResources().getColor(R.color.black));
                        tv_STLine.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_st_y_end));
                    }
                } else {
                    // Any other matched code gets black text and the candidate's own drawable, so
                    // "G05" matches G and gets icon_st_g.
                    tv_STColor.setTextColor(context.getResources().getColor(R.color.black));
                    tv_STName.setTextColor(context.getResources().getColor(R.color.black));
                    tv_STLine.setBackground(ContextCompat.getDrawable(context, iconBackground.iconRes));
                }

                // The first label shows the line type and the second the code with every
                // occurrence of that type removed: "R22A" shows "R" and "22A", and "BL23" shows
                // "BL" and "23". A code that matches no candidate leaves all three views
                // unchanged.
                tv_STColor.setText(iconBackground.lineType);
                tv_STName.setText(ps.replace(iconBackground.lineType, ""));
                break;
            }
        }
    }

    /**
     * Lower-case codes that setStationIcon draws with end-style backgrounds; the list is rebuilt
     * on every call.
     */
    private static void addRouteCodes(List<String> strings) {
        strings.add("r22a");
        strings.add("g03a");
        strings.add("r28");
        strings.add("r02");
        strings.add("bl01");
        strings.add("bl23");
        strings.add("br24");
        strings.add("br01");
        strings.add("g01");
        strings.add("g19");
        strings.add("o01");
        strings.add("o21");
        strings.add("y20");
        strings.add("y07");
    }

    /**
     * +設定站名前的icon圖片
     *
     * @param sid       stationCode
     * @param imgView2  ImageView
     * @param imgView1  ImageView
     * @param activity  Activity
     */
    public static void setStationIconImages(String sid, ImageView imgView2, ImageView imgView1,
                                            Context activity) {
        StationMapQuery query = new StationMapQuery(activity);
        //取得指定車站的代碼資料物件
        ArrayList<STMAP> dMAPs = query.getStationMapsBySid(sid);
        // A null result leaves both image views untouched.
        if (dMAPs == null) {
            return;
        }
        int count = dMAPs.size();
        switch (count) {
            case 1:
                // Drawable names are "sticon_" plus the lower-cased code, so "BL12" looks up
                // sticon_bl12; getIdentifier returns 0 when no such drawable exists.
                String iconName1 = "sticon_" + dMAPs.get(0).getSTCode().toLowerCase();
                imgView1.setImageResource(activity.getResources().getIdentifier(iconName1, "drawable", activity.getPackageName()));
                imgView1.setVisibility(View.VISIBLE);
                imgView2.setVisibility(View.GONE);
                break;
            case 2:
                String iconName1_1 = "sticon_" + dMAPs.get(0).getSTCode().toLowerCase();
                String iconName1_2 = "sticon_" + dMAPs.get(1).getSTCode().toLowerCase();
                imgView1.setImageResource(activity.getResources().getIdentifier(iconName1_1, "drawable", activity.getPackageName()));
                imgView1.setVisibility(View.VISIBLE);
                imgView2.setImageResource(activity.getResources().getIdentifier(iconName1_2, "drawable", activity.getPackageName()));
                imgView2.setVisibility(View.VISIBLE);
                break;
            // Zero rows, or more than two, hide both views.
            default:
                imgView1.setVisibility(View.GONE);
                imgView2.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * +查詢起點ID至各站的票價或時間
     * <br><br>
     * Check the prices between stations for different ticket type.
     *
     * @param from          目前站, 以起站費放入hashmap
     * @param context       上下文
     * @param type0_5       要查詢的票別, 預設查詢的對象為 shorttime (Y)
     *
     *                      <br> 0: 查詢全票錢
     *                      <br> 1: 查詢票卡價格
     *                      <br> 2: 查詢優待票錢
     *                      <br> 3: 查詢全票錢
     *                      <br> 4: 查詢各站時間
     *
     *
     * @return HashMap<StationInfo, Integer> 包含起始站的站與價格
     */
    public static HashMap<StationInfo, Integer> queryRoutePrices(StationInfo from, Context context,
                                                                 int type0_5
    ) {
        String sids = from.stationId;
        int price = 0;
        DatabaseHelper DBHelper = new DatabaseHelper(context);
        DBHelper.openMainDb();

        SQLiteDatabase database = DBHelper.database;

        String tableRouteTime = "routeprice";

        // Only rows whose entry is the start station and whose SHORTTIME is 'Y' are read, in
        // ascending TIME. In this projection the indexes are 0 EntryStation, 1 ExitStation, 2
        // FULLPRICE, 3 CARDPRICE, 4 DISCOUNT and 5 TIME, and the switch below picks one by number.
        Cursor cursor = database.query(
                tableRouteTime,
                new String[]{
                        "EntryStation", "ExitStation", "FULLPRICE", "CARDPRICE", "DISCOUNT", "TIME"
                },
                //欄位
                "ENTRYSTATION=? and SHORTTIME='Y'",
                //where, no where if null
                new String[]{String.valueOf(from.stationId)}, //whereArgs,
                null, //groupBy,
                null, //having,
                "TIME ASC"  //orderBy
        );

        HashMap<StationInfo, Integer> resultHashMap = new HashMap<StationInfo, Integer>();
        StationInfo station = null;
        // type is the column index read for each row, and frontPrice is the value stored for the
        // start station itself. Both defaults match case 0, so 3 and any unlisted value behave
        // like 0.
        int type = 2;
        int frontPrice = 20;//起站費

        switch (type0_5) {
            case 0:	//查詢全票錢
                type = 2;
                frontPrice = 20;
                break;

            case 1:	//查詢票卡價格
                type = 3;
                frontPrice = 16;
                break;

            case 3:	//查詢全票錢
                frontPrice = 20;
                type = 2;
                break;

            case 2:	//查詢優待票錢
                frontPrice = 8;
                type = 4;
                break;

            case 4:	//查詢各站時間
                type = 5;
                frontPrice = 0;
                break;
            default:
                break;
        }

        while (cursor.moveToNext()) {
            station = StationInfo.fromIdWithContext(cursor.getString(1), context);

            price = cursor.getInt(type);
            // For type 4 the TIME value is divided by 60 and rounded up: 150 becomes 3, 120 stays
            // 2, and 1 becomes 1.
            if (type0_5 == 4) {
                // time
                double fixPrice = price / 60.0;
                price = (int) Math.ceil(fixPrice);
            }

            // Rows whose exit id gives no StationInfo are dropped.
            if (station != null)
                resultHashMap.put(station, price);
        }
        // The start station is added after all rows, with frontPrice: 20 for types 0 and 3, 16 for
        // 1, 8 for 2 and 0 for 4.
        resultHashMap.put(from, frontPrice);

        //關閉cursor
        cursor.close();
        //數據庫關閉
        database.close();
        return resultHashMap;
    }

    /**
     * <p>
     * 將字串中的數字進行帶空格格式化 <br/> String format for adding space between digits</p>
     *
     * @param text 原本站名
     * @return 格式化後字串
     */
    public static String separateDigits(String text) {
        // A space goes before each run of digits and before the first non-digit after it.
        // "Taipei101Mall" becomes "Taipei 101 Mall", "A1" becomes "A 1", and "12AB" becomes " 12
        // AB" with a leading space; existing spaces are kept, so "No 5" gives "No  5".
        StringBuilder sb = new StringBuilder();
        boolean isNumber = false;
        for (char c : text.toCharArray()) {
            String v = String.valueOf(c);
            // The pattern matches a single ASCII digit, so full-width digits count as non-digits.
            if (v.matches("[0-9]")) {
                if (isNumber) {
                    sb.append(v);
                } else {
                    sb.append(' ');
                    sb.append(v);
                    isNumber = true;
                }
            } else {
                if (isNumber) {
                    sb.append(' ');
                    sb.append(v);
                    isNumber = false;
                } else {
                    sb.append(v);
                }
            }
        }
        return sb.toString();
    }
}
