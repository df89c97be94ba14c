/*
 * Shows the first and last train times and the transfer notes for one route, in a fragment hosted
 * by TranInfoFrag. onAttach takes the route row from the host activity and creates the database
 * helper. onActivityCreated then logs unknown transfer station names and calls populateViews.
 * populateViews uses segment 8 to find the route head station, reads weekday and holiday times
 * from the stationfirst and stationlast tables for the host's origin station, and shows up to
 * three of each. Transfer rows come from stationtransfer entries whose station list equals the
 * transfer stations flagged on the route. Every method that opens the main database closes it
 * after reading its cursor.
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
import tw.com.callanex.isf.util.IsfUtil;

//Activity用的fragment
public class TranInfoFragTime extends Fragment {

	
	/**
	 * Route row from the host activity. Index 7 holds a station path joined by '>', and index 8
	 * holds station ids joined by '-', as the parsers below split them.
	 */
	CharSequence[] routeSegments; 
	private String routeText="";

	/**
	 * Created in onAttach from the host activity, so it is null until the fragment is attached.
	 */
	private DatabaseHelper database;

	/**
	 * 取得該有效路線中主要路線(本路線)的平日和假日第一班車時刻表
	 * @param origin 起站
	 * @param destination 路線最終站
	 * @return String[][]　所有平日以及假日第一班車時刻
	 */
	private String[][] getFirstTimetable(StationInfo origin, StationInfo destination) {
		
		// If either station is missing, null is returned before the database is opened.
		if((origin==null)||(destination==null)){
	    	return null;
	    }
		
		// 開啟資料庫
		database.openMainDb();
		SQLiteDatabase db = database.database;
	    // Instance some variable
		ArrayList<String> weekdayFirst = new ArrayList<String>(); 
		ArrayList<String> holidayFirst = new ArrayList<String>();
		
		// The destination is matched by id prefix, so an id 012 matches any DestStationID starting
		// with 012.
		String sqlSearchDestination = " and (DestStationID like '"+destination.stationId+"%')";
		//特例單元
	    if(destination.stationId.equals("080")){
	    	// For destination 080 only the 077 prefix is searched here, while getLastTimetable
	    	// searches both 077 and 080.
	    	sqlSearchDestination=" and (DestStationID like '077%')";
	    }
	    // For destination 064 the 071 prefix is added only when the origin is not 065, while
	    // getLastTimetable adds it for every origin.
	    if(destination.stationId.equals("064")&& !origin.stationId.equals("065")){
	    	sqlSearchDestination=" and (DestStationID like '071%' or DestStationID like '064%')";
	    }
	    
	    if(destination.stationId.equals("042")){
	    	sqlSearchDestination=" and (DestStationID like '033%' or DestStationID like '099%')";
	    }
	    
	    if(destination.stationId.equals("128")){
	    	sqlSearchDestination=" and (DestStationID like '174%' or DestStationID like '180%')";
	    }
	    
		//desc : 以StationID為參考依據  搜尋 WeekdayFirst的資料
		Cursor cur = db.query("stationfirst",new String[] {"StationID", "DestStationID", "WeekdayFirst", "holidayfirst"},  "(StationID like'"+origin.stationId+"%') " + sqlSearchDestination ,null,null, null, "WeekdayFirst ASC");
		
			
		// Both columns are read from the same rows but sorted separately, so the weekday and
		// holiday lists no longer pair up by row. The sort compares strings, which orders HH:mm
		// times correctly when they are zero-padded.
		while (cur.moveToNext()) {
		    weekdayFirst.add(cur.getString(2).trim());	// WeekdayFirst (平日首班車)
		    holidayFirst.add(cur.getString(3).trim());	// holidayfirst (假日首班車)
		}
		cur.close();
		db.close();	
		Collections.sort(weekdayFirst);
		Collections.sort(holidayFirst);
				
		String[] time1 = weekdayFirst.toArray(new String[weekdayFirst.size()]);
		String[] time2 = holidayFirst.toArray(new String[holidayFirst.size()]);
			
		// Index 0 holds the weekday times and index 1 the holiday times; either array is empty
		// when no row matches.
		return new String[][] {time1, time2};
	}

	/**
	 * 取得該有效路線中主要路線(本路線)的平日和假日最後一班車時刻表
	 * @param origin 起站
	 * @param destination 路線最終站
	 * @return String[][]　所有平日以及假日最後一班車時刻
	 */
	private String[][] getLastTimetable(StationInfo origin, StationInfo destination) {
		
		database.openMainDb();
		SQLiteDatabase db = database.database;
	
		// Instance some variable
		ArrayList<String> weekdayLast = new ArrayList<String>(); 
		ArrayList<String> holidayLast = new ArrayList<String>();
				
		String sqlSearchDestination = " and (DestStationID like '"+destination.stationId+"%')";

	    //特例單元
	    if (destination.stationId.equals("080")){
	    	sqlSearchDestination=" and (DestStationID like '077%'  or DestStationID like '080%')";
	    }
	    if (destination.stationId.equals("064")){
	    	sqlSearchDestination=" and (DestStationID like '071%' or DestStationID like '064%')";
	    }
	    
	    if (destination.stationId.equals("042")){
	    	sqlSearchDestination=" and (DestStationID like '033%' or DestStationID like '099%')";
	    }
	    
	    if(destination.stationId.equals("128")){
	    	sqlSearchDestination=" and (DestStationID like '174%' or DestStationID like '180%')";
	    }
	    		
	    // desc : 以StationID為參考依據  搜尋 Weekdaylast/ holidaylast的資料
		Cursor cur = db.query("stationlast",new String[] {"StationID", "DestStationID", "Weekdaylast", "holidaylast"},  "(StationID like'"+origin.stationId+"%') " + sqlSearchDestination, null,null, null, "Weekdaylast ASC");
		
		while (cur.moveToNext()) {
		    // The text 00: becomes 24: so that last trains after midnight sort after evening ones.
		    // For example, 00:05 becomes 24:05 and follows 23:50. populateViews turns it back into
		    // 00: for display.
		    weekdayLast.add(cur.getString(2).trim().replaceAll("00:", "24:"));
		    holidayLast.add(cur.getString(3).trim().replaceAll("00:", "24:"));
		}
		cur.close();
		db.close();	
		Collections.sort(weekdayLast);
		Collections.sort(holidayLast);
	    
		String[] time1 = weekdayLast.toArray(new String[weekdayLast.size()]);
		String[] time2 = holidayLast.toArray(new String[holidayLast.size()]);    
	    
		return new String[][] {time1, time2};
	}

	/**
	 * 取得該路線之最終站之名稱
	 * @return String 路線之最終站名稱
	 */
	private String getLastStationName() {
		
		// The last '>'-separated part of segment 7 is taken as the final station name.
		String[] routeParsing = routeSegments[7].toString().split(">"); // These are all the stations from A to B
		return routeParsing[routeParsing.length-1];
	}


	/**
	 * 取得有效路線清單，並找到相對應之車站資訊，標記其中的轉乘站
	 * @return ArrayList<StationInfo> 路線之車站資訊
	 */
	private ArrayList<StationInfo> parseRouteStations() {
		// Each id in segment 8 is looked up, and stations without a name are left out of the
		// result.
		String[] routeParsing2 = routeSegments[8].toString().split("-"); // These are all the stations from A to B
		ArrayList<StationInfo> result = new ArrayList<StationInfo>();
		// Segment 7 is cut at '>' followed by the escaped two-character marker. Each piece is then
		// cut at 站>, and its leading part is compared with the route station names. A match sets
		// zone, which getTransferRoutes reads as the transfer flag.
		String[] routeParsing = routeSegments[7].toString().split(">\u6377\u904b");
		for (String sid:routeParsing2){
			StationInfo sInfo = StationInfo.fromIdWithContext(sid, getContext());
			if (sInfo.stationName!=null){
				for (String s:routeParsing){
					String[] station = s.split("站>");
					// 台北車站 also matches the short form 台北車, which is what remains when 站> is split
					// off 台北車站>.
					if (sInfo.stationName.equals(station[0])||(sInfo.stationName.equals("台北車站")&&station[0].equals("台北車"))) {
						sInfo.zone = "轉乘站";
					}
				}
				result.add(sInfo);
			}
		}
		return result;
	} 

	
	/**
	 * 取得該路線之停靠站之轉乘資訊
	 * 若該站非轉乘站，則無該筆資料
	 * @return ArrayList<String[]> 轉乘資訊，路線中無轉乘站時為 null
	 */
	private ArrayList<String[]> getTransferRoutes() {
		
		ArrayList<StationInfo> routeStations = parseRouteStations();
		ArrayList<StationInfo> transferStations = new ArrayList<StationInfo>();
		ArrayList<String[]> arraylist = new ArrayList<String[]>();
		
		// The origin comes from the host activity, so this cast needs a TranInfoFrag host.
		StationInfo origin = ((TranInfoFrag)getActivity()).fromStation;
		
		// 路線中的轉乘站
		for (StationInfo s:routeStations)
			if (s.zone!=null){
				// Any non-null zone counts as a transfer station here, not only the value set by
				// parseRouteStations.
				transferStations.add(s);
			}
		
		// With no transfer station the result is null rather than an empty list. populateViews
		// treats both the same way and clears the transfer table.
		if (transferStations.size()==0) return null;
		
		database.openMainDb();
		SQLiteDatabase db = database.database;
				
		// desc : 以StationID為參考依據  搜尋
		Cursor cur = db.query("stationtransfer",new String[] {"StationID", "DestinationLine", "TransferStation", "weekdaytransfertime", "holidaytransfertime"},  "(StationID like'"+origin.stationId+"%') ", null,null, null, "TransferStation ASC");
		
		// 尋找轉乘路線
		while (cur.moveToNext()){
				// A row is kept only when its comma-separated TransferStation list names the same
				// set of stations as the flagged route stations. Columns 1 to 4 are kept, trimmed:
				// destination line, stations, weekday time and holiday time.
				if (matchesTransferStations(cur.getString(2), transferStations))
					arraylist.add(new String[] {cur.getString(1).trim(), cur.getString(2).trim(), cur.getString(3).trim(), cur.getString(4).trim()});
		}
		cur.close();
		db.close();
		
		return arraylist;
		
	}

	/**
	 * 比較轉乘車站與路線中之停靠站是否相同 
	 * @param transferLocation 轉乘站資訊
	 * @param routeStations 路線中之停靠站資訊
	 * @return boolean true : 兩者符合
	 *                false: 兩者不符
	 */
	private boolean matchesTransferStations(String transferLocation, ArrayList<StationInfo> routeStations) {
		
		ArrayList<String> stations1 = new ArrayList<String>();
		ArrayList<String> stations2 = new ArrayList<String>();
		
		// Both 臺北車站 and 台北車站 become 台北車站; every other name loses all its 站 characters.
		for (String s:transferLocation.split(","))
			stations1.add((s.trim().equals("台北車站")||s.trim().equals("臺北車站"))?"台北車站":s.trim().replace("站", ""));

		for (StationInfo s:routeStations)
			stations2.add(s.stationName);
		
		
		
		// After both lists are sorted, comparing them element by element checks for the same names
		// in any order. For example, "B站,A" against route stations A and B gives [A, B] on both
		// sides.
		Collections.sort(stations1);
		Collections.sort(stations2);

		// The sizes must be equal. A zero-size transfer list also passes, and because the loop
		// then does nothing, the method returns true.
		if ((stations1.size()==0) || (stations1.size() == stations2.size())) {
			for (int i=0; i<stations1.size(); i++){
				// 台北車站 is compared whole, because removing 站 would change it into the short form.
				if (stations1.get(i).trim().equals("臺北車站") || stations1.get(i).trim().equals("台北車站")){
					if(!stations2.get(i).trim().equals("台北車站")){
						return false;
					}
				}
				else {
					if (!stations1.get(i).trim().replace("站", "").equals(stations2.get(i).trim()))
						return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}


	/*
	desc: 此method用來檢查車站Code是否為未登錄的站名
	      站名若有「站」字者去掉後再比對
	*/
	private void logUnknownStations() {
		
		// Reads every StationTransfer row and looks up each listed name by station code. The
		// results go only to the debug log.
		database.openMainDb();
		SQLiteDatabase db = database.database;
		StationInfo.loadAllStations();
		// The '%' pattern matches every row whose StationID is not null.
		Cursor cur = db.query("StationTransfer", 
				new String[] { "StationID", "TransferStation"},
				" StationID like'%' ", null, null, null, "StationID ASC");		
		while (cur.moveToNext()) {
			String[] tmpArray=cur.getString(1).trim().split(",");
			for(String tmp:tmpArray){
				String sta=(tmp.trim().equals("臺北車站"))?"台北車站":tmp.trim().replace("站","");
				StationInfo sInfo = StationInfo.fromIdWithContext(StationInfo.getStationCode(sta), getContext());
				// A null lookup marks the name as unknown. For example, 中山站 is looked up under the
				// code for 中山.
				if (sInfo==null){
					Log.d("無車站名稱", "車站名稱："+sta+" 起站代碼："+cur.getString(0));
				}
			}
		}
		cur.close();
		db.close();			
	}

	/**
	 * 將首末班車及轉乘資訊放入畫面中
	 */
	public void populateViews() {

		String lastStationName = getLastStationName();
		// The route head station taken from segment 8 is used as the destination for both
		// timetable queries.
		StationInfo routeStation = IsfUtil.ticketForRouteHeadWithContext(routeSegments[8].toString(), getContext());				
		StationInfo origin = ((TranInfoFrag)getActivity()).fromStation;
		
		Log.d("find route:", "起站路線最終站："+routeStation.stationName);
		
		// Get timetable(s)
		String[][] timetableFirst = getFirstTimetable(origin,routeStation);
		String[][] timetableLast = getLastTimetable(origin,routeStation);

		// Fill the timetables into the field
		// First put in the first timetable
		TableLayout firstTable = getView().findViewById(R.id.firsttable);
		firstTable.setStretchAllColumns(true);

		TableRow.LayoutParams trp = new TableRow.LayoutParams(
				TableRow.LayoutParams.WRAP_CONTENT,
				TableRow.LayoutParams.WRAP_CONTENT);
		// Check if there is a timetable
		if (timetableFirst[0].length > 0 && timetableFirst[0][0] != null){
			// This is the Weekday information. Fill into the table
			TextView temp = getView().findViewById(R.id.first1);
			// Only the first three sorted times fill the fixed views first1 to first3 and last1 to
			// last3. Later times are not shown, and views with no time keep their layout text.
			temp.setText(timetableFirst[0][0].trim());
		}

		if (timetableFirst[0].length > 1 && timetableFirst[0][1] != null){
			TextView temp = getView().findViewById(R.id.first2);
			temp.setText(timetableFirst[0][1].trim());
		}
		
		if (timetableFirst[0].length > 2 && timetableFirst[0][2] != null){
			TextView temp = getView().findViewById(R.id.first3);
			temp.setText(timetableFirst[0][2].trim());
		}

		if (timetableLast[0].length > 0 && timetableLast[0][0] != null){
			TextView temp = getView().findViewById(R.id.last1);
			// The 24: hours from getLastTimetable are shown as 00: again, so 24:05 displays as
			// 00:05.
			temp.setText(timetableLast[0][0].trim().replaceAll("24:", "00:"));
		}

		if (timetableLast[0].length > 1 && timetableLast[0][1] != null){
			TextView temp = getView().findViewById(R.id.last2);
			temp.setText(timetableLast[0][1].trim().replaceAll("24:", "00:"));
		}
		
		if (timetableLast[0].length > 2 && timetableLast[0][2] != null){
			TextView temp = getView().findViewById(R.id.last3);
			temp.setText(timetableLast[0][2].trim().replaceAll("24:", "00:"));
		}

		// Holiday times get their own row only when they differ from the weekday times element by
		// element, and the first heading then reads 平日. Otherwise the holiday row is removed and
		// one row serves both.
		if (!Arrays.deepEquals(timetableFirst[0], timetableFirst[1])){
			// Fill the data into the holiday timetable
			if (timetableFirst[1].length > 0 && timetableFirst[1][0] != null){
				TextView temp = getView().findViewById(R.id.hfirst1);
				temp.setText(timetableFirst[1][0].trim());
			}

			if (timetableFirst[1].length > 1 && timetableFirst[1][1] != null){
				TextView temp = getView().findViewById(R.id.hfirst2);
				temp.setText(timetableFirst[1][1].trim());
			}

			if (timetableFirst[1].length > 2 && timetableFirst[1][2] != null){
				TextView temp = getView().findViewById(R.id.hfirst3);
				temp.setText(timetableFirst[1][2].trim());
			}

			TextView temp = getView().findViewById(R.id.firsttitle);
			temp.setText("平日");
		}
		else {
			// Drop the holiday timetable
			firstTable.removeView(getView().findViewById(R.id.holdayfirstrow));
		}

		// Last put the last timetable
		TableLayout lastTable = getView().findViewById(R.id.lasttable);
		// This is the same rule for last trains. Both arrays still hold the 24: form, so the
		// replacement does not affect the comparison.
		if (!Arrays.deepEquals(timetableLast[0], timetableLast[1])){
			// Fill the data into the holiday timetable
			if (timetableLast[1].length > 0 && timetableLast[1][0] != null){
				TextView temp = getView().findViewById(R.id.hlast1);
				temp.setText(timetableLast[1][0].trim().replaceAll("24:", "00:"));
			}

			if (timetableLast[1].length > 1 && timetableLast[1][1] != null){
				TextView temp = getView().findViewById(R.id.hlast2);
				temp.setText(timetableLast[1][1].trim().replaceAll("24:", "00:"));
			}

			if (timetableLast[1].length > 2 && timetableLast[1][2] != null){
				TextView temp = getView().findViewById(R.id.hlast3);
				temp.setText(timetableLast[1][2].trim().replaceAll("24:", "00:"));
			}

			TextView temp = getView().findViewById(R.id.lasttitle);
			temp.setText("平日");
		}
		else {
			// Drop the holiday timetable
			lastTable.removeView(getView().findViewById(R.id.holdaylastrow));
		}

		// Put in the transfer footnote

		ArrayList<String[]> transferInfo = getTransferRoutes();
		// This is a array list of all the transfer locations and the time for each line.

		TextView temp;
		TableLayout transferList = getView().findViewById(R.id.trantable);

		// Each transfer becomes a row reading 往, then the line name with its own 往 removed, then
		// the weekday transfer time in brackets. Rows are inserted from index 1, so the table's
		// first child stays above them. With no transfers, every child of the table is removed.
		if (transferInfo != null && transferInfo.size() > 0){
			for (int i=0; i<transferInfo.size(); i++){
				TableRow row = new TableRow(getActivity());
				row.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT));

				temp = new TextView(getActivity());
				temp.setTextSize(22);
				temp.setTextColor(Color.BLACK);
				// The stripped line name is written back into the list entry itself.
				transferInfo.get(i)[0]=transferInfo.get(i)[0].trim().replace("往", "");
				temp.setText("往"+transferInfo.get(i)[0].trim()+"("+transferInfo.get(i)[2].trim()+")");
				row.addView(temp);

				transferList.addView(row, i+1);
			}
		}
		else {
			// Drop the second list, showing nothing
			transferList.removeAllViews();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Both calls need onAttach to have set routeSegments and database first. populateViews
		// also needs the view built in onCreateView.
		logUnknownStations();
		populateViews();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach((Activity) activity);
		Log.d("=====>", "FacebookFragment onAttach");		
		// A host activity of any other type makes this cast throw ClassCastException.
		TranInfoFrag temp = (TranInfoFrag)activity;
		routeSegments = temp.getRoutePriceRow(); // Get all the data in the same time

		database = new DatabaseHelper(temp);
		// Hands this fragment to the host activity.
		temp.setTimeFragment(this);
	}


	/** This defines your fragment's layout. It is very similar to defining
	 * a layout for an Activity.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Passing false lets the container supply the layout parameters, while the fragment
		// manager attaches the returned view.
		Log.d("=====>", "FacebookFragment onCreateView");
		// Inflate the layout for the fragment.
		return inflater.inflate(R.layout.tranfgroute, container, false);
	}
}
