/*
 * Shows a zoomable route map on which the user taps stations. Depending on which of eight mode
 * buttons is active, a tap shows numbers per station, opens travel information between two
 * stations, or opens station and transfer details. buildMapPicture records the base bitmap plus
 * mode-specific labels into a Picture, which is turned into a bitmap for an OverlayImageView.
 * refreshMap rebuilds that image whenever the mode or selection changes and keeps the current pan
 * and zoom. A TickerThread posts a message every refreshIntervalMs to a main-thread Handler that
 * invalidates the view, so the overlay draw callback can paint animated circles over the selected
 * stations. Taps are converted to map coordinates, resolved to a station, and drive departStation,
 * destStation and the launch of detail activities, while startScan and stopScan tie the ticker to
 * onResume and onPause.
 */
package tw.com.callanex.isf.ticket;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

import tw.com.callanex.is.androideng.R;
import tw.com.callanex.isf.DatabaseHelper;
import tw.com.callanex.isf.MyFavoriteState;
import tw.com.callanex.isf.st_frame;
import tw.com.callanex.isf.util.IntentHelper;
import tw.com.callanex.isf.util.IsfUtil;
import tw.com.callanex.isf.util.LogUploader;
import tw.com.callanex.isf.util.OverlayImageView;
import tw.com.callanex.isf.util.PolygonHitTester;

/**
 * Serves as its map view's touch listener, as the overlay passed to mapView.setOverlay, and as a
 * dialog button listener whose two buttons either keep the destination as the next departure or
 * open the route info screen.
 */
