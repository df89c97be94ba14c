/*
 * Shows, for the host activity's station, up to four destination buttons and a list of encoded
 * per-car exit and transfer codes for the chosen destination. onCreateView gets the station id
 * from the host activity. It loads the English label map and the line-type drawable table, then
 * takes the ordered destination entries from the database. refreshExits labels and colours each
 * button and then calls showExitList. showExitList turns every cart row for the selected
 * destination into one code string for MetroExitGridAdapter. A button click re-runs refreshExits
 * with that button's index, reusing the shared fields id, stations, nameMap, drawable and cd that
 * onCreateView must fill first.
 */
package tw.com.callanex.isf.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tw.com.callanex.is.androideng.R;
import tw.com.callanex.isf.DB.DB_ST;
import tw.com.callanex.isf.Entity.CartInfo;
import tw.com.callanex.isf.st_frame;
import tw.com.callanex.isf.util.MetroExitGridAdapter;
import tw.com.callanex.isf.util.StringUtils;
import tw.com.callanex.isf.util.UiUtils;

/**
 * Provides UI for the view with List.
 */
public class TabLayout_Cart_Info extends Fragment implements View.OnClickListener {
	private String stationName;
	/**
	 * Destination entries in display order from loadStationEntries; entry i is shown on cd[i], and
	 * onClick indexes into it.
	 */
	private List<String> stations;
	/**
	 * Maps destination keys, including the terminal keys "終點站,1", "終點站,5" and "終點站,6", to the
	 * English labels shown on the buttons.
	 */
	private HashMap<String, String> nameMap = new HashMap<String, String>();
	private View rootView;
	/**
	 * The four destination button views; refreshExits and onClick address them by position.
	 */
	private View[] cd;
	/**
	 * Line type (1 to 8) to {selected background, unselected background, icon}; filled in
	 * onCreateView.
	 */
	HashMap<Integer, int[]> drawable = new HashMap<>();
	HashMap<Integer, Integer> drawableIndx = new HashMap<>();
	private ListView lv;
	/**
	 * Station id as a zero-padded string such as "033"; onCreateView compares it as text, lineType
	 * parses it to an int.
	 */
	private String id;

	/**
	 * Picks line type 1 to 8 from the destination name and the station id, returning -1 if nothing
	 * matches. Earlier branches win, so the order of the tests decides overlapping names. For
	 * example, "終點站,1" at station "033" misses the "031" branch and matches the G test, giving 3.
	 */
	private int lineType(String stName, String STCode) {
		// At station 031 only the digit in the name counts: "終點站,5" gives 5, and a name with
		// neither 1 nor 5 falls back to 1.
		if (STCode.equals("031")) {
			if (stName.contains("1")) {
				return 1;
			} else if (stName.contains("5")) {
				return 5;
			} else {
				return 1;
			}
		} else if (stName.contains("七張") || stName.contains("新店")
				|| stName.contains("松山")
				|| stName.contains("終點站") && (Integer.parseInt(id) == 33 || Integer.parseInt(id) == 111)) // G
		{
			return 3;
		} else if (stName.contains("北投(新北投)")
				|| stName.contains("終點站") && (Integer.parseInt(id) == 65)) // PK
		{
			return 7;
		} else if (stName.contains("北投") && Integer.parseInt(id) == 64
				|| stName.contains("大安") || stName.contains("淡水")
				|| stName.contains("象山")
				|| stName.contains("終點站") && (Integer.parseInt(id) == 71 || Integer.parseInt(id) == 99)) {
			return 2;
		} else if (stName.contains("迴龍") || stName.contains("蘆洲")
				|| stName.contains("南勢角")
				|| stName.contains("終點站") && (Integer.parseInt(id) == 174 || Integer.parseInt(id) == 179 || Integer.parseInt(id) == 48)) // O
		{
			return 4;
		} else if (stName.contains("動物園")
				|| stName.contains("南港展覽館") && !stName.contains("板南線") && Integer.parseInt(id) <= 31
				|| stName.contains("終點站") && (stName.contains("文湖線") && Integer.parseInt(id) == 31) || Integer.parseInt(id) == 19) // BR
		{
			// && binds tighter than ||, so at station 19 any name reaching this test returns 1,
			// whatever its text.
			return 1;
		} else if ((stName.contains("頂埔"))
				|| (stName.contains("南港展覽館") && Integer.parseInt(id) > 31)
				|| stName.contains("板南線") && Integer.parseInt(id) <= 31
				|| stName.contains("終點站")
				&& (Integer.parseInt(id) == 76 || Integer.parseInt(id) == 31)) // BL
		{
			return 5;
		} else if (stName.contains("小碧潭") && StringUtils.parseIntSafe(id) == 64
				|| stName.contains("終點站") && StringUtils.parseIntSafe(id) == 32) // LG
		{
			return 6;
		} else if (stName.contains("大坪林") || stName.contains("新北產業園區") || stName.contains("6")
				|| stName.contains("終點站")) // Yellow
		{
			// Catch-all: any name with "6" or "終點站" still unmatched lands here; for example
			// "終點站,6" at station "050" passes every test above and returns 8.
			return 8;
		}
		// -1 has no entry in drawable, so styleExit ends in its catch branch for it.
		return -1;

	}

