/*
 * Shows the bike-rental stations near one train station on a map. onCreate sends a SOAP POST to a
 * server whose host and path come from string resources. It parses every Detail element into
 * parallel arrays, reads the train station's own coordinates from StationInfo, and requests the
 * map. onMapReady then adds one marker per array entry and fits the camera around all markers and
 * the station point. The arrays and stationLat/stationLng are shared state that onCreate writes
 * and onMapReady reads, so the map callback depends on onCreate having filled them.
 */
package tw.com.callanex.isf;

import android.Manifest;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import tw.com.callanex.is.androideng.R;
import tw.com.callanex.isf.ticket.StationInfo;
import tw.com.callanex.isf.util.IsfUtil;

public class ST_ubike extends FragmentActivity implements OnMapReadyCallback {

	String wsAppName;
	String cloudServerName;
	
	/**
	 * markerLat and markerLng are scratch fields. onMapReady overwrites them for each marker, and
	 * placeStationMarker reads whatever they last held.
	 */
	public double markerLat;
	public double markerLng;
	public double stationLat;
	public double stationLng;
	
	/**
	 * These are seven parallel arrays with one slot per Detail element, and index i in each refers
	 * to the same rental station.
	 */
	String[] snaNames;
	int[] totals;
	int[] bikeCounts;
	int[] emptySlots;
	String[] latStrings;
	String[] lngStrings;
	String[] kinds;
	private GoogleMap map;

	private DatabaseHelper dbHelper;
	private ImageView backButton;
	private ImageView homeButton;

	private ImageView stationIcon1;
	private ImageView stationIcon2;

	/**
	 * Before API level M, location permission is granted at install time, so only newer versions
	 * need the runtime check.
	 */
	private boolean hasLocationPermission() {
		return android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M
				|| ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
						== PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * getActiveNetworkInfo returns null when there is no active network, which counts as offline
	 * here.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		return info != null && info.isAvailable() && info.isConnected();
	}

	/**
	 * This finishes on the first touch event of any kind, including the initial press, and
	 * consumes it.
	 */
	private boolean onBackTouch(View v, android.view.MotionEvent event) {
		finish();
		return true;
	}

	private void onHomeClick(View v) {
		finish();
	}

