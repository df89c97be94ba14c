/*
 * Shows a pan-and-zoom route map on which the user picks stations by tapping. Station positions
 * and hit boxes are read once into static lookup tables. renderMap draws the base map plus
 * start/end icons into a Picture, which OverlayImageView displays and calls back through draw() to
 * paint animated overlays. A background RefreshThread sends a message every scanDelay ms to a
 * Handler that invalidates the view, and that redraw is what advances the pulsing start-station
 * ring and the seven-frame selection mask. Taps become map coordinates; the press duration then
 * sets a route endpoint, starts the selection animation or opens station details.
 */
package tw.com.callanex.isf.ticket;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;
import java.util.Set;

import tw.com.callanex.is.androideng.R;
import tw.com.callanex.isf.DatabaseHelper;
import tw.com.callanex.isf.MyFavoriteState;
import tw.com.callanex.isf.NewMainActivity;
import tw.com.callanex.isf.st_frame;
import tw.com.callanex.isf.util.IntentHelper;
import tw.com.callanex.isf.util.IsfUtil;
import tw.com.callanex.isf.util.OverlayImageView;

public class RoadMapActivity1 extends Activity implements View.OnTouchListener,MatrixDrawable,DialogInterface.OnClickListener {
		
	/**
	 * Shared by all instances and filled only once per process by loadStations; Point and Rect
	 * compare by value, so equal coordinates from a later entry replace the earlier mapping.
	 */
	private static HashMap<Point,StationInfo> stationsByPoint;
	private static HashMap<String,Point> pointsByName;
	private static HashMap<Rect,StationInfo> stationsByRect;
	private static HashMap<String,Rect> rectsByName;
	
	private SlidingDrawer drawer;
	private ImageView handle,backButton, homeButton;
	private TextView titleView;
	private DatabaseHelper helper;
	
	/**
	 * Station found by the latest tap; the selection mask, the dialog and the dialog button
	 * handler all read it.
	 */
	private StationInfo selectedStation;
	
	/**
	 * Route endpoints; once both are set, startTranInfo launches the route screen and clears them
	 * again.
	 */
	private StationInfo startStation;
	private StationInfo endStation;
	
	private RefreshThread refreshThread;
	private Handler handler;
	
	BitmapFactory.Options decodeOptions;
	Bitmap baseBitmap;
	Picture mapPicture;
	Canvas mapCanvas;
	
	int selectCount =0;
	private float downX;
	private float downY;
	/**
	 * While true, the end of the selection animation shows the station dialog; startTranInfo
	 * clears it so the next animation end resets the route state instead.
	 */
	private boolean dialogPending = true;
	int iconSize = 25;
	float maxScale = 6.2f;
	private long lastDownTime = 0l;
	/**
	 * maskFrame runs 1 to 7 and is then reset, while circleFrame only grows and is reduced modulo
	 * 7 when used.
	 */
	private int maskFrame = 1; 
	private int circleFrame = 1; 
	private boolean gestureLocked = false;
	private long lastDrawTime = 0;
	private boolean maskAnimating = false;
	private boolean runThread = false;
	/**
	 * Squared distance in map pixels, so a station point is hit within about 109.5 px (the square
	 * root of 12000).
	 */
	private float hitRadiusSquared = 12000;
	private long frameInterval = 100l;
	private boolean runCircle = false;
	private int scanCount = 0;
	private long scanDelay = 120l;
	int count =0;
	
	OverlayImageView mapView = null;
	/**
	 * Also squared: a finger that moves more than about 17.3 px between down and up counts as a
	 * drag, not a tap.
	 */
	private long tapThreshold = 300;
	
	private int funType = -1;
	private float markerScale = 1.0f;
	
	/**
	 * Returns null for a null station; both buttons send their result back to onClick through this
	 * activity.
	 */
	private AlertDialog createStationDialog(StationInfo station) {
		if (station != null) {			
			String title = station.stationName;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(title);
			builder.setMessage("選擇本站為起站或檢視車站資訊");
			builder.setPositiveButton("設為起站", this);
			builder.setNegativeButton("車站資訊", this);
			
			return builder.create();
		} else {
			return null;
		}
	}
	