	/**
	 * True only for a non-null string with at least one non-whitespace character.
	 */
	private boolean isNonBlank(String a) {
		return a != null && a.trim().length() >= 1;
	}

	public static TabLayout_Cart_Info newInstance() {
		TabLayout_Cart_Info fragment = new TabLayout_Cart_Info();
		return fragment;
	}

	/**
	 * Labels and styles one button per code, fixes the visibility of all four buttons, then fills
	 * the list for the code at selectIndex. Each code maps to cd by its position, so codes must
	 * hold at most four entries.
	 */
	private void refreshExits(List<String> codes, int selectIndex) {
		for (String code : codes) {
			// indexOf returns the first match, so a duplicate code would restyle the first
			// duplicate's button, not its own.
			int index = codes.indexOf(code);
			// The station id is passed as lineType's STCode, so its "031" test checks the station,
			// not the name.
			int type = lineType(code, this.id);
			View cd = this.cd[index];
			cd.setOnClickListener(this);
			TextView stName = cd.findViewById(R.id.stName);
			// Names with a line suffix get a padded label here, but it is replaced below by the
			// label of the stripped name.
			if (code.contains("(") || code.contains("（"))
			{
				stName.setText("  " + nameMap.get(code));
			} else if (code.contains("終點站")) {
			} else {
				String name = nameMap.get(code);
				stName.setText(name);
				if (name.equals("新北產業園區") || name.equals("大坪林")
						|| name.equals("蘆洲") || name.equals("迴龍")
						|| name.equals("南勢角")) {
					stName.setTextColor(getResources().getColor(R.color.material_gray_500));
				}
			}
			String ST_code;
			if (code.contains("(") || code.contains("（")) {
				// Removes the line suffix so the base name is the map key, e.g. "南港展覽館(文湖線)"
				// becomes "南港展覽館".
				ST_code = code.replaceAll("\\(板南線\\)", "").replaceAll("（文湖線）", "").replaceAll("\\(文湖線\\)", "");
				stName.setText(nameMap.get(ST_code));
			} else {
				// Drops a comma followed by digits 1 to 6; "A,16" becomes "A". The terminal keys keep
				// their line number, as loadDestNames stores them.
				ST_code = code.contains("終點站") ? code : code.replaceAll(",[1-6]+", "");
				stName.setText(nameMap.get(ST_code));
			}
			// Runs after the label is set because styleExit chooses the station number by reading
			// that label.
			styleExit(cd, index == selectIndex, type);
		}
		// Covers all four views, including any not filled above, which keep their layout text and
		// are judged by it.
		for (View cdView : cd) {
			TextView stNametv = cdView.findViewById(R.id.stName);
			LinearLayout ll_sticon = cdView.findViewById(R.id.ll_sticon);
			if (stNametv.getText().toString().contains("AAA")) {
				cdView.setVisibility(View.GONE);
			} else if (stNametv.getText().toString().contains("Destination")){
				ll_sticon.setVisibility(View.INVISIBLE);
            }else {
				cdView.setVisibility(View.VISIBLE);
			}
		}
		// codes must be non-empty and selectIndex below its size, or get throws.
		showExitList(codes.get(selectIndex), this.id);
	}

