/*
 * Collects markers in onCreate from the launching intent, then places them once the map is ready.
 * The Exit extra picks the source: a Gson list of exits, one viewpoint_eng row, or the StationInfo
 * row for the station. The chosen marker is the one whose info window opens and that the camera
 * centres on. getMapAsync is called only after the list is filled, so onMapReady always sees the
 * finished markers.
 */
package tw.com.callanex.isf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import tw.com.callanex.is.androideng.R;
import tw.com.callanex.isf.Entity.ExitInfo;
import tw.com.callanex.isf.ticket.MapInfoWindowAdapter;

/**
 * Shows on a map what the "Exit" extra names: the station's exits ("inout", with the ExitNO exit's
 * window open), a sightseeing spot ("viewpoint", ViewName) or the station itself ("park").
 */
public class ST_gmap extends FragmentActivity implements OnMapReadyCallback {

	/** Markers to place, with the one whose info window opens (or null). */
	final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	/**
	 * Stays null when no exit matches ExitNO; onMapReady then centres on the first marker.
	 */
	MarkerOptions chosen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_st_gmap_v2);

		Bundle extras = getIntent().getExtras();
		// The activity must be started with extras; without them extras is null and this line
		// throws.
		String stationId = extras.getString("Stationid");
		String stationName = extras.getString("StationName");
		String exit = extras.getString("Exit");

		// Any other Exit value, null included, falls through to the station's own location.
		if ("inout".equals(exit)) {
			List<ExitInfo> exits = new Gson().fromJson(extras.getString("list_Exit"),
					new TypeToken<List<ExitInfo>>(){}.getType());
			String exitNo = extras.getString("ExitNO");
			for (ExitInfo e : exits) {
				MarkerOptions marker = marker(e.Latitude, e.Longitude, e.ExitNO_eng, e.Describe_eng);
				// When several exits share the number the last match wins; a missing ExitNO
				// matches none.
				if (e.ExitNO_eng.equals(exitNo)) {
					chosen = marker;
				}
			}
		} else if ("viewpoint".equals(exit)) {
			// A missing ViewName becomes the text "null", which then matches no row; the query
			// trims the stored name before comparing.
			String viewName = String.valueOf(extras.getCharSequence("ViewName"));
			query("viewpoint_eng", new String[] { "lat", "lng" }, "sid=? and trim(name)=?",
					new String[] { stationId, viewName }, viewName, stationName);
		} else {
			query("StationInfo", new String[] { "Latitude", "Longitude" }, "SID=?",
					new String[] { stationId }, stationName, "Parking");
		}

		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		mapFragment.getMapAsync(this);
	}

	/**
	 * Coordinates arrive as strings; trim drops padding, and a non-numeric value throws
	 * NumberFormatException. Every marker built is also appended to markers.
	 */
	private MarkerOptions marker(String lat, String lng, String title, String snippet) {
		MarkerOptions marker = new MarkerOptions()
				.position(new LatLng(Double.parseDouble(lat.trim()), Double.parseDouble(lng.trim())))
				.title(title).snippet(snippet);
		markers.add(marker);
		return marker;
	}

	/** One marker, the chosen one, for each row's first two columns (latitude, longitude). */
	private void query(String table, String[] columns, String selection, String[] args, String title, String snippet) {
		// Each call opens its own helper and closes the database at the end; with several rows
		// each overwrites chosen, so the last row's window opens.
		DatabaseHelper dbHelper = new DatabaseHelper(this);
		dbHelper.openMainDb();
		SQLiteDatabase db = dbHelper.database;
		Cursor cursor = db.query(table, columns, selection, args, null, null, null);
		while (cursor.moveToNext()) {
			chosen = marker(cursor.getString(0), cursor.getString(1), title, snippet);
		}
		cursor.close();
		db.close();
	}

	@Override
	public void onMapReady(GoogleMap map) {
		// The adapter is set before any marker is added, so every info window uses it.
		map.setInfoWindowAdapter(new MapInfoWindowAdapter(getLayoutInflater()));
		for (MarkerOptions options : markers) {
			Marker marker = map.addMarker(options);
			// Identity comparison: only the exact MarkerOptions object stored in chosen opens its
			// window.
			if (options == chosen) {
				marker.showInfoWindow();
			}
		}
		MarkerOptions centre = chosen != null ? chosen : (markers.isEmpty() ? null : markers.get(0));
		if (centre != null) {
			// Zoom 17 is fixed; with no markers the camera is left where it is.
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(centre.getPosition(), 17));
		}
	}
}
