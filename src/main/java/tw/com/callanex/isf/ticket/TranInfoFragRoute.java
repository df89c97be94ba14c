/*
 * Shows the estimated travel time in Chinese and a grid of the route's stations for the trip row
 * supplied by the host TranInfoFrag. onAttach registers the fragment and caches the trip row and
 * the route table. onActivityCreated calls initView, which reloads the trip row, marks transfer
 * stations through getStations and sets a RouteStationAdapter on the grid.
 */
package tw.com.callanex.isf.ticket;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import tw.com.callanex.is.androideng.R;

import java.util.ArrayList;

public class TranInfoFragRoute extends Fragment {

	private float imageScale;

	String[][] stations;
	CharSequence[] tripInfo;
	TranInfoFrag tranFrag;

	/**
	 * Unlike the price fragments, this splits the route text on "，至" and counts a station as a
	 * transfer point when a segment starts with its name. Ids are trimmed before lookup, and ids
	 * with no name are skipped.
	 */
	private ArrayList<StationInfo> getStations() {
		String[] stations = tripInfo[8].toString().split("-");
		ArrayList<StationInfo> resStation = new ArrayList<StationInfo>();
		String[] splitRoutes = tripInfo[7].toString().split("，至");
		for (String stationId : stations) {
			StationInfo station = StationInfo.fromIdWithContext(stationId.trim(), this.getContext());
			if (station.stationName == null)
				continue;
			for (String route : splitRoutes) {
				if (route.indexOf(station.stationName) == 0)
					station.zone = "轉乘站";
			}
			resStation.add(station);
		}
		return resStation;
	}

	/*
	 * 
	 * 取得路線名字
	 */
	public String[] getStationNames() {
		// Returns null when there is no trip row or the route text is blank; otherwise it returns
		// the route text split on "，".
		if (tripInfo != null && tripInfo.length > 0) {
			String route = tripInfo[7].toString().trim();
			if (route.length() <= 0)
				return null;
			String[] stationName = route.split("，");
			return stationName;
		}
		return null;
	}

	/**
	 * The title uses the same rounding up: 125 seconds shows "行駛時間約 3 分". The adapter gets null
	 * for travel times and the route table cached in onAttach, which this method does not reload.
	 */
	public void initView() {

		TranInfoFrag tranInfoFrag = (TranInfoFrag) this.getActivity();
		tripInfo = tranInfoFrag.getRoutePriceRow();

		TextView id = getView().findViewById(R.id.title);
		id.setText("行駛時間約 " + (int) Math.ceil(Math.ceil(Integer.parseInt(tripInfo[4].toString()) / 60.0)) + " 分");

		GridView gdView1 = getView().findViewById(tw.com.callanex.is.androideng.R.id.listroutestations);

		ArrayList<StationInfo> resStation = getStations();

		String route = tripInfo[7].toString();
		String distance = tripInfo[12].toString();
		String img = tripInfo[10].toString();
		String time = tripInfo[11].toString();

		RouteStationAdapter adapter = new RouteStationAdapter(tranInfoFrag, resStation, route, stations, null, img,
				time, distance);

		getStationNames();

		gdView1.setAdapter(adapter);

	}

	/* Fragment 相關 */

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d("=====>", "TwitterFragment onActivityCreated");
		initView();
	}

	/**
	 * Casts the host to TranInfoFrag and registers this fragment as its route fragment before any
	 * view exists.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		Log.d("=====>", "TwitterFragment onAttach");

		TranInfoFrag tabsAdapter = (TranInfoFrag) activity;
		tabsAdapter.setRouteFragment(this);
		tranFrag = tabsAdapter;
		tripInfo = tabsAdapter.getRoutePriceRow();
		stations = tabsAdapter.loadRouteTable();
		tabsAdapter.registerFragment(this);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d("=====>", "TwitterFragment onCreateView");

		// imageScale is parsed from a string resource, so a non-numeric value throws
		// NumberFormatException.
		imageScale = Float.parseFloat(getString(tw.com.callanex.is.androideng.R.string.imageScale));

		return inflater.inflate(tw.com.callanex.is.androideng.R.layout.tranfgtime, container, false);
	}

}