	/**
	 * Each array entry is comma-separated: field 0 is the station id, fields 2 and 3 are the
	 * marker point, and fields 4 to 7 are the hit box's left, top, right and bottom; field 1 is
	 * not read. A non-numeric field throws NumberFormatException.
	 */
	private void loadStations() {
		if (stationsByPoint == null) {
			stationsByPoint = new HashMap<Point,StationInfo>();
			pointsByName = new HashMap<String,Point>();
			stationsByRect = new HashMap<Rect,StationInfo>();
			rectsByName = new HashMap<String,Rect>();
			String[] data = getResources().getStringArray(R.array.stationlocation_v2);
			for (String stationData : data) {
				String[] values = stationData.split(",");
				StationInfo station = StationInfo.fromIdWithContext(values[0], this);

				Point point = new Point(Integer.parseInt(values[2]), Integer.parseInt(values[3]));
				int x1 = Integer.parseInt(values[4]);
				int y1 = Integer.parseInt(values[5]);
				int x2 = Integer.parseInt(values[6]);
				int y2 = Integer.parseInt(values[7]);
				stationsByPoint.put(point, station);
				pointsByName.put(values[0], point);
				stationsByRect.put(new Rect(x1, y1, x2, y2), station);
				// A second Rect is built so that the value stored here is a separate object from
				// the key object in stationsByRect.
				rectsByName.put(values[0], new Rect(x1, y1, x2, y2));				
			}
		}
	}
	
	private void onBackClick(View v) {
		finish();
	}
	
	private void onHomeClick(View v) {
		Intent i = new Intent();
        i.setClass(this, NewMainActivity.class);
        startActivity(i);
	}
	