	/**
	 * Sets the button background and icon from drawable[lineType], then fills the line letters and
	 * station number.
	 */
	private void styleExit(View cd, boolean selected, int lineType) {
		LinearLayout ll_sticon = cd.findViewById(R.id.ll_sticon);
		TextView tv_STColor = cd.findViewById(R.id.tv_STColor);
		TextView tv_STCode = cd.findViewById(R.id.tv_STCode);
		TextView stName = cd.findViewById(R.id.stName);
		try {
			// A type with no entry gives null here; indexing it throws, and the catch below
			// handles that case.
			int[] leftDrawable = drawable.get(lineType);
			if (selected) {
				cd.setBackgroundResource(leftDrawable[0]);
				// Only orange (4) and yellow (8) buttons switch text colour: black when selected,
				// gray otherwise.
				if (lineType == 4 || lineType == 8) {
					tv_STColor.setTextColor(getResources().getColor(R.color.black));
					tv_STCode.setTextColor(getResources().getColor(R.color.black));
					stName.setTextColor(getResources().getColor(R.color.black));
				}
			} else {
				cd.setBackgroundResource(leftDrawable[1]);
				if (lineType == 4 || lineType == 8) {
					tv_STColor.setTextColor(getResources().getColor(R.color.material_gray_500));
					tv_STCode.setTextColor(getResources().getColor(R.color.material_gray_500));
					stName.setTextColor(getResources().getColor(R.color.material_gray_500));
				}
			}
			// 重設icon
			ll_sticon.setBackgroundResource(leftDrawable[2]);
			// The number is chosen by the English label, e.g. type 1 with "Taipei Nangang
			// Exhibition Center" shows BR 24 and any other BR label shows BR 01.
			if (lineType == 1) {
				tv_STColor.setText("BR");
				if (stName.getText().toString()
						.contains("Taipei Nangang Exhibition Center")) {
					tv_STCode.setText("24");
				} else {
					tv_STCode.setText("01");
				}
			} else if (lineType == 2) {
				tv_STColor.setText("R");
				if (stName.getText().toString().contains("Tamsui")) {
					tv_STCode.setText("28");
				} else {
					tv_STCode.setText("02");
				}
			} else if (lineType == 3) {
				tv_STColor.setText("G");
				if (stName.getText().toString().contains("Xindian")) {
					tv_STCode.setText("01");
				} else {
					tv_STCode.setText("19");
				}
			} else if (lineType == 4) {
				tv_STColor.setText("O");
				// An orange label with "/" hides the icon and leaves the number unset.
				if (stName.getText().toString().contains("/")) {
					ll_sticon.setVisibility(View.INVISIBLE);
				} else if (stName.getText().toString().contains("Luzhou")) {
					tv_STCode.setText("54");
				} else {
					tv_STCode.setText("01");
				}
			} else if (lineType == 5) {
				tv_STColor.setText("BL");
				if (stName.getText().toString().contains("Dingpu")) {
					tv_STCode.setText("01");
				} else {
					tv_STCode.setText("23");
				}
			} else if (lineType == 6) {
				tv_STColor.setText("G");
				tv_STCode.setText("03A");
			} else if (lineType == 7) {
				tv_STColor.setText("R");
				tv_STCode.setText("22A");
			} else if (lineType == 8) {
				tv_STColor.setText("Y");
				if (stName.getText().toString().contains("Huilong")) {
					tv_STCode.setText("21");
				} else if (stName.getText().toString().contains("Dapinglin")) {
					tv_STCode.setText("07");
				} else {
					tv_STCode.setText("20");
				}
			}
		} catch (Exception e) {
			tv_STColor.setTextColor(getResources().getColor(R.color.black));
			tv_STCode.setTextColor(getResources().getColor(R.color.black));
			cd.setBackgroundResource(0);
		}
	}