public class TicketPriceMapActivity extends Activity implements OnTouchListener, MatrixDrawable,
        DialogInterface.OnClickListener {
    /**
     * Current mode, set by onCreate and the button handlers: 0 full fare, 1 card, 2 discount, 4
     * time, 5 transfer, 6 station, 7 price, 8 bicycle. Checks rely on this order: mode < 5 means
     * numbers are drawn per station, and mode < 7 means one tap picks the station.
     */
    private int mode = 6;
    /**
     * Cleared when a tap leaves for another screen (route info, the 999 link or the dialog) and
     * set back to true when the mask animation ends. Together with departStation it decides
     * whether that ending also clears the selection.
     */
    private boolean selectionPending = true;
    /**
     * Base label size; count labels use 0.6 of it (16.8 pixels) and the first paint setup uses it
     * divided by 1.5.
     */
    int labelTextSize = 28;
    /**
     * Side in pixels of the cross drawn in bicycle mode, which is centred by subtracting half of
     * it, 24.
     */
    int stationIconSize = 48;
    /**
     * Upper zoom limit, passed to mapView each time its image is set.
     */
    float maxScale = 6.2F;
    private ImageView leftButton;
    private ImageView rightButton;
    private Button bicycleButton;
    private Button priceButton;
    private Button fullFareButton;
    private Button cardButton;
    private Button discountButton;
    private Button timeButton;
    private Button stationButton;
    private Button transferButton;
    private TextView hintText;
    /**
     * Decodes animation frames at their stored pixel size, with no density scaling, and as
     * RGB_565, which takes two bytes per pixel.
     */
    BitmapFactory.Options decodeOptions;
    /**
     * Numbers per station for the current departure and mode. They are refilled in buildMapPicture
     * only while a departure is set.
     */
    private HashMap<StationInfo, Integer> stationCounts;
    Picture mapPicture;
    Canvas mapCanvas;
    Bitmap baseBitmap;
    /**
     * Ticker that drives periodic redraws; it is non-null between startScan and stopScan.
     */
    private TickerThread scanThread;
    StationInfo stationHelper;
    private Handler refreshHandler;
    private StationInfo departStation;
    private StationInfo destStation;
    /**
     * Station the mask animation is centred on. drawMaskAnimation reads it without a null check,
     * so it must be set whenever maskAnimating is true.
     */
    private StationInfo animStation;
    private long downTime = 0L;
    /**
     * Next mask frame to draw, 1 to 7; reset to 1 when the sequence ends.
     */
    private int maskFrame = 1;
    /**
     * Frame counters for the departure and destination circles. Each draw advances them, and the
     * handlers reset animFrameA to 1 to restart the departure animation.
     */
    private int animFrameA = 1;
    private int animFrameB = 1;
    private boolean touchBlocked = false;
    private long lastFrameTime = 0L;
    private boolean maskAnimating = false;
    private boolean iconAnimating = false;
    /**
     * Squared radius, in map pixels, for the nearest-centre fallback in findStationAt. A value of
     * 300 allows about 17.3 pixels.
     */
    private float touchRadiusSq = 300.0F;
    /**
     * Minimum gap between overlay draws that actually paint; see draw.
     */
    private long frameIntervalMs = 100L;
    private boolean hasCyclingIcons = false;
    private int refreshCounter = 0;
    /**
     * Sleep between ticker messages, which gives about 6.25 invalidations per second.
     */
    private long refreshIntervalMs = 160L;
    /**
     * Added to every coordinate parsed in loadStations.
     */
    int offsetX = 0;
    int offsetY = 0;
    OverlayImageView mapView = null;
    /**
     * These maps are static, so the first instance fills them and later instances share them. They
     * hold hit rectangle to station, centre to station, and station id to centre.
     */
    private static HashMap<Point, StationInfo> stationByPoint;
    private static HashMap<PolygonHitTester, StationInfo> stationByArea;
    private static HashMap<String, Point> pointByStationId;
    /**
     * Squared distance, in screen pixels, that a finger may move between down and up and still
     * count as a tap; 300 is about 17.3 pixels.
     */
    private long tapRadiusSq = 300L;
    private DatabaseHelper contextHelper;
    private float lastScale = 0.0F;
    /**
     * Text colours for mode buttons in their normal and highlighted states.
     */
    private int normalTextColor;
    private int selectedTextColor;
    /**
     * Rounded position of the last ACTION_DOWN, compared with the up position to tell taps from
     * drags.
     */
    private float downX;
    private float downY;
    /**
     * Extra factor applied to animation frame size on top of the map zoom.
     */
    private float iconScale = 1.0F;

    /**
     * Order matters here. loadStations fills the lookup tables that drawing and hit testing read,
     * and initMapView creates mapView and the redraw Handler that refreshMap and the ticker use,
     * so both run before any handler is wired.
     */
    public void onCreate(Bundle savedInstanceState) {
        normalTextColor = Color.argb(221, 80, 80, 80);
        selectedTextColor = Color.argb(255, 255, 255, 255);
        setContentView(R.layout.roadmapprice);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        loadStations();
        initMapView();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The starting station from the extras is set after the first picture is built, so it
            // only shows up in later rebuilds and in the overlay circles.
            departStation = StationInfo.fromId(extras.getString("StartStation"));
        }
        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = 1;
        decodeOptions.inScaled = false;
        decodeOptions.inPreferredConfig = Config.RGB_565;
        hintText = findViewById(R.id.tv1);
        hintText.setText("Click Departure Station\non Map");
        hintText.setTextColor(Color.argb(255, 255, 189, 36));
        leftButton = findViewById(R.id.imageButton1);
        rightButton = findViewById(R.id.imageButton2);
        ImageView ttt2 = findViewById(R.id.stationicon1);
        ImageView ttt3 = findViewById(R.id.stationicon2);
        ttt2.setVisibility(View.GONE);
        ttt3.setVisibility(View.GONE);
        leftButton.setOnClickListener((view) -> {
			exitActivity(view);
		});
        rightButton.setOnClickListener((view) -> {
			returnHome(view);
		});
        bicycleButton = findViewById(R.id.bicycle);
        bicycleButton.setOnClickListener((view) -> {
			selectBicycleMode(view);
		});
        priceButton = findViewById(R.id.price);
        priceButton.setOnClickListener((view) -> {
			selectPriceMode(view);
		});
        fullFareButton = findViewById(R.id.full);
        fullFareButton.setOnClickListener((view) -> {
			selectFullFareMode(view);
		});
        cardButton = findViewById(R.id.card);
        cardButton.setOnClickListener((view) -> {
			selectCardMode(view);
		});
        discountButton = findViewById(R.id.discount);
        discountButton.setOnClickListener((view) -> {
			selectDiscountMode(view);
		});
        timeButton = findViewById(R.id.time);
        timeButton.setOnClickListener((view) -> {
			selectTimeMode(view);
		});
        stationButton = findViewById(R.id.station);
        stationButton.setOnClickListener((view) -> {
			selectStationMode(view);
		});
        transferButton = findViewById(R.id.trans);
        transferButton.setOnClickListener((view) -> {
			selectTransferMode(view);
		});
        // Station mode is the starting mode, and its button is shown highlighted.
        resetButtonStyles();
        highlightButton(stationButton);
        mode = 6;
        contextHelper = new DatabaseHelper(this);
        stationHelper = new StationInfo(this);
        super.onCreate(savedInstanceState);
        LogUploader.sendLogAsync(this, "50");
    }

    /**
     * Both navigation buttons only finish the activity.
     */
    private void exitActivity(View v) {
        finish();
    }

    private void returnHome(View v) {
        finish();
    }

    /**
     * Entering bicycle mode clears the departure and zooms to 1.8 before rebuilding, so the
     * picture shows the bicycle markings instead of per-station numbers. Pressing it again while
     * the mode is active only restarts the departure animation counter.
     */
    private void selectBicycleMode(View v) {
        animFrameA = 1;
        if (mode != 8) {
            mapView.setScale(1.8F);
            departStation = null;
            LogUploader.sendLogAsync(this, "52");
            hintText.setText("Passengers Travelling with\n Bicycle in Metro Taipei\n on Holidays");
            highlightButton(bicycleButton);
            mode = 8;
            refreshMap(baseBitmap);
        }

    }

    /**
     * Unlike the other handlers, the highlight and rebuild run even when price mode is already
     * active; only the hint text depends on the mode check.
     */
    private void selectPriceMode(View v) {
        animFrameA = 1;
        if (mode != 7) {
            if (departStation == null) {
                hintText.setText("Click Departure and\n Destination Station");
            } else {
                hintText.setText("Departure Station:\n" + departStation.location);
            }
        }

        highlightButton(priceButton);
        mode = 7;
        refreshMap(baseBitmap);
    }

    /**
     * The full-fare, card, discount and time handlers follow one pattern: send a log, show the
     * departure or a prompt, highlight, set the mode and rebuild, so that buildMapPicture draws
     * the numbers queried for the new mode.
     */
    private void selectFullFareMode(View v) {
        if (mode != 0) {
            animFrameA = 1;
            LogUploader.sendLogAsync(this, "62");
            if (departStation == null) {
                hintText.setText("Click Departure Station\non Map");
            } else {
                hintText.setText(departStation.location);
            }

            highlightButton(fullFareButton);
            mode = 0;
            refreshMap(baseBitmap);
        }

    }

    private void selectCardMode(View v) {
        if (mode != 1) {
            animFrameA = 1;
            LogUploader.sendLogAsync(this, "61");
            if (departStation == null) {
                hintText.setText("Click Departure Station\non Map");
            } else {
                hintText.setText(departStation.location);
            }

            highlightButton(cardButton);
            mode = 1;
            refreshMap(baseBitmap);
        }

    }

    /**
     * animFrameA resets here even when discount mode is already active, unlike in the full-fare
     * and card handlers.
     */
    private void selectDiscountMode(View v) {
        animFrameA = 1;
        if (mode != 2) {
            LogUploader.sendLogAsync(this, "63");
            if (departStation == null) {
                hintText.setText("Click Departure Station\non Map");
            } else {
                hintText.setText(departStation.location);
            }

            highlightButton(discountButton);
            mode = 2;
            refreshMap(baseBitmap);
        }

    }

    private void selectTimeMode(View v) {
        animFrameA = 1;
        if (mode != 4) {
            LogUploader.sendLogAsync(this, "51");
            if (departStation == null) {
                hintText.setText("Click Departure Station\non Map");
            } else {
                hintText.setText(departStation.location);
            }

            // Time mode also shows a short toast each time it is entered.
            Toast toast = Toast.makeText(this,
                    "Travel time between" +
                            " stations does not include waiting time.", Toast.LENGTH_SHORT);
            toast.show();
            highlightButton(timeButton);
            mode = 4;
            refreshMap(baseBitmap);
        }

    }

    /**
     * Entering station mode with a departure already chosen opens that station's detail screen at
     * once, so the earlier choice carries over.
     */
    private void selectStationMode(View v) {
        animFrameA = 1;
        if (mode != 6) {
            if (departStation == null) {
                hintText.setText("Click Station on Map");
            } else {
                hintText.setText(departStation.location);
            }

            highlightButton(stationButton);
            mode = 6;
            refreshMap(baseBitmap);
            if (departStation != null) {
                openStationDetail();
            }
        }

    }

    /**
     * Same as station mode, but a carried-over departure opens the transfer screen.
     */
    private void selectTransferMode(View v) {
        animFrameA = 1;
        if (mode != 5) {
            if (departStation == null) {
                hintText.setText("Click Station on Map");
            } else {
                hintText.setText(departStation.location);
            }

            highlightButton(transferButton);
            mode = 5;
            refreshMap(baseBitmap);
            if (departStation != null) {
                openTransferDetail();
            }
        }

    }

    /**
     * Records the base bitmap plus mode-specific overlays into a Picture the size of the bitmap.
     * In modes below 5 with a departure, each station in stationCounts gets its number, red for
     * the departure and blue for the rest. In mode 8 stations get a cross or a label. In all other
     * cases only the base image is drawn.
     */
    private Picture buildMapPicture(Bitmap icon) {
        Picture pictureA = new Picture();
        Context context = getApplicationContext();
        if (null != departStation) {
            // Re-queried on every rebuild that has a departure, so the numbers always match the
            // current mode.
            stationCounts = IsfUtil.queryRoutePrices(departStation, context, mode);
        }

        Bitmap pictureB = BitmapFactory.decodeResource(this.getResources(), R.drawable.pricecircle);
        // b1 is the cross drawn over stations listed in the nobicycle array.
        Bitmap b1 = BitmapFactory.decodeResource(this.getResources(), R.drawable.red_cross);
        int mapHeight = icon.getHeight();
        int mapWidth = icon.getWidth();
        // Recording at the base bitmap's size lets station coordinates from loadStations be used
        // unchanged.
        mapCanvas = pictureA.beginRecording(mapWidth, mapHeight);
        TextPaint aa = new TextPaint();
        aa.setColor(Color.RED);
        aa.setTextSize((float)labelTextSize / 1.5F);
        Matrix bb = new Matrix();
        mapCanvas.drawBitmap(icon, bb, aa);
        if (departStation != null && mode < 5) {
            Iterator entryIterator = stationCounts.entrySet().iterator();

            while (entryIterator.hasNext()) {
                Entry e = (Entry)entryIterator.next();
                StationInfo station = (StationInfo)e.getKey();
                Integer count = (Integer)e.getValue();
                // Each station returned by the query needs an entry in pointByStationId, because
                // point is dereferenced without a check.
                Point point = (Point)pointByStationId.get(station.stationId);
                if (station.stationId.equals(departStation.stationId)) {
                    aa.setColor(Color.RED);
                } else {
                    aa.setColor(Color.BLUE);
                }

                aa.setTextSize((float)labelTextSize * 0.6F);
                // One-digit numbers shift 6 pixels left and longer ones 9, to roughly centre the
                // text, and y + 8 puts the baseline below the centre. For a point (100, 200), 7 is
                // drawn at (94, 208) and 25 at (91, 208).
                if (count < 10) {
                    mapCanvas.drawText(count.toString(), (float)(point.x - 6), (float)(point.y + 8), aa);
                } else {
                    mapCanvas.drawText(count.toString(), (float)(point.x - 9), (float)(point.y + 8), aa);
                }
            }
        } else if (mode == 8) {
            // Station ids in R.array.nobicycle get a cross; other stations get the label 80.
            List noBicycleStations =
					Arrays.asList(this.getResources().getStringArray(R.array.nobicycle));
            HashMap stations = StationInfo.loadAllStations();
            String[] stationsarray = (String[])stations.keySet().toArray(new String[stations.size()]);
            String warningText = this.getResources().getString(R.string.nobicycle_waring);
            String[] warnings = warningText.split(";");
            String[] stationIds = stationsarray;
            int stationCount = stationsarray.length;

            for(int index = 0; index < stationCount; ++index) {
                String s = stationIds[index];
                StationInfo station = StationInfo.fromId(s);
                Point point = (Point)pointByStationId.get(station.stationId);
                // Ids 999, 800, 998 and 997, and any id without a map centre, are skipped.
                if (!s.equals("999") &&
                        !s.equals("800") &&
                        !s.equals("998") &&
                        !s.equals("997") &&
                        point != null) {
                    if (noBicycleStations.contains(s)) {
                        // The cross is scaled to a stationIconSize square, and its top-left corner
                        // is placed half a side above and to the left of the centre, 24 pixels for
                        // 48.
                        mapCanvas.drawBitmap(Bitmap.createScaledBitmap(b1,
								stationIconSize, stationIconSize, false),
                                (float)(point.x - Math.round(stationIconSize / 2)),
                                (float)(point.y - Math.round(stationIconSize / 2)), aa);
                    } else {
                        // Only station 031 is labelled in red.
                        if (s.equals("031")) {
                            aa.setColor(Color.RED);
                        } else {
                            aa.setColor(Color.BLUE);
                        }
                        mapCanvas.drawText("80", (float)(point.x - 9), (float)(point.y + 8), aa);
                    }
                }
            }

            aa.setColor(Color.argb(75, 150, 150, 150));
            aa.setAntiAlias(true);
            aa.setColor(Color.RED);
            aa.setTextSize((float)labelTextSize * 0.6F);
            mapCanvas.drawText("*" + warnings[0], 787.0F, 962.0F, aa);
            mapCanvas.drawText(" " + warnings[1], 790.0F, 982.0F, aa);
            mapCanvas.drawText(" " + warnings[2], 790.0F, 1002.0F, aa);
        }

        return pictureA;
    }

    /**
     * Puts all eight mode buttons back to the normal background and text colour.
     */
    private void resetButtonStyles() {
        Button[] buttons = new Button[]{discountButton, fullFareButton, cardButton, timeButton, priceButton,
				stationButton, transferButton, bicycleButton};
        Button[] buttonList = buttons;
        int buttonCount = buttons.length;

        for(int index = 0; index < buttonCount; ++index) {
            Button s = buttonList[index];
            s.setBackground(this.getResources().getDrawable(R.drawable.btn_blue));
            s.setTextColor(normalTextColor);
        }

    }

    /**
     * Resets every button first, so only the given one stays highlighted.
     */
    private void highlightButton(Button s) {
        resetButtonStyles();
        s.setBackground(this.getResources().getDrawable(R.drawable.btn_blue_pressed));
        s.setTextColor(selectedTextColor);
    }

    /**
     * Draws one frame of the animated circle, centred on a station in screen coordinates.
     */
    private void drawStationIcon(Canvas canvas, StationInfo station, int iconFrame) {
        Bitmap icon = null;
        Paint aa = new Paint();
        // Frames 1 to 16 cycle the eight circle images twice: frame 1 uses circle2, frame 8 uses
        // circle1 and frame 9 uses circle2 again. Every later frame holds on circle1, so the
        // visible animation stops after 16 draws.
        if (iconFrame <= 16) {
            switch(iconFrame % 8) {
                case 0:
                    icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.station_circle1,
							decodeOptions);
                    break;
                case 1:
                    icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.station_circle2,
							decodeOptions);
                    break;
                case 2:
                    icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.station_circle3,
							decodeOptions);
                    break;
                case 3:
                    icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.station_circle4,
							decodeOptions);
                    break;
                case 4:
                    icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.station_circle5,
							decodeOptions);
                    break;
                case 5:
                    icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.station_circle6,
							decodeOptions);
                    break;
                case 6:
                    icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.station_circle7,
							decodeOptions);
                    break;
                case 7:
                    icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.station_circle8,
							decodeOptions);
            }
        } else {
            icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.station_circle1, decodeOptions);
        }

        Point point = (Point)pointByStationId.get(station.stationId);
        // Map to screen mapping: scale is displayed width over image width, and the scaled half
        // sizes are offset against getImageX and getImageY. For example, an image 1000 wide shown
        // at 2000 gives scale 2 and halfWidth 1000; with imgX 500, a station at x 300 lands at 600
        // - 500 = 100.
        float scale = (float)mapView.getScaledWidth() / (float)mapView.getImageWidth();
        float halfWidth = (float)mapView.getImageWidth() * scale / 2.0F;
        float halfHeight = (float)mapView.getImageHeight() * scale / 2.0F;
        float imgX = mapView.getImageX();
        float imgY = mapView.getImageY();
        float drawX = (float)point.x * scale - (halfWidth - imgX);
        float drawY = (float)point.y * scale - (halfHeight - imgY);
        if (icon != null) {
            // Frame size follows the zoom and iconScale, and half the scaled size is subtracted to
            // centre the bitmap. A 48-pixel frame at scale 2 becomes 96 pixels and starts 48
            // pixels left of drawX.
            Bitmap scaled = Bitmap.createScaledBitmap(icon,
					(int)((float)icon.getWidth() * scale * iconScale),
					(int)((float)icon.getHeight() * scale * iconScale), false);
            canvas.drawBitmap(scaled, drawX - (float)((int)((double)scaled.getWidth() * 0.5D)),
					drawY - (float)((int)((double)scaled.getHeight() * 0.5D)), aa);
        }

    }

    /**
     * Passes the departure's name and id with type st to st_frame. Callers must make sure
     * departStation is non-null.
     */
    private void openStationDetail() {
        Bundle bun = new Bundle();
        bun.putString("StationName", departStation.stationName);
        bun.putString("Stationid", departStation.stationId);
        bun.putString("type", "st");
        IntentHelper.startActivityWith(this, st_frame.class, bun);
    }

    /**
     * Same as openStationDetail, but with type transfer.
     */
    private void openTransferDetail() {
        Bundle bun = new Bundle();
        bun.putString("StationName", departStation.stationName);
        bun.putString("Stationid", departStation.stationId);
        bun.putString("type", "transfer");
        IntentHelper.startActivityWith(this, st_frame.class, bun);
    }

    /**
     * Runs once per process because the maps are static. Each stationlocation_v2 entry is split on
     * commas: field 0 is the id, fields 2 and 3 are the centre, and fields 4 to 7 are two x and
     * two y values that bound a rectangle. Field 1 is not read.
     */
    private void loadStations() {
        if (stationByPoint == null) {
            stationByPoint = new HashMap();
            stationByArea = new HashMap();
            pointByStationId = new HashMap();
            String[] locations = this.getResources().getStringArray(R.array.stationlocation_v2);
            String[] entries = locations;
            int count = locations.length;

            for(int index = 0; index < count; ++index) {
                String loc = entries[index];
                String[] parts = loc.split(",");
                Log.d("name", parts[0]);
                Point center = new Point(Integer.parseInt(parts[2]) + offsetX, Integer.parseInt(parts[3]) + offsetY);
                // The corners go (x4,y5), (x6,y5), (x6,y7), (x4,y7), in order around the
                // rectangle's edge.
                Point[] points = new Point[]{new Point(Integer.parseInt(parts[4]) + offsetX, Integer.parseInt(parts[5]) + offsetY), new Point(Integer.parseInt(parts[6]) + offsetX, Integer.parseInt(parts[5]) + offsetY), new Point(Integer.parseInt(parts[6]) + offsetX, Integer.parseInt(parts[7]) + offsetY), new Point(Integer.parseInt(parts[4]) + offsetX, Integer.parseInt(parts[7]) + offsetY)};
                PolygonHitTester area = new PolygonHitTester(points);
                stationByArea.put(area, StationInfo.fromIdWithContext(parts[0], this));
                stationByPoint.put(center, StationInfo.fromIdWithContext(parts[0], this));
                // A repeated id replaces the earlier centre in pointByStationId.
                pointByStationId.put(parts[0], center);
            }
        }

    }

    /**
     * Stopping the ticker joins it, so no redraw messages are posted while the activity is paused.
     */
    protected void onPause() {
        super.onPause();
        this.stopScan();
    }

    /**
     * Restarts the ticker and clears both stations, so returning from a detail or route screen
     * starts a fresh selection. The hint follows the mode: below 7 it asks for one station, 8
     * shows the bicycle note and 7 asks for two stations.
     */
    @Override
    protected void onResume() {
        super.onResume();
        this.startScan();
        departStation = null;
        destStation = null;
        if (mode < 7) {
            hintText.setText("Click Station on Map");
        } else if (mode == 8) {
            hintText.setText("Passengers Travelling with\n Bicycle in Metro Taipei\n on Holidays");
        } else {
            hintText.setText("Click Departure and\n Destination Stations");
        }

    }

    /**
     * Synchronized with stopScan so the two cannot interleave. A new TickerThread starts only when
     * none exists; otherwise the existing one just has its flag set again.
     */
    public synchronized void startScan() {
        Log.e("@@@@@@@@@@@@@@@@@@@@", "DoScan.startthread");
        if (scanThread == null) {
            Log.d("runner is null", "runner is null");
            scanThread = new TickerThread();
            scanThread.running = true;
            scanThread.start();
        } else {
            Log.d("runner is not null", "runner is not null");
            scanThread.running = true;
        }

    }

    /**
     * Clearing running lets the loop end after its current sleep, at most about refreshIntervalMs.
     * join waits for that end before the reference is dropped, so a later startScan creates a new
     * thread. The counter restarts at 0.
     */
    public synchronized void stopScan() {
        Log.e("@@@@@@@@@@@@@@@@@@@@", "DoScan.stopthread");
        if (scanThread != null) {
            refreshCounter = 0;

            try {
                scanThread.running = false;
                scanThread.join();
                scanThread = null;
            } catch (Exception e) {
                Log.e("stop thread error", "error:" + e.toString());
            }
        }

    }

    /**
     * Overlay callback registered through mapView.setOverlay. lastFrameTime is updated on every
     * call, so deltaMs is the time since the previous call, and a call that comes within
     * frameIntervalMs of the previous one paints no overlay.
     */
    public void draw(Canvas canvas, Matrix matrix) {
        long now = System.currentTimeMillis();
        long deltaMs;
        // The very first frame counts as a full interval.
        if (lastFrameTime == 0L) {
            lastFrameTime = now;
            deltaMs = frameIntervalMs;
        } else {
            deltaMs = now - lastFrameTime;
            lastFrameTime = now;
        }

        if (deltaMs >= frameIntervalMs) {
            if (departStation != null) {
                drawStationIcons(canvas);
            }

            if (maskAnimating) {
                drawMaskAnimation(canvas);
            }
        }

    }

    /**
     * Each call advances the counter of every circle it draws, and the destination is drawn only
     * when a departure is also set.
     */
    public void drawStationIcons(Canvas canvas) {
        if (departStation != null) {
            drawStationIcon(canvas, departStation, animFrameA);
            ++animFrameA;
        }

        if (destStation != null && departStation != null) {
            drawStationIcon(canvas, destStation, animFrameB);
            ++animFrameB;
        }

    }

    /**
     * While maskAnimating holds, each call draws mask frame maskFrame (1 to 7) at animStation,
     * using the same mapping as drawStationIcon, then advances the counter. The call after frame 7
     * ends the sequence: it resets the counter and, if a departure is set or selectionPending was
     * cleared, clears the departure, sets selectionPending and rebuilds the map.
     */
    public void drawMaskAnimation(Canvas canvas) {
        if (maskAnimating && maskFrame <= 7) {
            Bitmap icon = null;
            Paint aa = new Paint();
            float scale = (float)mapView.getScaledWidth() / (float)mapView.getImageWidth();
            switch(maskFrame) {
                case 1:
                    icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.station_mask_1,
							decodeOptions);
                    break;
                case 2:
                    icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.station_mask_2,
							decodeOptions);
                    break;
                case 3:
                    icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.station_mask_3,
							decodeOptions);
                    break;
                case 4:
                    icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.station_mask_4,
							decodeOptions);
                    break;
                case 5:
                    icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.station_mask_5,
							decodeOptions);
                    break;
                case 6:
                    icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.station_mask_6,
							decodeOptions);
                    break;
                case 7:
                    icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.station_mask_7,
							decodeOptions);
            }

            Point point = (Point)pointByStationId.get(animStation.stationId);
            float halfWidth = (float)mapView.getImageWidth() * scale / 2.0F;
            float halfHeight = (float)mapView.getImageHeight() * scale / 2.0F;
            float imgX = mapView.getImageX();
            float imgY = mapView.getImageY();
            float drawX = (float)point.x * scale - (halfWidth - imgX);
            float drawY = (float)point.y * scale - (halfHeight - imgY);
            if (icon != null) {
                Bitmap scaled = Bitmap.createScaledBitmap(icon,
						(int)((float)icon.getWidth() * scale * iconScale),
						(int)((float)icon.getHeight() * scale * iconScale), false);
                canvas.drawBitmap(scaled, drawX - (float)((int)((double)scaled.getWidth() * 0.5D)),
						(float)((int)(drawY - (double)scaled.getHeight() * 0.5D)), aa);
            }

            ++maskFrame;
        } else {
            Log.d("stop select ani", "ani count:" + maskFrame);
            maskAnimating = false;
            maskFrame = 1;
            if (departStation != null || !selectionPending) {
                selectionPending = true;
                departStation = null;
                refreshMap(baseBitmap);
            }
        }

    }

    /**
     * Creates the image directory on external storage if it is missing; mkdir makes only the last
     * level. It then takes the base bitmap from the application object, which must be a
     * MyFavoriteState, and registers this activity as the view's overlay and touch listener.
     */
    public void initMapView() {
        String path = Environment.getExternalStorageDirectory().toString() +
                this.getString(R.string.imagelocation);
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }

        if (baseBitmap == null) {
            MyFavoriteState app = (MyFavoriteState)this.getApplicationContext();
            baseBitmap = app.getRouteMap();
        }

        mapPicture = buildMapPicture(baseBitmap);
        mapView = new OverlayImageView(this);
        mapView.setOverlay(this);
        mapView.setImageBitmap(IsfUtil.pictureToBitmap(mapPicture));
        mapView.setMaxScale(maxScale);
        mapView.setOnTouchListener(this);
        mapView.invalidate();
        RelativeLayout layout = findViewById(R.id.rlayout);
        layout.addView(mapView);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mapView.setLayoutParams(params);

        // A no-argument Handler binds to the looper of the thread that creates it, here the main
        // thread in onCreate, so ticker messages invalidate the view on the UI thread. Every
        // message is handled the same way, and msg.what is not read.
        refreshHandler = new Handler() {
            public void handleMessage(Message msg) {
                mapView.invalidate();
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Rebuilds the picture from icon and swaps it into mapView, which is removed from and re-added
     * to the same layout. Position and scale are read before the swap and restored afterwards, so
     * the user keeps the same pan and zoom. Callers pass baseBitmap, or a freshly decoded
     * route_map after a route launch.
     */
    public void refreshMap(Bitmap icon) {
        float imgX = mapView.getImageX();
        float imgY = mapView.getImageY();
        float scale = mapView.getScale();
        mapPicture = buildMapPicture(icon);
        RelativeLayout layout = findViewById(R.id.rlayout);
        layout.removeView(mapView);
        mapView.setImageBitmap(IsfUtil.pictureToBitmap(mapPicture));
        mapView.setOnTouchListener(this);
        layout.addView(mapView);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mapView.setLayoutParams(params);
        mapView.setStartingScale(scale);
        mapView.setMaxScale(maxScale);
        mapView.setStartingPosition(imgX, imgY);
        mapView.invalidate();
    }

    /**
     * Expects map coordinates, which onTouch computes first. The first hit rectangle containing
     * the truncated point wins, and HashMap iteration order decides between overlapping
     * rectangles. Failing that, the closest centre within touchRadiusSq is returned, or null when
     * none is that close.
     */
    public StationInfo findStationAt(float x, float y) {
        int intX = (int)x;
        int intY = (int)y;
        Iterator areaIterator = stationByArea.keySet().iterator();

        PolygonHitTester area;
        do {
            if (!areaIterator.hasNext()) {
                // No hit area matched: fall back to the nearest station center within range.
                float dist_square = 3.4028235E38F;
                StationInfo nearest = null;
                Iterator test = stationByPoint.keySet().iterator();

                StationInfo tmpStation;
                while(test.hasNext()) {
                    Point tt = (Point)test.next();
                    float dist_square_tmp = (float)(Math.pow(tt.x - x, 2.0D) + (double)((float)Math.pow(tt.y - y, 2.0D)));
                    // Ties keep the first centre found. For example, a point 10 pixels right of
                    // and 10 below a centre gives 200, which is inside 300; one 15 and 12 away
                    // gives 369 and is ignored.
                    if (dist_square_tmp <= touchRadiusSq && dist_square_tmp < dist_square) {
                        dist_square = dist_square_tmp;
                        tmpStation = (StationInfo)stationByPoint.get(tt);
                        nearest = tmpStation;
                        if (tmpStation != null) {
                            Log.d("找到車站", tmpStation.stationName);
                        }
                    }
                }

                return nearest;
            }

            area = (PolygonHitTester)areaIterator.next();
        } while(!area.contains(intX, intY));

        return (StationInfo)stationByArea.get(area);

    }

    /**
     * Only ACTION_UP (1) acts, using the start position that ACTION_DOWN (0) stored. A release
     * counts as a tap when one pointer is down and the squared movement is at most tapRadiusSq.
     * Returning false on every path lets the view's own onTouchEvent still run.
     */
    public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()) {
            case 0:
                downTime = System.currentTimeMillis();
                downX = (float)Math.round(event.getX());
                downY = (float)Math.round(event.getY());
                break;
            case 1:
                float upX = event.getX();
                float upY = event.getY();
                // For example, down at (100,100) and up at (110,112) gives 100 + 144 = 244, which
                // is under 300, so it counts as a tap.
                long x = Math.round((upX - downX) * (upX - downX) + (upY - downY) *
                        (upY - downY));
                long downTimeSpan = System.currentTimeMillis();
                if (event.getPointerCount() == 1 && x <= tapRadiusSq) {
                    int touchX = (int)event.getX();
                    int touchY = (int)event.getY();
                    if (mapView != null && !touchBlocked) {
                        // Convert the screen position into map image coordinates.
                        float mapScale = (float)mapView.getScaledWidth() / (float)mapView.getImageWidth();
                        float halfWidth = (float)mapView.getImageWidth() * mapScale / 2.0F;
                        float halfHeight = (float)mapView.getImageHeight() * mapScale / 2.0F;
                        float imgX = mapView.getImageX();
                        float imgY = mapView.getImageY();
                        // This is the inverse of the mapping in drawStationIcon. With scale 2,
                        // halfWidth 1000 and imgX 500, a touch at x 100 maps to (100 + 500) / 2 =
                        // 300.
                        int mapX = Math.round(((float)touchX + (halfWidth - imgX)) / mapScale);
                        int mapY = Math.round(((float)touchY + (halfHeight - imgY)) / mapScale);
                        Point touchPoint = new Point(mapX, mapY);
                        StationInfo tappedStation = findStationAt(touchPoint.x, touchPoint.y);
                        if (tappedStation != null) {
                            // Ids 999 (outside mode 8), 800 and 998 open links instead of
                            // selecting, and 997 is ignored; none of them changes departStation.
                            if (tappedStation.stationId.equals("999") && mode != 8) {
                                IntentHelper.openUrl(this, "https://english.gondola.taipei/");
                                selectionPending = false;
                                return false;
                            }

                            if (tappedStation.stationId.equals("800")) {
                                Uri uri = Uri.parse("https://ws.metro.taipei/applinks/tcapen");
                                Intent it = new Intent("android.intent.action.VIEW", uri);
                                startActivity(it);
                                return false;
                            }

                            if (tappedStation.stationId.equals("998")) {
                                Uri uri = Uri.parse("https://ws.metro.taipei/applinks/tymetroen");
                                Intent it = new Intent("android.intent.action.VIEW", uri);
                                startActivity(it);
                                return false;
                            }

                            if (tappedStation.stationId.equals("997")) {
                                return false;
                            }

                            // A station that can be selected restarts the departure circle
                            // animation.
                            animFrameA = 1;
                            // Below mode 7 each tap replaces the departure; in price mode (7) taps
                            // collect a departure and then a destination.
                            if (mode < 7 && mode != 8) {
                                departStation = tappedStation;
                                hintText.setText(tappedStation.location);
                            } else if (!tappedStation.stationId.equals("999") && mode != 8) {
                                if (departStation == null) {
                                    departStation = tappedStation;
                                    hintText.setText("Departure Station:\n" + departStation.location);
                                } else {
                                    // Tapping the departure again cancels it.
                                    if (departStation.stationId.equals(tappedStation.stationId)) {
                                        departStation = null;
                                        hintText.setText("Click Departure and\n Destination Stations");
                                        return false;
                                    }

                                    destStation = tappedStation;
                                    Toast toast;
                                    String minutes;
                                    // For departure 083 to 210, or 082 to 209, a long toast gives
                                    // a walking time instead of route info: 9 minutes for the
                                    // first pair and 11 for the second. Both stations are cleared.
                                    if ((destStation.stationId.equals("210")
											&& departStation.stationId.equals("083")
											|| destStation.stationId.equals("209")
											&& departStation.stationId.equals("082"))) {
                                        minutes = departStation.stationId.equals("083") ? "9" : "11";
                                        toast = Toast.makeText(this, "Please walk to Bannan Line " +
                                                destStation.location + ",about " + minutes + " mins", 1);
                                        toast.show();
                                        departStation = null;
                                        destStation = null;
                                        return false;
                                    }

                                    // The same check for the reverse direction: 210 to 083 gives 9
                                    // minutes and 209 to 082 gives 11.
                                    if ((destStation.stationId.equals("083")
											&& departStation.stationId.equals("210")
											|| destStation.stationId.equals("082")
											&& departStation.stationId.equals("209"))) {
                                        minutes = departStation.stationId.equals("210") ? "9" : "11";
                                        toast = Toast.makeText(this,
												"Please walk to Circular Line " +
                                                destStation.location + ",about " + minutes + " mins", 1);
                                        toast.show();
                                        departStation = null;
                                        destStation = null;
                                        return false;
                                    }

                                    // Route info receives both station ids under the name keys.
                                    // The selection is cleared and the map rebuilt from a freshly
                                    // decoded route_map before the launch, so the map shows no
                                    // selection when the user returns.
                                    Bundle bun = new Bundle();
                                    Intent it = new Intent();
                                    bun.putString("toStationName", destStation.stationId);
                                    bun.putString("fromStationName", departStation.stationId);
                                    it.setClass(this, TranInfoFrag.class);
                                    it.putExtras(bun);
                                    departStation = null;
                                    destStation = null;
                                    refreshMap(BitmapFactory.decodeResource(this.getResources(),
											R.drawable.route_map, decodeOptions));
                                    selectionPending = false;
                                    startActivity(it);
                                }
                            }

                            // Modes below 5 rebuild so the numbers for the new departure appear,
                            // while modes 6 and 5 open the matching detail screen straight away.
                            if (mode < 5) {
                                refreshMap(baseBitmap);
                            }

                            if (mode == 6) {
                                openStationDetail();
                            }

                            if (mode == 5) {
                                openTransferDetail();
                            }
                        }
                    }
                }
        }

        return false;
    }

    /**
     * Dialog callback. BUTTON_NEGATIVE (-2) keeps the destination as the next departure;
     * BUTTON_POSITIVE (-1) opens route info the same way as the final step of a price-mode tap.
     * Both expect the relevant stations to be set.
     */
    public void onClick(DialogInterface dialog, int which) {
        switch(which) {
            case -2:
                departStation = destStation;
                destStation = null;
                selectionPending = false;
                break;
            case -1:
                Bundle bun = new Bundle();
                Intent it = new Intent();
                bun.putString("toStationName", destStation.stationId);
                bun.putString("fromStationName", departStation.stationId);
                it.setClass(this, TranInfoFrag.class);
                it.putExtras(bun);
                departStation = null;
                destStation = null;
                refreshMap(BitmapFactory.decodeResource(this.getResources(), R.drawable.route_map,
						decodeOptions));
                selectionPending = false;
                this.startActivity(it);
                break;
            default:
        }

    }

    /**
     * Posts a redraw message every refreshIntervalMs until running is cleared. running is volatile
     * so the loop sees the change that stopScan makes on the UI thread.
     */
    class TickerThread extends Thread {
        public volatile boolean running = true;

        TickerThread() {
        }

        public void run() {
            Log.d("thread run", "thread run");
            while(running) {
                try {
                    Message message = new Message();
                    // msg.what carries the counter, although the Handler does not read it.
                    message.what = refreshCounter;
                    refreshHandler.sendMessage(message);
                    Thread.sleep(refreshIntervalMs);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Resetting at Integer.MAX_VALUE before the increment keeps the counter positive:
                // it goes from MAX_VALUE to 0 and then to 1.
                if (refreshCounter == Integer.MAX_VALUE) {
                    refreshCounter = 0;
                }

                ++refreshCounter;
            }

        }
    }
}
