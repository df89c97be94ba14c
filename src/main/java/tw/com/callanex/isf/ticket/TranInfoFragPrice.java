/*
 * Shows the fares, travel time, first and last train times and the transfer lines for the trip row
 * supplied by the host TranInfoFrag activity. onAttach registers the fragment with that activity
 * and caches the trip row, onActivityCreated calls refresh once the view exists, and the activity
 * can call refresh again later. refresh writes the text views and then calls getTransferRoutes.
 * That method asks getStations for the stations on the route, keeps the ones marked as transfer
 * points, and matches them against rows of the stationtransfer table to build the transfer list.
 */
package tw.com.callanex.isf.ticket;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import tw.com.callanex.is.androideng.R;
import tw.com.callanex.isf.DatabaseHelper;

public class TranInfoFragPrice extends Fragment {

	/**
	 * Trip row from TranInfoFrag.getRoutePriceRow: indexes 0 to 2 hold the three prices, 4 the
	 * travel time in seconds, 7 the route text and 8 the station ids joined by "-".
	 */
	CharSequence[] tripInfo;
	TranInfoFrag tranFrag = null;
	/**
	 * Created in onAttach; getTransferRoutes opens the main database through it and closes the
	 * database again after each query.
	 */
	private DatabaseHelper dbHelper;

	/**
	 * Set in onAttach; refresh casts it to TranInfoFrag, so refresh must not run before the
	 * fragment is attached.
	 */
	Activity activity=null;

	/**
	 * Turns the "-" separated station ids into StationInfo objects and drops ids that have no
	 * station name. The route text is split on ">捷運" and each piece is cut at "站>", so a piece
	 * like "X站>..." yields "X". A station whose name equals such a prefix gets zone "轉乘站". "台北車站"
	 * needs its own test because cutting at "站>" leaves "台北車".
	 */
	private ArrayList<StationInfo> getStations() {
		String[] stations = tripInfo[8].toString().split("-");
		ArrayList<StationInfo> resStation = new ArrayList<StationInfo>();
		String[] splitRoutes = tripInfo[7].toString().split(">捷運");
		for (String stationId : stations) {
			StationInfo station = StationInfo.fromIdWithContext(stationId, this.getContext());
			if (station.stationName == null)
				continue;
			for (String route : splitRoutes) {
				String[] name = route.split("站>");
				if (station.stationName.equals(name[0]) ||
						(station.stationName.equals("台北車站") && name[0].equals("台北車")))
					station.zone = "轉乘站";
			}
			resStation.add(station);
		}
		return resStation;
	}

