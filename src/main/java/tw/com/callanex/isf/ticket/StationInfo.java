/*
 * Builds StationInfo records for station ids by looking them up in maps held by the application
 * object, which is cast to MyFavoriteState. Two static references are shared by every instance.
 * favoriteState is set when the class loads. appContext is set only by the Context constructor, so
 * loadAllStations, getStationCode, getStationAlias and fromId need that constructor to have run
 * first. Instances are equal when their stationId strings are equal, and hashCode hashes that same
 * field, so records work as map and set keys.
 */
package tw.com.callanex.isf.ticket;

import android.content.Context;

import java.util.HashMap;

import tw.com.callanex.is.androideng.R;
import tw.com.callanex.isf.MyFavoriteState;

/**
 * 車站相關資訊
 */
public class StationInfo {

	public String stationId, stationName, zone, location;
	public static Context appContext;
	public static MyFavoriteState favoriteState;
	static {
		favoriteState = (MyFavoriteState) MyFavoriteState.getAppContext();
	}

	public StationInfo(String id, String name) {
		this.stationId = id;
		this.stationName = name;
	}

	public StationInfo(Context context) {
		appContext = context;
	}

	public StationInfo(String id, String name, String location) {
		super();
		this.stationId = id;
		this.stationName = name;
		this.location = location;
	}

	public static HashMap<String, StationInfo> loadAllStations() {
		HashMap<String, StationInfo> stationMap = new HashMap<String, StationInfo>();
		// Each entry is split on commas: the first piece is the id and map key and the second is
		// the name, so "A,B" gives id "A" and name "B". An entry without a comma fails on
		// fields[1], and a repeated id replaces the earlier record.
		for (String i : MyFavoriteState.getAppContext().getResources().getStringArray(R.array.stationlocation_v2)) {
			String[] fields = i.split(",");
			StationInfo info = new StationInfo(fields[0], fields[1], lookupLocation(fields[0], appContext));
			stationMap.put(fields[0], info);
		}
		// The "777" record is put after the array, so it replaces any array entry with that id.
		stationMap.put("777", new StationInfo("777", "", ""));
		return stationMap;
	}

	public static String getStationCode(String stinput) {
		String StaCode = "";

		StaCode = ((MyFavoriteState) appContext.getApplicationContext()).getNameToCode().get(stinput);
		return StaCode;
	}

	public static String getStationAlias(String stinput) {
		String sname = "";
		// Null or empty input returns "" before the map is consulted; other keys return whatever
		// the map yields.
		if (stinput == null || stinput.isEmpty()) return "";
		sname = ((MyFavoriteState) appContext.getApplicationContext()).getNameToEnglish().get(stinput);
		return sname;
	}

	public static String getStationNameFromMap(String stationId) {
		return favoriteState.getSidToEnglish().get(stationId.trim());
	}

	public static String lookupLocation(String station, Context c) {
		return ((MyFavoriteState) c.getApplicationContext()).getSidToEnglish().get(station.trim());
	}

	public static String lookupZone(String station, Context context) {
		return ((MyFavoriteState) context.getApplicationContext()).getSidToName().get(station.trim());
	}

	public static StationInfo fromId(String id) {
		StationInfo info = null;
		if (id != null) {
			String loca = lookupLocation(id, appContext);
			String zon = lookupZone(id, appContext);
			// The name slot takes the id-to-name value and the location slot the id-to-English
			// value; zone stays unset, and a null id returns null.
			info = new StationInfo(id, zon, loca);
		}
		return info;
	}

	public static StationInfo fromIdWithContext(String id, Context context) {
		StationInfo info = null;
		if (id != null) {
			String loca = lookupLocation(id, context);
			String zon = lookupZone(id, context);
			info = new StationInfo(id, zon, loca);
		}
		return info;
	}

	@Override
	public boolean equals(Object other) {
		if (other instanceof StationInfo) return ((StationInfo) other).stationId.equals(stationId);
		else return false;
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hashCode(stationId);
	}
}