	/**
	 * Builds the key-to-label map from the "dests" string array, each entry split at its commas.
	 * When the second field is 1, 5 or 6, the entry yields a terminal key "終點站,n" labelled
	 * "Destination(Line n)" and its first field is not stored. Any other entry maps its first
	 * field to its second.
	 */
	private HashMap<String, String> loadDestNames() {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		String[] dests = getResources().getStringArray(R.array.dests);
		for (String dest : dests) {
			String[] p = dest.split(",");
			// Every entry needs at least one comma, or p[1] is out of bounds.
			switch (p[1]) {
			case "1":
				hashMap.put("終點站,1", "Destination(Line 1)");
				break;
			case "5":
				hashMap.put("終點站,5", "Destination(Line 5)");
				break;
			case "6":
				hashMap.put("終點站,6", "Destination(Line 6)");
				break;
			default:
				// A later entry with the same key overwrites the earlier one.
				hashMap.put(p[0], p[1]);
				break;
			}
		}

		return hashMap;
	}

	/**
	 * Encodes each cart row for this station and destination as one string: exit digits, then "A;"
	 * or ";", then "P;" or ";", then transfer letters, then ";" with seven Y/N flags and a side
	 * letter. For example, Exit1 "1", Exit3 "3", PAO "P", Side "L" and all else blank give
	 * "13;P;;YNYNNNNL".
	 */
	public List<String> loadExitCodes(String stationId, String stationCode) {
		List<CartInfo> exitCar;
		List<String> exitCodes = new ArrayList<String>();
		exitCar = DB_ST.getInstance(getActivity()).facilityDao().getCartInfosBySidAndDest(stationId, stationCode);
		for (CartInfo car : exitCar) {
			// Index 0 is never written or read; 1 to 7 are Y/N flags and 8 is the side, L by
			// default.
			String generalTypeParams[] = { "N", "N", "N", "N", "N", "N", "N", "N", "L" };
			StringBuilder desStations = new StringBuilder();
			if (!(StringUtils.isBlank(car.Exit1))) {
				desStations.append("1");
			}
			if (!(StringUtils.isBlank(car.Exit2))) {
				desStations.append("2");
			}
			if (!(StringUtils.isBlank(car.Exit3))) {
				desStations.append("3");
			}
			if (!(StringUtils.isBlank(car.Exit4))) {
				desStations.append("4");
			}
			if (!(StringUtils.isBlank(car.Exit5))) {
				desStations.append("5");
			}
			if (!(StringUtils.isBlank(car.Exit6))) {
				desStations.append("6");
			}
			if (!(StringUtils.isBlank(car.Exit7))) {
				desStations.append("7");
			}
			if (!(StringUtils.isBlank(car.Exit8))) {
				desStations.append("8");
			}
			if (!(StringUtils.isBlank(car.Exit9))) {
				desStations.append("9");
			}
			if (!(StringUtils.isBlank(car.Exit10))) {
				desStations.append("A;");
			} else {
				desStations.append(";");
			}
			if (!(StringUtils.isBlank(car.PAO))) {
				desStations.append("P;");
			} else {
				desStations.append(";");
			}
			// HashMap iteration order is not insertion order, so the sequence of T, U, V, W, X, Y,
			// Z and S in the string follows the map's hashing.
			Map<String, String> allTran = new HashMap<String, String>();
			allTran.put("T", car.TRANL1);
			allTran.put("U", car.TRANL2);
			allTran.put("V", car.TRANL3);
			allTran.put("W", car.TRANL4);
			allTran.put("X", car.TRANL5);
			allTran.put("Y", car.TRAN032);
			allTran.put("Z", car.TRAN065);
			allTran.put("S", car.TRANL6);
			for (Map.Entry<String, String> entry : allTran.entrySet()) {
				if (isNonBlank(entry.getValue())) {
					String[] toLines = entry.getValue().split(";");
					// When the value has a ";"-separated second part, it is appended after "&",
					// e.g. "a;b" under U gives "U&b".
					if (toLines.length > 1) {
						desStations.append(entry.getKey() + "&" + toLines[1]);
					} else {
						desStations.append(entry.getKey());
					}
				}
			}

			// All 19 fields are scanned, so a digit 1 to 7 in any exit, PAO or transfer value sets
			// that flag.
			String tmp[] = { car.Exit1, car.Exit2, car.Exit3, car.Exit4, car.Exit5, car.Exit6, car.Exit7, car.Exit8,
					car.Exit9, car.Exit10, car.PAO, car.TRANL1, car.TRANL2, car.TRANL3, car.TRANL4, car.TRANL5,
					car.TRAN032, car.TRAN065, car.TRANL6 };
			for (int i = 0; i < 19; i++) {
				String exit = tmp[i];
				if (!StringUtils.isBlank(exit)) {
					if (exit.contains("1")) {
						generalTypeParams[1] = "Y";
					}
					if (exit.contains("2")) {
						generalTypeParams[2] = "Y";
					}
					if (exit.contains("3")) {
						generalTypeParams[3] = "Y";
					}
					if (exit.contains("4")) {
						generalTypeParams[4] = "Y";
					}
					if (exit.contains("5")) {
						generalTypeParams[5] = "Y";
					}
					if (exit.contains("6")) {
						generalTypeParams[6] = "Y";
					}
					if (exit.contains("7")) {
						generalTypeParams[7] = "Y";
					}
				}
				// Side "R" in any case and with surrounding spaces marks the car as right side;
				// anything else stays L.
				if (car.Side.trim().toUpperCase().equals("R")) {
					generalTypeParams[8] = "R";
				}
			}
			desStations.append(";" + generalTypeParams[1] + generalTypeParams[2] + generalTypeParams[3]
					+ generalTypeParams[4] + generalTypeParams[5] + generalTypeParams[6] + generalTypeParams[7]
					+ generalTypeParams[8]);
			exitCodes.add(desStations.toString());
		}

		return exitCodes;
	}

