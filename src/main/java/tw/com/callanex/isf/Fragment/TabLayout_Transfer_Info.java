/*
 * Fills the Transfer tab for the station its host activity names. onCreateView reads the station
 * id and name from st_frame, lists each parking price row from the Room DAO as one text line, or a
 * single placeholder when there are none, and wires two buttons. Both buttons go through
 * openTransfer, which builds its intent from the context and station fields that onCreateView set
 * first.
 */
package tw.com.callanex.isf.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.List;

import tw.com.callanex.is.androideng.R;
import tw.com.callanex.isf.DB.DB_ST;
import tw.com.callanex.isf.Entity.ParkPrice;
import tw.com.callanex.isf.ST_park;
import tw.com.callanex.isf.ST_ubike;
import tw.com.callanex.isf.st_frame;
import tw.com.callanex.isf.util.UiUtils;

/**
 * The Transfer tab: the station's parking prices, and the parking and YouBike screens.
 */
public class TabLayout_Transfer_Info extends Fragment {

	/**
	 * Set in onCreateView and used by openTransfer as the intent's source context.
	 */
	private Context context;
	String stationId;
	String stationName;

	public static TabLayout_Transfer_Info newInstance() {
		TabLayout_Transfer_Info fragment = new TabLayout_Transfer_Info();
		return fragment;
	}

	/**
	 * Opens a transfer screen with the station extras it reads.
	 */
	private void openTransfer(Class<?> screen) {
		Intent intent = new Intent(context, screen);
		intent.putExtra("Stationid", stationId);
		intent.putExtra("StationName", stationName);
		startActivity(intent);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_transfer_info, container, false);
		context = getActivity();
		// The cast requires the host to be st_frame; any other activity throws ClassCastException
		// here.
		this.stationId = (((st_frame) getActivity()).getStationId());
		this.stationName = (((st_frame) getActivity()).getStationName());

		UiUtils.bindTitleIcon(view.findViewById(R.id.v_Parking), "Parking", R.drawable.cart_1);
		UiUtils.bindTitleIcon(view.findViewById(R.id.v_Ubike), "YouBike", R.drawable.ubike_mark);

		LinearLayout priceList = view.findViewById(R.id.park_price_list);
		// The query runs inline while the view is built, and each row adds one TextView showing
		// its engprice, in the order the DAO returns them.
		List<ParkPrice> prices = DB_ST.getInstance(context).parkPriceDao().getParkPricesBySid(stationId);
		for (ParkPrice price : prices) {
			TextView row = new TextView(context);
			row.setText(price.engprice);
			priceList.addView(row);
		}
		// An empty result gets a single placeholder row so the list area is never blank.
		if (prices.isEmpty()) {
			TextView row = new TextView(context);
			row.setText("No parking prices");
			priceList.addView(row);
		}

		// Both buttons share openTransfer, so ST_park and ST_ubike get the same Stationid and
		// StationName extras.
		view.findViewById(R.id.btnPark).setOnClickListener(v -> openTransfer(ST_park.class));
		view.findViewById(R.id.btnUbike).setOnClickListener(v -> openTransfer(ST_ubike.class));
		return view;
	}
}