	/**
	 * Decides whether a comma-separated transfer string names the same stations as the given list.
	 * Each entry is trimmed; "台北車站" and "臺北車站" both become "台北車站", and every other entry loses all
	 * "站" characters, so "X站" compares as "X".
	 */
	private boolean isTransferMatch(String transferStr, ArrayList<StationInfo> stations) {
		ArrayList<String> transferArray = new ArrayList<String>();
		for (String transfer : transferStr.split(",")) {
			String name = transfer.trim();
			if (name.equals("台北車站") || name.equals("臺北車站"))
				transferArray.add("台北車站");
			else
				transferArray.add(name.replace("站", ""));
		}
		ArrayList<String> stationArray = new ArrayList<String>();
		for (StationInfo station : stations)
			stationArray.add(station.stationName);

		// Sorting both lists lets the loop compare position by position, so the order inside the
		// string does not matter: "B站,A站" matches stations A and B.
		Collections.sort(transferArray);
		Collections.sort(stationArray);

		// Lists of different length never match, so a string that names more or fewer stations
		// than getStations marked fails.
		if (transferArray.size() == 0 || transferArray.size() == stationArray.size()) {
			for (int i=0; i<transferArray.size(); i++) {
				if (transferArray.get(i).trim().equals("臺北車站") || transferArray.get(i).trim().equals("台北車站")) {
					if (!stationArray.get(i).trim().equals("台北車站"))
						return false;
				} else {
					if (!transferArray.get(i).trim().replace("站","").equals(stationArray.get(i).trim()))
						return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns null when getStations marked no station. Otherwise it returns the matching
	 * stationtransfer rows, each as {DestinationLine, TransferStation, weekdaytransfertime,
	 * holidaytransfertime} trimmed. Only rows whose StationID starts with the origin station id
	 * from the activity are read, in TransferStation order.
	 */
	private ArrayList<String[]> getTransferRoutes() {
		ArrayList<StationInfo> stations = getStations();
		ArrayList<StationInfo> transferStations = new ArrayList<>();
		ArrayList<String[]> routes = new ArrayList<>();

		StationInfo origin = ((TranInfoFrag) getActivity()).fromStation;
		for (StationInfo info : stations) {
			if (info.zone != null) {
				transferStations.add(info);
			}
		}
		if (transferStations.size() == 0)
			return null;

		// openMainDb must run before dbHelper.database is read; the database is closed after the
		// cursor, so each call opens it again.
		dbHelper.openMainDb();
		SQLiteDatabase db = dbHelper.database;
		Cursor cursor = db.query("stationtransfer", new String[]{"StationID", "DestinationLine", "TransferStation",
						"weekdaytransfertime", "holidaytransfertime"}, "(StationID like ?) ",
				new String[]{origin.stationId + "%"},
				null, null, "TransferStation ASC");
		while (cursor.moveToNext()) {
			if (isTransferMatch(cursor.getString(2), transferStations))
				routes.add(new String[]{cursor.getString(1).trim(),
						cursor.getString(2).trim(),
						cursor.getString(3).trim(),
						cursor.getString(4).trim()});
		}
		cursor.close();
		db.close();
		return routes;
	}

	/**
	 * Reloads the trip row from the activity and fills the views only while the fragment is added.
	 * Travel time rounds seconds up to whole minutes: "125" gives 125/60.0 = 2.08, shown as
	 * "Travel Time:3 Min".
	 */
	public void refresh()  {
		tripInfo = ((TranInfoFrag) activity).getRoutePriceRow();

		Log.d("TranInfoFragPrice", "reflash");
		
		if(isAdded()) {
		
			Log.d("TranInfoFragPrice", "Added");
			TextView text = this.getView().findViewById(R.id.fullprice);
			text.setText("NT$ " + tripInfo[0]);
			
			text = this.getView().findViewById(R.id.cardprice);		
			text.setText("NT$ " + tripInfo[1]);
			
			text = this.getView().findViewById(R.id.discountprice);		
			text.setText("NT$ " + tripInfo[2]);
			
			text = this.getView().findViewById(R.id.trantime);		
			text.setText("Travel Time:" + (int) Math.ceil(Math.ceil(Integer.parseInt(tripInfo[4].toString())/60.0))+" Min");		
						
			
			// Row 0 feeds each table's main row and row 1 its holiday row; these times are fixed
			// values in this method, not read from the trip row.
			String [][] firstTimeList= {{"06:00","06:05","06:10"},{"06:03","06:10","06:13"}};
			String [][] lastTimeList = {{"24:00","24:05","24:10"},{"24:03","24:10","24:13"}};
			
			TableLayout  tableListFirst = this.getView().findViewById(R.id.firsttable);
			tableListFirst.setStretchAllColumns(true);
			TableRow.LayoutParams rowParams = new TableRow.LayoutParams(
					TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);

			if(firstTimeList[0][0]!=null)
				((TextView) this.getView().findViewById(R.id.first1)).setText(firstTimeList[0][0].trim());
			if(firstTimeList[0][1]!=null)
				((TextView) this.getView().findViewById(R.id.first2)).setText(firstTimeList[0][1].trim());
			if(firstTimeList[0][2]!=null)
				((TextView) this.getView().findViewById(R.id.first3)).setText(firstTimeList[0][2].trim());
			
			
			// Last times are written with "24:" turned into "00:", so "24:03" shows as "00:03".
			if(lastTimeList[0][0]!=null)
				((TextView) this.getView().findViewById(R.id.last1)).setText(lastTimeList[0][0].trim().replaceAll("24:", "00:"));
			if(lastTimeList[0][1]!=null)
				((TextView) this.getView().findViewById(R.id.last2)).setText(lastTimeList[0][1].trim().replaceAll("24:", "00:"));
			if(lastTimeList[0][2]!=null)
				((TextView) this.getView().findViewById(R.id.last3)).setText(lastTimeList[0][2].trim().replaceAll("24:", "00:"));
			
			// When both rows hold the same times, the holiday row is removed so that one schedule
			// shows; otherwise the holiday row is filled and the main row is titled "平日".
			if(!Arrays.deepEquals(firstTimeList[0], firstTimeList[1])) {
					
				if(firstTimeList[1][0]!=null)
					((TextView) this.getView().findViewById(R.id.hfirst1)).setText(firstTimeList[1][0].trim());
				if(firstTimeList[1][1]!=null)
					((TextView) this.getView().findViewById(R.id.hfirst2)).setText(firstTimeList[1][1].trim());
				if(firstTimeList[1][2]!=null)
					((TextView) this.getView().findViewById(R.id.hfirst3)).setText(firstTimeList[1][2].trim());
				((TextView) this.getView().findViewById(R.id.firsttitle)).setText("平日");
			
			}else {
				 tableListFirst.removeView(this.getView().findViewById(R.id.holdayfirstrow));				
			}	
			
			TableLayout  tableListLast = this.getView().findViewById(R.id.lasttable);						
			
			if(!Arrays.deepEquals(lastTimeList[0], lastTimeList[1])) {
					
				if(lastTimeList[1][0]!=null)
					((TextView) this.getView().findViewById(R.id.hlast1)).setText(lastTimeList[1][0].trim().replaceAll("24:", "00:"));
				if(lastTimeList[1][1]!=null)
					((TextView) this.getView().findViewById(R.id.hlast2)).setText(lastTimeList[1][1].trim().replaceAll("24:", "00:"));
				if(lastTimeList[1][2]!=null)
					((TextView) this.getView().findViewById(R.id.hlast3)).setText(lastTimeList[1][2].trim().replaceAll("24:", "00:"));
				((TextView) this.getView().findViewById(R.id.lasttitle)).setText("平日");

			}else {
				tableListLast.removeView(this.getView().findViewById(R.id.holdaylastrow));				
			}
			
			// Each route becomes one row reading "往", then the destination line, then the weekday
			// transfer time in brackets. "往" is stripped from the line first, so "往X" is printed
			// as "往X" and not "往往X".
			ArrayList<String[]> routes = getTransferRoutes();
			TableLayout  table = this.getView().findViewById(R.id.trantable);
			if (routes != null && routes.size() > 0) {
				// A second refresh replaces the rows rather than adding to them.
				table.removeAllViews();
				for (int i = 0; i < routes.size(); i++) {
					TableRow row = new TableRow(getActivity());
					row.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT));
					TextView tv = new TextView(getActivity());
					tv.setTextSize(22);
					tv.setTextColor(Color.BLACK);
					routes.get(i)[0] = routes.get(i)[0].trim().replace("往","");
					tv.setText("往" + routes.get(i)[0].trim() + "("+routes.get(i)[2].trim()+")");
					row.addView(tv);
					table.addView(row);
				}
			} else {
				// With no transfers the table is emptied, so rows left by an earlier trip do not
				// remain.
				table.removeAllViews();
			}
		} //isAdded
	}
	
	/**
	 * Runs refresh once both the activity and the inflated view exist; a subclass that overrides
	 * refresh has its own version called here.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d("=====>", "AppleFragment onActivityCreated");
		refresh();
	}

	/**
	 * Casts the host to TranInfoFrag, so attaching to any other activity throws
	 * ClassCastException. It registers this fragment with the host, creates the database helper
	 * and caches the trip row before any view exists.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		Log.d("=====>", "AppleFragment onAttach");

		TranInfoFrag tranInfoFrag = (TranInfoFrag) activity;
		this.activity=activity;
		tranInfoFrag.setPriceFragment(this);
		dbHelper = new DatabaseHelper(tranInfoFrag);	
		
		tranFrag = tranInfoFrag;
		
		tripInfo = tranInfoFrag.getRoutePriceRow();
		tranInfoFrag.registerFragment(this);
	}

	/**
	 * Inflates the price layout whose view ids refresh looks up.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
	    Log.d("=====>", "AppleFragment onCreateView");
	    return inflater.inflate(R.layout.tranfgticket, container, false);
	}

}