	/**
	 * Places each destination name from the database into a fixed slot by name, which sets the
	 * display order, then drops the empty slots. Names that match no test are dropped.
	 */
	public List<String> loadStationEntries(String stationId) {
		List<String> stations = new ArrayList<String>(20);
		DB_ST mdb = DB_ST.getInstance(getActivity());
		List<String> stDBcode = mdb.facilityDao().getDestNamesBySid(stationId);

		// 21 null slots, indices 0 to 20.
		for (int i = 0; i <= 20; i++) {
			stations.add(null);
		}

		for (String stCode : stDBcode) {
			// The Wenhu Nangang test must come before the others, because the later Bannan test
			// matches the same name.
			if (!stCode.contains("板南線")
					&& stCode.contains("南港展覽館")
					&& Integer.parseInt(stationId) <= 31) // BR
			{
				stations.set(0, stCode);
			} else {
				if (stCode.contains("動物園") && Integer.parseInt(stationId) <= 31) {
					stations.set(1, stCode);
				} else if (stCode.contains("淡水")) {
					stations.set(3, stCode);
				} else if (stCode.contains("北投(新北投)")) {
					// add inserts and shifts every later slot right rather than replacing, so the
					// list grows by one; the same holds for the terminal key below.
					stations.add(15, stCode);
				} else if (stCode.contains("北投")) {
					stations.set(4, stCode);
				} else if (stCode.contains("大安")) {
					stations.set(5, stCode);
				} else if (stCode.contains("象山")) {
					stations.set(6, stCode);
				} else if (stCode.contains("松山")) {
					stations.set(7, stCode);
				} else if (stCode.contains("七張")) {
					stations.set(8, stCode);
				} else if (stCode.contains("新店")) {
					stations.set(9, stCode);
				} else if (stCode.contains("蘆洲")) {
					stations.set(10, stCode);
				} else if (stCode.contains("迴龍")) {
					stations.set(11, stCode);
				} else if (stCode.contains("南勢角")) {
					stations.set(12, stCode);
				} else if (stCode.contains("頂埔")) {
					stations.set(13, stCode);
				} else if (stCode.contains("南港展覽館")
						&& Integer.parseInt(stationId) > 31
						|| stCode.contains("板南線")
						&& Integer.parseInt(stationId) <= 31) {
					stations.set(14, stCode);
				} else if (stCode.contains("新北產業園區")) {
					stations.set(15, stCode);
				} else if (stCode.contains("大坪林")) {
					stations.set(16, stCode);
				} else if (stCode.contains("終點站")) {
					stations.add(17, stCode); // 終點站
				}
			}
		}
		// Removes every null, so the entries close up in slot order.
		stations.removeAll(Collections.singleton(null));
		return stations;
	}

