/*
 * Lists the English sightseeing spots for the host activity's station and opens a map screen for a
 * tapped spot. onCreateView reads every viewpoint_eng row with a matching sid into name,
 * description and image-link arrays and closes the cursor and database. When at least one row
 * exists, it binds the arrays to a ViewpointAdapter and stretches the ListView to its full content
 * height; otherwise it shows the empty-state text.
 */
package tw.com.callanex.isf.Fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import tw.com.callanex.is.androideng.R;
import tw.com.callanex.isf.DatabaseHelper;
import tw.com.callanex.isf.ST_gmap;
import tw.com.callanex.isf.st_frame;
import tw.com.callanex.isf.util.UiUtils;
import tw.com.callanex.isf.util.ViewpointAdapter;

/**
 * A simple {@link Fragment} subclass. Use the
 * {@link TabLayout_Sightseeing_Info#newInstance} factory method to create an
 * instance of this fragment.
 */
public class TabLayout_Sightseeing_Info extends Fragment {

	private ListView listView;
	private DatabaseHelper dbHelper;
	private Context context;
	private ViewpointAdapter adapter;
	String stationId;
	String stationName;

	/**
	 * Builds the map intent from the tapped row's ItemName text plus the station id and name, with
	 * "Exit" set to "viewpoint".
	 */
	private void onSpotClick(AdapterView parent, View view, int position, long id) {
		TextView TV = view.findViewById(R.id.ItemName);

		Intent intent = new Intent(context, ST_gmap.class);
		intent.putExtra("Stationid", stationId);
		intent.putExtra("StationName", stationName);
		intent.putExtra("ViewName", TV.getText());
		intent.putExtra("Exit", "viewpoint");
		startActivity(intent);
	}

	/**
	 * Use this factory method to create a new instance of this fragment.
	 *
	 * @return A new instance of fragment TabLayout_Sightseeing_Info.
	 */
	public static TabLayout_Sightseeing_Info newInstance() {
		TabLayout_Sightseeing_Info fragment = new TabLayout_Sightseeing_Info();
		return fragment;
	}

	/**
	 * Sets the list height to the sum of the measured row heights plus one divider between each
	 * pair of rows, e.g. 3 rows of 100 px with 2 px dividers give 304. It returns without change
	 * when no adapter is set.
	 */
	public static void setListViewHeight(ListView listView) {
		ListAdapter listViewAdapter = listView.getAdapter();
		if (listViewAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0; i < listViewAdapter.getCount(); i++) { // 逐個列表項測量
			View listItem = listViewAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight(); // 獲取列表項的高
		}

		ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
		layoutParams.height = totalHeight + listView.getDividerHeight() * (listViewAdapter.getCount() - 1);
		listView.setLayoutParams(layoutParams);
		listView.requestLayout(); // 在代碼中通知列表視圖重新佈局.
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_sightseeing_info, container, false);
		context = getActivity();
		this.stationId = (((st_frame) getActivity()).getStationId());
		this.stationName = (((st_frame) getActivity()).getStationName());

		UiUtils.bindTitleIcon(view.findViewById(R.id.v_SightseeingSpot), "Sightseeing Spot",
				R.drawable.title_flag);

		String[] name_eng;
		String[] desc_eng;
		String[] link;
		// The station id is bound to the placeholder, not joined into the SQL text.
		String sql = "sid=?";
		int f = 0;
		dbHelper = new DatabaseHelper(context);
		dbHelper.openMainDb();
		SQLiteDatabase db = dbHelper.database;
		Cursor cursor = db.query("viewpoint_eng", new String[] { "name", "desc", "lat", "lng", "imagelink" }, sql,
				new String[] { String.valueOf(this.stationId) }, null, null, null);

		// With no rows the arrays still get one slot, so the placeholder values below have
		// somewhere to go.
		if (cursor.getCount() > 0) {
			name_eng = new String[cursor.getCount()];
			desc_eng = new String[cursor.getCount()];
			link = new String[cursor.getCount()];
		} else {
			name_eng = new String[1];
			desc_eng = new String[1];
			link = new String[1];
		}
		// Reads columns 0 (name), 1 (desc) and 4 (imagelink) by position in the projection above;
		// f counts the rows read.
		while (cursor.moveToNext()) {
				name_eng[f] = cursor.getString(0).trim();
				desc_eng[f] = cursor.getString(1).trim();
				link[f] = cursor.getString(4).trim();		
				f++;
		}
		// Everything is read into the arrays before the cursor and database are closed.
		cursor.close();
		db.close();
		dbHelper.closeMainDb();
		// With no spots only the empty-state text is shown; the list gets no adapter and no click
		// handler.
		if (f == 0) {
			name_eng[0] = "";
			desc_eng[0] = "no sightseeing destination";
			((TextView) view.findViewById(R.id.text)).setVisibility(View.VISIBLE);
		} else {
			listView = view.findViewById(R.id.listViewPoint);
			adapter = new ViewpointAdapter(this.getActivity(), name_eng, desc_eng, link);
			listView.setAdapter(adapter);
			setListViewHeight(listView);
			listView.setOnItemClickListener((parent, v, position, id) -> onSpotClick(parent, v, position, id));
		}

		return view;
	}

}