	/**
	 * Records the map and the icons into a Picture and keeps the recording canvas in mapCanvas.
	 * The icon is centred with integer division: iconSize 25 gives 25/2 = 12, so the 25 px icon
	 * starts 12 px left of and above the station point.
	 */
	@SuppressWarnings("deprecation")
	private Picture renderMap(Bitmap map) {
		Picture pic = new Picture();
		mapCanvas = pic.beginRecording(map.getWidth(), map.getHeight());
		Paint p = new Paint();
		p.setColor(Color.RED);
		
		Matrix m = new Matrix();
		mapCanvas.drawBitmap(map, m, p);
		
		if (this.startStation != null ) {
			Point point = pointsByName.get(startStation.stationId);
			Bitmap bm = BitmapFactory.decodeResource(getResources(),R.drawable.icon_red);
			mapCanvas.drawBitmap(Bitmap.createScaledBitmap(bm, iconSize, iconSize, false),point.x-Math.round(iconSize/2), point.y-Math.round(iconSize/2), p);
		}
		
		if (this.endStation != null) {
			Point point = pointsByName.get(endStation.stationId);
			Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.icon_red);
			mapCanvas.drawBitmap(Bitmap.createScaledBitmap(bm, iconSize, iconSize, false),point.x-Math.round(iconSize/2), point.y-Math.round(iconSize/2), p);
		}
		return pic;
	}
	
	/**
	 * Does nothing unless both endpoints are set. The station ids are sent under keys named
	 * ...Name, and the map is rebuilt from route_map without icons before the new screen opens.
	 */
	private void startTranInfo() {
		if(startStation != null && endStation != null){
			Intent intent = new Intent();
			Bundle bundle_Tran = new Bundle();
			bundle_Tran.putString("toStationName", endStation.stationId);
			bundle_Tran.putString("fromStationName", startStation.stationId);
			
			
			intent.setClass(RoadMapActivity1.this, TranInfoFrag.class);	
			intent.putExtras(bundle_Tran);
			
			startStation = null;
			endStation = null;
			Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.route_map,decodeOptions);
			refreshMap(bm);
			// Makes the next end of the selection animation clear the endpoints instead of showing
			// the dialog.
			dialogPending = false;
			startActivity(intent);
		}
	}

	/**
	 * Overlay callback from mapView. The first call counts as a full interval. lastDrawTime is
	 * updated on every call, so a call that comes under 100 ms after the previous one draws no
	 * overlay even if that previous call was also skipped. Thread ticks 120 ms apart each pass
	 * this check.
	 */
	@Override
	public void draw(Canvas canvas, Matrix matrix) {
		
		long curTime = System.currentTimeMillis();
		long elapseTime;
		if (lastDrawTime == 0) {
			lastDrawTime = curTime;
			elapseTime = frameInterval;
		} else {
			elapseTime = curTime - lastDrawTime;
			lastDrawTime = curTime;
		}
		
		if (elapseTime >= frameInterval) {
			if (startStation != null) {
				drawStationMarker(canvas);
			}

			if (maskAnimating) {
				drawMaskAnimation(canvas);
			}
		}
	}
	
	/**
	 * Picks circle image circleFrame % 7 + 1 and centres it on the start station in view
	 * coordinates. The conversion treats getImageX/Y as the position of the image centre in the
	 * view. Example: scale 2 on a 1000 px wide map gives cx = 1000; with ix = 540, a station at x
	 * = 300 lands at 600 - 460 = 140.
	 */
	public void drawStationMarker(Canvas canvas) {
		
		if (startStation != null) {
			Bitmap circle = null;
			Paint p = new Paint();
			switch (circleFrame % 7) {
				case 0:
					circle = BitmapFactory.decodeResource(getResources(), R.drawable.station_circle1,decodeOptions);
					break;
				case 1:
					circle = BitmapFactory.decodeResource(getResources(), R.drawable.station_circle2,decodeOptions);
					break;
				case 2:
					circle = BitmapFactory.decodeResource(getResources(), R.drawable.station_circle3,decodeOptions);
					break;
				case 3:
					circle = BitmapFactory.decodeResource(getResources(), R.drawable.station_circle4,decodeOptions);
					break;
				case 4:
					circle = BitmapFactory.decodeResource(getResources(), R.drawable.station_circle5,decodeOptions);
					break;
				case 5:
					circle = BitmapFactory.decodeResource(getResources(), R.drawable.station_circle6,decodeOptions);
					break;
				case 6:
					circle = BitmapFactory.decodeResource(getResources(), R.drawable.station_circle7,decodeOptions);
					break;
			}

			Point point = pointsByName.get(startStation.stationId);
			// Current zoom, taken as scaled width over natural width; the marker bitmap is scaled
			// by it and by markerScale so the ring keeps its size relative to the map.
			float currentScale = (float) mapView.getScaledWidth() / mapView.getImageWidth();

			float cx = mapView.getImageWidth() * currentScale / 2;
			float cy = mapView.getImageHeight() * currentScale / 2;	
			float ix = mapView.getImageX();
			float iy = mapView.getImageY();
            float bx = point.x * currentScale - (cx - ix);
            float by = point.y * currentScale - (cy - iy);
            
            if (circle != null) {
            	int cw = (int)(circle.getWidth() * currentScale * markerScale);
            	int ch = (int)(circle.getHeight() * currentScale * markerScale);
        		Bitmap temp2 = Bitmap.createScaledBitmap(circle, cw, ch, false);
        		canvas.drawBitmap(temp2, bx-(int)(temp2.getWidth() * 0.5), by-(int)(temp2.getHeight() * 0.5), p);
            }
			circleFrame++;
		}
	}
	
	/**
	 * Plays masks 1 to 7, one for each frame that passes the timing check. The call after frame 7
	 * takes the else branch: the animation is reset, and then either the dialog for
	 * selectedStation is shown or the route state is cleared and the map is re-rendered.
	 */
	public void drawMaskAnimation(Canvas canvas) {
		
		if (maskAnimating && maskFrame <= 7) {
			Bitmap mask = null;
			Paint p = new Paint();
			float currentScale = (float) mapView.getScaledWidth() / mapView.getImageWidth();
			
			switch (maskFrame) {
				case 1:
					mask = BitmapFactory.decodeResource(getResources(), R.drawable.station_mask_1,decodeOptions);
					break;
				case 2:
					mask = BitmapFactory.decodeResource(getResources(), R.drawable.station_mask_2,decodeOptions);
					break;
				case 3:
					mask = BitmapFactory.decodeResource(getResources(), R.drawable.station_mask_3,decodeOptions);
					break;
				case 4:
					mask = BitmapFactory.decodeResource(getResources(), R.drawable.station_mask_4,decodeOptions);
					break;
				case 5:
					mask = BitmapFactory.decodeResource(getResources(), R.drawable.station_mask_5,decodeOptions);
					break;
				case 6:
					mask = BitmapFactory.decodeResource(getResources(), R.drawable.station_mask_6,decodeOptions);
					break;
				case 7:
					mask = BitmapFactory.decodeResource(getResources(), R.drawable.station_mask_7,decodeOptions);
					break;
			}

			Point point = pointsByName.get(selectedStation.stationId);

			float cx = mapView.getImageWidth() * currentScale / 2;
			float cy = mapView.getImageHeight() * currentScale / 2;	
			float ix = mapView.getImageX();
			float iy = mapView.getImageY();
            float bx = point.x * currentScale - (cx - ix);
            float by = point.y * currentScale - (cy - iy);
            
            if (mask != null) {
            	int cw = (int)(mask.getWidth() * currentScale * markerScale);
            	int ch = (int)(mask.getHeight() * currentScale * markerScale);
        		Bitmap temp2 = Bitmap.createScaledBitmap(mask, cw, ch, false);

        		canvas.drawBitmap(temp2, bx-(int)(temp2.getWidth() * 0.5), (int)(by - temp2.getHeight() * 0.5), p);
            }
			
			maskFrame++;
		} else {
			Log.d("stop select ani", "ani count:" + maskFrame);
			maskAnimating = false;
			maskFrame = 1;
			// The dialog appears only when no endpoint is chosen and startTranInfo has not just
			// cleared dialogPending.
			if (startStation == null && endStation == null && dialogPending) {
				createStationDialog(selectedStation).show();
			} else {
				dialogPending = true;
				startStation = null;
				endStation = null;
				refreshMap(baseBitmap);
			}
		}
	}
	
	/**
	 * Takes map-pixel coordinates and returns null when nothing is hit. Hit boxes are checked
	 * first; if boxes overlap, the match depends on HashMap iteration order. Otherwise the closest
	 * point inside the radius is chosen. Example: a tap at (100,100) and a point at (150,180) give
	 * 2500 + 6400 = 8900, which is within 12000, so that point is a hit.
	 */
	public StationInfo findStationAt(float x, float y) {
	    Set<Point> checkPoint = stationsByPoint.keySet();	    
	    float minDistance = Float.MAX_VALUE;
	    StationInfo closeStationByPoint = null;

	    Set<Rect> checkRect = stationsByRect.keySet();
	    for (Rect rect: checkRect) {
	    	if (rect.contains((int)x, (int)y)) {
	    		if((closeStationByPoint = stationsByRect.get(rect)) != null){
	    			break;	    			
	    		} 	    		
	    	} 
	    }

	    if (closeStationByPoint == null) {
            for (Point point: checkPoint) {
                float distance = (float) (Math.pow(point.x - x, 2) + (float) Math.pow(point.y - y, 2));
                if (distance <= hitRadiusSquared && distance < minDistance) {
                    closeStationByPoint = stationsByPoint.get(point);
                    if (closeStationByPoint != null) {
                        Log.d("找到車站", closeStationByPoint.stationName);
                    }
                    minDistance = distance;
                }
            }
        }

	    return closeStationByPoint;
	}

	/**
	 * Handles the dialog buttons: positive makes the selected station the start; negative opens
	 * the station detail screen with its name and id.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				startStation = this.selectedStation; 
				break;
			case DialogInterface.BUTTON_NEUTRAL:
                 endStation = selectedStation; 
                 break;
			case DialogInterface.BUTTON_NEGATIVE:
				 Bundle bundle = new Bundle();
				 bundle.putString("StationName", selectedStation.stationName);
				 bundle.putString("Stationid", selectedStation.stationId);
				 bundle.putString("type", "st");
				 IntentHelper.startActivity(RoadMapActivity1.this, st_frame.class, bundle);				 
				 break;
		}
	}

	/**
	 * Builds the screen from the launch extras. If any extras are present, startStation is looked
	 * up from "StartStation", and Bundle.getString yields null when that key is absent.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		 setContentView(R.layout.roadmap);
		 this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		 loadStations();

		 getApplicationContext();
		 Bundle bundle = getIntent().getExtras();
		 if (bundle != null && bundle.containsKey("funType")) {
			 funType = bundle.getInt("funType");
		 }
		 if (bundle != null) {
			 this.startStation = StationInfo.fromIdWithContext(bundle.getString("StartStation"), this);
		 }
		
		 // inScaled false keeps the decoded overlay frames at their stored pixel size, so only the
		 // explicit zoom scaling in the draw methods resizes them; RGB_565 uses 2 bytes per pixel.
		 this.decodeOptions = new BitmapFactory.Options();
		 this.decodeOptions.inSampleSize = 1;
		 this.decodeOptions.inScaled = false;
		 this.decodeOptions.inPreferredConfig = Config.RGB_565;
		
		 ((TextView)findViewById(R.id.tv1)).setText("選擇車站");
		 this.backButton = findViewById(R.id.imageButton1);
		 this.homeButton = findViewById(R.id.imageButton2);

		 this.backButton.setOnClickListener(v -> onBackClick(v));
		 this.homeButton.setOnClickListener(v -> onHomeClick(v));
		
		 ImageView start = findViewById(R.id.stationicon1);
		 ImageView end = findViewById(R.id.stationicon2);
		 start.setVisibility(View.GONE);
		 end.setVisibility(View.GONE);

		 drawer	 = findViewById(R.id.slidingdraw);
		 handle = findViewById(R.id.handle);
		 drawer.setOnDrawerOpenListener(() -> {});
		 // The drawer opens on start; setupMapView later puts the map under it.
		 drawer.animateOpen();
		
		 helper = new DatabaseHelper(this);
		 super.onCreate(savedInstanceState);
		
		 // Has to run after loadStations and after startStation is read, because renderMap needs
		 // the point table and draws the start icon.
		 setupMapView();
	}
	
	@Override
	protected void onPause() {
		super.onPause();	
		// Blocks until the refresh thread ends its current sleep, so no redraw messages are sent
		// while the activity is paused.
		stopScanThread();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The handler that the thread messages is created in setupMapView during onCreate, so it
		// already exists here.
		startScanThread();

		this.titleView = findViewById(R.id.tv1);
		if (startStation != null) {
			 titleView.setText("選訖站  起站："+ startStation.stationName);
		} else {
			titleView.setText("路網圖");
		}
	}

	/**
	 * Returns false so that mapView still receives every event for its own panning and zooming.
	 * Drags and multi-pointer releases are ignored. The press duration decides the action: under
	 * 10 ms starts the selection animation; 10 to 400 ms fills the missing endpoint (or animates
	 * if none is set); over 400 ms opens station details.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent m) {
		
		
		switch (m.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastDownTime = System.currentTimeMillis();
				downX = Math.round(m.getX());
            	downY = Math.round(m.getY());
				break;
			case MotionEvent.ACTION_UP:
        	    float upX = m.getX();
        	    float upY = m.getY();
	        	long movedDistance = Math.round((upX - downX) * (upX - downX) + (upY - downY) * (upY - downY));
	    		long usedTime = (System.currentTimeMillis() - lastDownTime);
	    		int PointCnt =m.getPointerCount();

            	if(PointCnt!=1){
            		break;
            	}
	    		if ((movedDistance > tapThreshold)) {
	    			break;
	    		} else {
	    			int fx = (int)m.getX();
	    			int fy = (int)m.getY();
	    			
			        if (mapView != null && ! gestureLocked) {

			        	float currentScale = (float)mapView.getScaledWidth() / mapView.getImageWidth();
			        	float cx = mapView.getImageWidth() * currentScale  / 2f;
	    				float cy = mapView.getImageHeight() * currentScale / 2f;
				        float ix = mapView.getImageX();
				        float iy = mapView.getImageY();
	    				// Inverse of the mapping in drawStationMarker. Example: scale 2, cx =
	    				// 1000, ix = 540 and a tap at fx = 140 give (1000 - 540 + 140) / 2 = 300.
	    				int px = Math.round((cx - ix + fx) / currentScale);
	    				int py = Math.round((cy - iy + fy) / currentScale);

	    			if ((usedTime >= 0)&&(usedTime < 10)) {
	    				selectedStation = findStationAt(px, py);
	    				if(selectedStation != null){
	    				    maskAnimating = true;	    				    
	    				}
	    			} else if((usedTime >= 10)&(usedTime <= 400)){
	    				selectedStation = findStationAt(px, py);
										
	    				if(startStation != null){
	    					// A miss leaves endStation null, so startTranInfo does nothing and the
	    					// start stays set.
	    					endStation = selectedStation;
	    					startTranInfo();	    					
	    				} else if(endStation != null){
	    					startStation = selectedStation;
	    					startTranInfo();
	    				} 
	    				if(startStation == null && endStation == null){
	    					selectedStation = findStationAt(px, py);
	    					if(selectedStation != null){
	    					    maskAnimating = true;	    				    
	    					}
	    				}					
	    			} else if (usedTime > 400) {
	    				selectedStation = findStationAt(px, py);
	    				if (selectedStation != null) {
		    			 Bundle bundle = new Bundle();
						 bundle.putString("StationName", selectedStation.stationName);
						 bundle.putString("Stationid", selectedStation.stationId);
						 bundle.putString("type", "st");
						 IntentHelper.startActivity(RoadMapActivity1.this, st_frame.class, bundle);		
	    				}
	    			}
	    		}
	        }
		}
	    return false;
	}

	/**
	 * Creates the image folder on external storage if it is missing, and takes the base map from
	 * the application object, which must be a MyFavoriteState.
	 */
	public void setupMapView() {
		String location = Environment.getExternalStorageDirectory().toString()
				+ this.getString(R.string.imagelocation);
		File path = new File(location);
		if (!path.exists()) {
			path.mkdir();
		}
		if(baseBitmap == null){
			baseBitmap = ((MyFavoriteState)getApplicationContext()).getRouteMap();
		}
		mapPicture = renderMap(baseBitmap);
		mapView = new OverlayImageView(this);
		mapView.setOverlay(this);
		mapView.setImageBitmap(IsfUtil.pictureToBitmap(mapPicture));
		mapView.setMaxScale(maxScale);
		mapView.setOnTouchListener(this);
		mapView.invalidate();
		
		RelativeLayout layout = findViewById(R.id.rlayout);
		SlidingDrawer drawer = findViewById(R.id.slidingdraw);
		// The drawer is removed and added again after the map so that it stays the last child and
		// is drawn above the map.
		layout.removeView(drawer);
		
		layout.addView(mapView);
		mapView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		layout.addView(drawer);

		// Created on the thread that runs setupMapView, here the UI thread, so the invalidate from
		// the refresh thread runs there.
		handler = new Handler() {
			@Override
	          public void handleMessage(Message msg) {
			    mapView.invalidate();
				
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * Swaps in a newly rendered map while keeping the current zoom and position, which are read
	 * before the view is replaced.
	 */
	public void refreshMap(Bitmap bitmap) {
    	RelativeLayout layout = findViewById(R.id.rlayout);

		float cx = mapView.getImageX();
		float cy = mapView.getImageY();
		float scale = mapView.getScale();
		
		mapPicture = renderMap(bitmap);
		SlidingDrawer drawer = findViewById(R.id.slidingdraw);
		layout.removeView(drawer);
		layout.removeView(mapView);

		mapView.setImageBitmap(IsfUtil.pictureToBitmap(mapPicture));
		
		mapView.setOnTouchListener(this);
		layout.addView(mapView);
		mapView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		layout.addView(drawer);

		mapView.setStartingScale(scale);
		mapView.setMaxScale(maxScale);
		mapView.setStartingPosition(cx, cy);
		mapView.invalidate();
	}
	
	/**
	 * Reuses an existing thread by setting its flag; stopScanThread sets the field to null after a
	 * successful join, so a resume normally starts a fresh thread.
	 */
	public synchronized void startScanThread() {
		Log.e("@@@@@@@@@@@@@@@@@@@@", "DoScan.startthread");
		if(refreshThread == null){
			Log.d("runner is null", "runner is null");
			refreshThread = new RefreshThread();
			refreshThread.running = true;
			refreshThread.start();
		} else {
			Log.d("runner is not null","runner is not null");
			refreshThread.running = true;
		}
	}
	
	public synchronized void stopScanThread() {
		Log.e("@@@@@@@@@@@@@@@@@@@@", "DoScan.stopthread");
		if (refreshThread != null) {
			scanCount = 0;
			try {
				refreshThread.running = false;
				// Waits at most about one scanDelay, since the loop checks running only after its
				// sleep; if join throws, the reference is kept.
				refreshThread.join();
				refreshThread = null;
			} catch (Exception e) {
				Log.e("stop thread error", "error:" + e.toString());	
			}		
		}
	}
	
	
	/**
	 * Each pass sends one message, sleeps scanDelay ms, then advances scanCount. scanCount is
	 * reset to 0 at Integer.MAX_VALUE before the increment, so it never overflows; the handler
	 * ignores msg.what. The running flag is volatile, so a write from the UI thread is seen by
	 * this loop.
	 */
	class RefreshThread extends Thread {
		public volatile boolean running = true;
		

		public void run() {
			Log.d("thread run", "thread run");
			while (running) {
				try {
					Message msg = new Message();
					msg.what = scanCount;
					handler.sendMessage(msg);
					Thread.sleep(scanDelay);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}


				if (scanCount == Integer.MAX_VALUE) {
					scanCount = 0;
				}

				scanCount++;
			}
		}
	}
}