	/**
	 * Queries the encoded exit codes for stCode at this station and binds them to the list through
	 * MetroExitGridAdapter.
	 */
	public void showExitList(String stCode, String stId) {
		List<String> exitList = loadExitCodes(this.id, stCode);
		lv = rootView.findViewById(R.id.list);
		MetroExitGridAdapter exitAdapter;
		exitAdapter = new MetroExitGridAdapter(getActivity(),
				exitList.toArray(new String[exitList.size()]), stId);
		lv.setAdapter(exitAdapter);
	}

	/**
	 * Reselects the destination whose button was tapped by passing that button's position to
	 * refreshExits.
	 */
	@Override
	public void onClick(View v) {
		if (v.equals(this.cd[0])) {
			refreshExits(stations, 0);
		} else if (v.equals(this.cd[1])) {
			refreshExits(stations, 1);
		} else if (v.equals(this.cd[2])) {
			refreshExits(stations, 2);
		} else if (v.equals(this.cd[3])) {
			refreshExits(stations, 3);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Order matters: nameMap, id and drawable are set before refreshExits, which reads all three.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_car_info, container,
				false);
		nameMap = loadDestNames();
		// The host activity must be st_frame, or these casts throw.
		this.id = ((st_frame) getActivity()).getStationId();
		stationName = ((st_frame) getActivity()).getStationName();

		drawable = new HashMap<Integer, int[]>();
		drawable.put(1, new int[] { R.drawable.line_br_select,
				R.drawable.line_br_unselect, R.drawable.icon_st_br_end });
		drawable.put(2, new int[] { R.drawable.line_r_select,
				R.drawable.line_r_unselect, R.drawable.icon_st_r_end });
		drawable.put(3, new int[] { R.drawable.line_g_select,
				R.drawable.line_g_unselect, R.drawable.icon_st_g_end });
		drawable.put(4, new int[] { R.drawable.line_o_select,
				R.drawable.line_o_unselect, R.drawable.icon_st_o_end });
		drawable.put(5, new int[] { R.drawable.line_bl_select,
				R.drawable.line_bl_unselect, R.drawable.icon_st_bl_end });
		drawable.put(6, new int[] { R.drawable.line_lg_select,
				R.drawable.line_lg_unselect, R.drawable.icon_st_lg });
		drawable.put(7, new int[] { R.drawable.line_pk_select,
				R.drawable.line_pk_unselect, R.drawable.icon_st_p });
		drawable.put(8, new int[] { R.drawable.line_y_select,
				R.drawable.line_y_unselect, R.drawable.icon_st_y_end });
		// The stations listed here title the button row "Destination Station"; all others use
		// "Direction".
		if (this.id.equals("032") 
         	|| this.id.equals("065") 
         	|| this.id.equals("033")
         	|| this.id.equals("111")
         	|| this.id.equals("048")
         	|| this.id.equals("174")
			|| this.id.equals("179")
         	|| this.id.equals("071")
         	|| this.id.equals("099")
         	|| this.id.equals("031")
			|| this.id.equals("019")
			|| this.id.equals("076")
			|| this.id.equals("036")
			|| this.id.equals("213")) {
			UiUtils.bindTitleIcon(rootView.findViewById(R.id.v_Direction), "Destination Station", 0);
		} else {
			UiUtils.bindTitleIcon(rootView.findViewById(R.id.v_Direction), "Direction", 0);
		}
		cd = new View[4];
		this.cd[0] = rootView.findViewById(R.id.cd1);
		this.cd[1] = rootView.findViewById(R.id.cd2);
		this.cd[2] = rootView.findViewById(R.id.cd3);
		this.cd[3] = rootView.findViewById(R.id.cd4);
		for (View v : cd) {
			v.setOnClickListener(this);
		}
		UiUtils.bindTitleIcon(rootView.findViewById(R.id.v_Facility), "Facility", 0);
		// Loaded after the buttons are wired, then button 0 is selected and its exit list shown.
		stations = loadStationEntries(id);
		refreshExits(stations, 0);
		return rootView;
	}

}