	private void placeStationMarker() {
		map.addMarker(new MarkerOptions().position(new LatLng(markerLat, markerLng)).title("Marker"));
		map.getUiSettings().setZoomControlsEnabled(false);
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(markerLat, markerLng), 17));
	}

	/**
	 * Called from onResume. While no map has arrived yet, it registers this activity for the map
	 * callback again.
	 */
	private void loadMapIfNeeded() {
		if (map == null) {
			SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.ST_map2);
			mapFragment.getMapAsync(this);
			if (map != null) {
				placeStationMarker();
			}
		}
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		map = googleMap;
		// Seeding the bounds with the station point lets build() succeed even with zero markers,
		// whereas an empty LatLngBounds.Builder throws IllegalStateException.
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		builder.include(new LatLng(stationLat, stationLng));
		// 1 is GoogleMap.MAP_TYPE_NORMAL.
		map.setMapType(1);
		// setMyLocationEnabled throws SecurityException without the location permission.
		if (hasLocationPermission()) {
			map.setMyLocationEnabled(true);
		}
		map.setTrafficEnabled(true);
		map.setIndoorEnabled(true);
		map.setBuildingsEnabled(true);
		map.getUiSettings().setZoomControlsEnabled(true);

		if (map != null) {
			// A missing lat or lng attribute comes back from getAttribute as an empty string, and
			// Double.parseDouble then throws NumberFormatException.
			for (int i = snaNames.length - 1; i >= 0; i--) {
				markerLat = Double.parseDouble(latStrings[i].trim());
				markerLng = Double.parseDouble(lngStrings[i].trim());

				MarkerOptions newMarker = new MarkerOptions();
				newMarker.position(new LatLng(markerLat, markerLng));
				newMarker.title("Vehicles: " + bikeCounts[i] + ",Parking Spaces: " + emptySlots[i]);
				newMarker.draggable(false);
				newMarker.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.ubike_mark));
				newMarker.visible(true);

				com.google.android.gms.maps.model.Marker markOnMap = map.addMarker(newMarker);
				builder.include(markOnMap.getPosition());
				// The map keeps only one info window open at a time, so after this descending loop
				// the window of entry 0 stays visible.
				markOnMap.showInfoWindow();
			}
			LatLngBounds bounds = builder.build();
			// Padding of 100 pixels around the bounds needs the map's size, which is why
			// moveCamera can throw before layout.
			final CameraUpdate update = CameraUpdateFactory.newLatLngBounds(bounds, 100);
			try {
				map.moveCamera(update);
			} catch (IllegalStateException ise) {
				// the map has no size yet; move the camera once it is laid out
				final Fragment mf = getSupportFragmentManager()
						.findFragmentById(R.id.ST_map2);
				final View mapView = mf.getView();
				if (mapView.getViewTreeObserver().isAlive()) {
					mapView.getViewTreeObserver().addOnGlobalLayoutListener(
							new ViewTreeObserver.OnGlobalLayoutListener() {
								@SuppressWarnings("deprecation")
								@Override
								public void onGlobalLayout() {
									// The listener removes itself first, so the camera moves only
									// once, on the first layout pass.
									mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
									map.moveCamera(update);
								}
							});
				}
			}
			// This turns off the zoom controls enabled above once the camera is placed.
			map.getUiSettings().setZoomControlsEnabled(false);
		}
	}

	/**
	 * Builds a GetUbike SOAP envelope with stationId inserted as raw text in stnid, posts it and
	 * returns the reply body. Lines are joined with no separator, so a reply of "<a>" and "</a>"
	 * on two lines becomes "<a></a>". Connection and read failures reach the caller as
	 * IOException. cloudServerName and wsAppName must be set first.
	 */
	public String fetchStationXml(String stationId) throws IOException {
		String soapUrl = "https://" + cloudServerName + "/" + wsAppName + "/Ubike.asmx";
		HttpURLConnection soapRequest = (HttpURLConnection) new URL(soapUrl).openConnection();
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		String soapString = " <soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">\n"
				+ " <soap:Body>\n" + "  <GetUbike xmlns=\"http://tempuri.org/\">\n" + "   <stnid>"
				+ stationId + "</stnid>\n" + "  </GetUbike>\n" + " </soap:Body>\n" + " </soap:Envelope>";
		byte[] soapByte = new byte[soapString.length()];
		byteArrayOutputStream.write(soapString.getBytes());
		soapByte = byteArrayOutputStream.toByteArray();
		// Content-Length is the byte count of the encoded envelope, not its character count.
		soapRequest.setRequestProperty("Content-Length", String.valueOf(soapByte.length));
		soapRequest.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		soapRequest.setRequestProperty("SOAPAction", "http://tempuri.org/GetUbike");
		soapRequest.setRequestMethod("POST");
		soapRequest.setDoOutput(true);
		soapRequest.setDoInput(true);
		OutputStream reqStream = soapRequest.getOutputStream();
		reqStream.write(soapByte);
		reqStream.close();
		InputStreamReader inputStreamReader = new InputStreamReader(soapRequest.getInputStream());
		BufferedReader reader = new BufferedReader(inputStreamReader);
		String s = "";
		String data = "";
		while ((data = reader.readLine()) != null) {
			s += data;
		}
		reader.close();
		soapRequest.disconnect();
		return s;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_st_info6);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The probe and the request below run on the UI thread, as in ST_info.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

		// Both extras are required, and a missing one fails with a NullPointerException on
		// toString.
		Bundle extras = getIntent().getExtras();
		final CharSequence Stationid = extras.getCharSequence("Stationid");
		final CharSequence StationName = extras.getCharSequence("StationName");

		stationIcon1 = findViewById(R.id.stationicon1);
		stationIcon2 = findViewById(R.id.stationicon2);
		IsfUtil.setStationIconImages(Stationid.toString(), stationIcon1, stationIcon2, this);

		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.ST_map2);
		mapFragment.getMapAsync(this);

		TextView textView1 = findViewById(R.id.tv1);
		textView1.setText(StationInfo.lookupLocation(Stationid.toString().trim(), this));

		// These two strings form every request URL, so they must be read before fetchStationXml
		// runs.
		wsAppName = getString(R.string.wsappname);
		cloudServerName = getString(R.string.cloudservername);

		backButton = findViewById(R.id.imageButton1);
		homeButton = findViewById(R.id.imageButton2);

		// result stays empty when the probe answers with a code other than 200 or throws. Parsing
		// an empty string then fails, and the Detail list comes out empty. When offline, the fixed
		// document has a root but no Detail elements, with the same outcome.
		String result = "";
		if (!isNetworkAvailable()) {
			result = "<?xml version=\"1.0\" encoding=\"utf-8\" ?><root station=\"051\" stationname=\"台北車站\" xmlns=\"\"></root>";
		} else {
			try {
				// A plain request with a 2-second connect timeout serves as a reachability probe.
				// Only a 200 answer leads to the SOAP call.
				URL url = new URL("https://" + cloudServerName + "/" + wsAppName + "/Ubike.asmx");
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setRequestProperty("Connection", "close");
				conn.setConnectTimeout(2000);
				conn.connect();
				if (conn.getResponseCode() != 200) {
					// The screen goes on without bike stations, so the back and home buttons still
					// work.
					Toast.makeText(this, "The signal of the wireless network is unstable,please try again.",
							Toast.LENGTH_SHORT).show();
				} else {
					result = fetchStationXml(Stationid.toString());
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		InputStream xmlInputStream = new ByteArrayInputStream(result.getBytes());
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
		try {
			// Rejecting DOCTYPE declarations stops the parser from expanding entities in the
			// reply. If the parser lacks this feature, the exception is logged and parsing goes
			// on.
			documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		DocumentBuilder documentBuilder = null;
		try {
			documentBuilder = documentBuilderFactory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		Document document = null;
		try {
			document = documentBuilder.parse(xmlInputStream);
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// getElementsByTagName matches Detail elements at any depth, not just direct children. A
		// reply that failed or did not parse counts as one with no bike stations.
		NodeList nodeList = (document == null ? documentBuilder.newDocument() : document).getElementsByTagName("Detail");
		snaNames = new String[nodeList.getLength()];
		totals = new int[nodeList.getLength()];
		bikeCounts = new int[nodeList.getLength()];
		emptySlots = new int[nodeList.getLength()];
		latStrings = new String[nodeList.getLength()];
		lngStrings = new String[nodeList.getLength()];
		kinds = new String[nodeList.getLength()];
		for (int i = 0; i < nodeList.getLength(); i++) {
			Element element = (Element) nodeList.item(i);
			snaNames[i] = element.getAttribute("sna").trim();
			// tot, sbi and bemp must be integer text. Integer.valueOf throws NumberFormatException
			// on a missing or blank value, and nothing here catches it.
			totals[i] = Integer.valueOf(element.getAttribute("tot").trim());
			bikeCounts[i] = Integer.valueOf(element.getAttribute("sbi").trim());
			emptySlots[i] = Integer.valueOf(element.getAttribute("bemp").trim());
			latStrings[i] = element.getAttribute("lat").trim();
			lngStrings[i] = element.getAttribute("lng").trim();
			kinds[i] = element.getAttribute("kind").trim();
			kinds[i] = kinds[i].replaceAll("Ubike", "YouBike");
		}
		try {
			xmlInputStream.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		dbHelper = new DatabaseHelper(this);
		dbHelper.openMainDb();
		SQLiteDatabase db = dbHelper.database;
		// The train station's own position seeds the map bounds. With no matching StationInfo row,
		// fixed fallback coordinates are used.
		Cursor cursor = db.query("StationInfo", new String[] { "Latitude", "Longitude" },
				"SN=?", new String[] { Stationid.toString() }, null, null, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			stationLat = Double.parseDouble(cursor.getString(0).trim());
			stationLng = Double.parseDouble(cursor.getString(1).trim());

		} else {
			stationLat = 25.046310;
			stationLng = 121.517415;
		}

		cursor.close();
		db.close();
		dbHelper.closeMainDb();

		// When stations were found, the map callback does all the placing. Otherwise, the camera
		// zooms to 18 on the station if a map already exists, and a long toast reports that none
		// are nearby. Both branches register the map callback again.
		if (map == null && snaNames.length > 0) {
			mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.ST_map2);
			mapFragment.getMapAsync(this);
		} else {
			mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.ST_map2);
			mapFragment.getMapAsync(this);
			if (map != null)
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(stationLat, stationLng), 18));
			cursor.close();
			db.close();
			dbHelper.closeMainDb();
			Toast.makeText(getApplicationContext(), "本站鄰近無YouBike租賃站", Toast.LENGTH_LONG).show();
		}

		// The back button uses a touch listener, so it reacts on the press itself rather than
		// after a full click.
		backButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, android.view.MotionEvent event) {
				return onBackTouch(v, event);
			}
		});
		homeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onHomeClick(v);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadMapIfNeeded();
	}
}
