/*
 * Lists the sightseeing spots recorded for one station in the local viewpoint_eng table, and opens
 * ST_gmap for a tapped spot. onCreate reads the station extras and binds the header. It copies the
 * name, description and image link of each row into parallel arrays for ViewpointAdapter and
 * stretches the list to its full content height. With no rows, it shows a message view instead.
 * onResume redraws the favorite star from the application-wide state that onCreate stored in
 * favoriteState.
 */
package tw.com.callanex.isf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import tw.com.callanex.is.androideng.R;
import tw.com.callanex.isf.util.IsfUtil;
import tw.com.callanex.isf.util.LogUploader;
import tw.com.callanex.isf.util.UiUtils;
import tw.com.callanex.isf.util.ViewpointAdapter;

public class ST_viewpoint extends Activity {

	private DatabaseHelper dbHelper;
	private ListView viewPointList;
	private ViewpointAdapter adapter;

	// Apply favorite star state variables
	private String stationId = null;
	/**
	 * Being static, this field is shared by every instance. It is assigned from the application
	 * context in onCreate, which requires the application class to be MyFavoriteState, and it is
	 * read in onResume.
	 */
	static MyFavoriteState favoriteState;

	/**
	 * The ViewName extra is read from the tapped row's ItemName view, so it carries whatever text
	 * the adapter put there.
	 */
	private void openViewPointMap(CharSequence Stationid, CharSequence StationName,
						  AdapterView parent, View v, int position, long id) {
		TextView tv_content = v.findViewById(R.id.ItemName);
		Intent intent = new Intent(this, ST_gmap.class);
		intent.putExtra("Stationid", Stationid.toString());
		intent.putExtra("StationName", StationName.toString());
		intent.putExtra("ViewName", tv_content.getText());
		intent.putExtra("Exit", "viewpoint");
		startActivity(intent);

	}

	ArrayList<HashMap<String, Object>> viewPointItems = new ArrayList<HashMap<String, Object>>();

	/**
	 * Measures every row with an unspecified size and sums the heights plus one divider between
	 * each pair of rows. For example, three 100-pixel rows with 2-pixel dividers give 300 + 2 × 2
	 * = 304. With no adapter, the list is left unchanged.
	 */
	public static void setListViewHeightToContent(ListView list) {
		ListAdapter listAdapter = list.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, list);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = list.getLayoutParams();
		params.height = totalHeight
				+ (list.getDividerHeight() * (listAdapter.getCount() - 1));
		list.setLayoutParams(params);
		list.requestLayout();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_st_viewpoint);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Get favorite status
		favoriteState = (MyFavoriteState) getApplicationContext();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		UiUtils.bindTitleIcon(findViewById(R.id.v_SightseeingSpot),
				"Sightseeing Spot", R.drawable.title_flag);

		Bundle extras = getIntent().getExtras();
		final CharSequence Stationid = extras.getCharSequence("Stationid");
		final CharSequence StationName = extras.getCharSequence("StationName");
		stationId = Stationid.toString();

		IsfUtil.bindStationHeader(this, findViewById(android.R.id.content),
				stationId, true);

		dbHelper = new DatabaseHelper(this);
		dbHelper.openMainDb();
		SQLiteDatabase db = dbHelper.database;
		Cursor cursor = db.query("viewpoint_eng",
				new String[] { "name", "desc", "lat", "lng", "imagelink" },
				"sid=?", new String[] { Stationid.toString() }, null, null, null);
		String[] name;
		String[] desc;
		String[] image;
		// The arrays always get at least one slot, so the no-row case still has room for its
		// placeholder.
		if (cursor.getCount() > 0) {
			name = new String[cursor.getCount()];
			desc = new String[cursor.getCount()];
			image = new String[cursor.getCount()];
		} else {
			name = new String[1];
			desc = new String[1];
			image = new String[1];
		}
		int count = 0;
		while (cursor.moveToNext()) {
			name[count] = cursor.getString(0).trim();
			desc[count] = cursor.getString(1).trim();
			image[count] = cursor.getString(4).trim();
			count++;
		}
		cursor.close();
		db.close();
		dbHelper.closeMainDb();
		// With no rows, no adapter is set, and the hidden text view is made visible instead.
		if (count == 0) {
			name[0] = "";
			desc[0] = "no sightseeing destination";
			TextView textView1 = findViewById(R.id.text);
			textView1.setVisibility(View.VISIBLE);
		} else {
			viewPointList = findViewById(R.id.listViewPoint);
			adapter = new ViewpointAdapter(this, name, desc, image);
			viewPointList.setAdapter(adapter);
			setListViewHeightToContent(viewPointList);
			viewPointList
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView parent, View v,
												int position, long id) {
							openViewPointMap(Stationid, StationName, parent, v,
									position, id);
						}
					});
		}

		// Reports a log entry with a fixed code each time the screen is created.
		LogUploader.sendLogAsync(this, "42");
	} // END-onCreate

	/**
	 * Runs on every resume, after onCreate has set stationId and favoriteState.
	 */
	@Override
	protected void onResume() {
		// Set up the favorite star image
		IsfUtil.bindFavoriteStar(this, findViewById(R.id.imageStar),
				favoriteState, stationId);

		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

}
