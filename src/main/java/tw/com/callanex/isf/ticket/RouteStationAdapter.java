/*
 * Turns an ordered route of stations into the cells of a list view. The constructor marks transfer
 * stations and gives each station a line colour index from the segment texts. It then builds the
 * visible list from the start station, each transfer, the station just before each transfer, and
 * null gaps wherever stations in between are skipped. getView builds each cell once and caches it,
 * drawing line pieces and a station dot in the left (l) or right (r) column. The drawRightSide
 * flag and the descs queue change as transfer cells are built, so cells must be built in position
 * order. Tapping a named station opens st_frame for it.
 */
package tw.com.callanex.isf.ticket;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import tw.com.callanex.is.androideng.R;
import tw.com.callanex.isf.st_frame;
import tw.com.callanex.isf.util.IsfUtil;
import tw.com.callanex.isf.util.IntentHelper;

public class RouteStationAdapter extends BaseAdapter
{
  private Context context;
  /**
   * Full ordered route with the start at index 0; lineModes, stationIds, lineColors and minutes
   * all use these indexes, not visible positions.
   */
  private final ArrayList<StationInfo> stations;
  private String labelsSpec = null;
  private String descsSpec = null;
  /**
   * Subset of stations plus null entries for skipped runs; getCount, getItem, getView and
   * isEnabled all index this list.
   */
  private ArrayList<StationInfo> visibleStations;
  /**
   * Indexed like stations; getView divides each value by 60 and rounds up for the arrival label.
   */
  private int minutes[] = { };

  /**
   * One entry per segment between consecutive transfer ids, used in order by the colour pass in
   * the constructor.
   */
  private String[] lineCodes = { };
  /**
   * Digit strings per stations index, parsed into the colour keys that lineDrawable looks up.
   */
  String[] lineColors;
  String[] stationIds;
  /**
   * 3 marks a transfer; other entries get currentMode ^ 1, which changes only at transfers, so
   * runs between transfers alternate between 0 and 1 and index 0 stays 0.
   */
  int lineModes[];

  /**
   * These three fields are overwritten by every station cell getView builds, so they refer to the
   * views of the most recently built cell.
   */
  private TextView stationNameLabel;
  ArrayList<String> labels;
  /**
   * Queue of transfer descriptions; getView removes the head each time it builds a transfer cell
   * while the queue is not empty.
   */
  ArrayList<String> descs;
  private ImageView transferIconLeft, transferIconRight;

  /**
   * lineMode keys for lineDrawable, choosing the solid, dash, left-corner or right-corner picture
   * set.
   */
  public static int lineTypeSolid = 0;    //實線
  public static int lineTypeRight = 2;
  public static int lineTypeLeft = 3;
  public static int lineTypeDash = 1;    //虛線
  /**
   * Ids parsed from checkPointId; contains() on this list decides which stations count as
   * transfers.
   */
  ArrayList<String> transferIds = null;
  /**
   * Chooses the column for line pieces. Plain and gap cells read it when built, and transfer cells
   * set or flip it, so its value at build time decides each cell's side.
   */
  private Boolean drawRightSide = true;
  /** Cells already built, by position. */
  private final HashMap<Integer, View> builtCells = new HashMap<Integer, View>();

  /**
   * Runs three passes over stations: modes, then colours, then visible entries. The last pass
   * depends on lineModes from the first; the lineTypes argument is not read.
   */
  public RouteStationAdapter(Context aContext,
                             ArrayList<StationInfo> someStations,
                             String labelsSpec,
                             String[][] lineTypes, int[] minutes,
                             String checkPointId, String lineCodes, String descs)
  {
    this.context = aContext;
    this.stations = someStations;
    this.labelsSpec = labelsSpec;
    this.descsSpec = descs;
    this.visibleStations = new ArrayList<StationInfo>();
    this.transferIds = IsfUtil.splitRoute(checkPointId);
    this.minutes = minutes;
    // Rewrites two specific segment texts so they contain "5號" instead of "6號"; lineColorIndex
    // then returns "4" rather than "7" for them.
    lineCodes = lineCodes.replace(" 新埔,6號環狀線（站外轉乘）", " 新埔,5號板南線（站外轉乘）")
            .replace(" 板橋,6號環狀線（站外轉乘）", " 板橋,5號板南線（站外轉乘）");
    // Segments are separated by "=>"; a text with no separator gives a single entry.
    this.lineCodes = lineCodes.split("=>");
    this.labels = new ArrayList<String>(Arrays.asList(labelsSpec.split("=>")));
    this.descs = new ArrayList<String>(Arrays.asList(descs.split("=>")));

    lineModes = new int[stations.size()];// 0與1交替,3為轉乘站
    stationIds = new String[stations.size()];
    lineColors = new String[stations.size()];

    // Starting at 1 gives the first run of plain stations mode 0.
    int currentMode = 1;
    for (int index = 1; index < this.stations.size(); index++)
    {
      stationIds[index] = this.stations.get(index).stationId;

      StationInfo station = this.stations.get(index);
      lineModes[index] = currentMode ^ 1;//currentMode: 1->0,   0->1

      // A transfer also flips currentMode, so the next run gets the other value. Example: with
      // only station 3 a transfer, stations 1 to 5 get modes 0, 0, 3, 1, 1.
      if (transferIds.contains(station.stationId))
      {
        lineModes[index] = 3;
        currentMode = currentMode ^ 1;
      }
    }

    // index walks transferIds from entry 1, index2 walks lineCodes, and d marks where the current
    // segment began in stations.
    int index = 1;
    int index2 = 0;
    int d = 0;

    for (int i = 1; i < this.stations.size(); i++)
    {
      // Only the next unmatched transfer id is compared, so transfer ids must appear in stations
      // in the same order as in transferIds.
      if (this.stations.get(i).stationId.equals(transferIds.get(index)))
      {
        // The fill includes i, and the next fill starts again at d = i, so a transfer station ends
        // with the colour of the segment after it. Example: stations A to E, transfers A, C, E and
        // codes X, Y: indexes 0 to 2 get X, then indexes 2 to 4 get Y.
        for (; d <= i; d++)
        {
          lineColors[d] = lineColorIndex(this.lineCodes[index2]);
        }
        index2++;
        index++;
        d = i;
      }
    }

    // checkpoints[c] holds the index of the last transfer added, or 0 before any, and is used to
    // detect skipped stations.
    int checkpoints[] = new int[this.stations.size()];
    int c = 0;

    for (int i = 0; i < this.stations.size(); i++)
    {
      if (i == 0)
      {
        this.visibleStations.add(this.stations.get(0));
      } else
      {
        if (lineModes[i] == 3)
        {
          // A gap is added only when at least one station lies between the last transfer and the
          // station before this one. Example: transfers at 0 and 5 give [s0, null, s4, s5]. A
          // transfer at 1 adds only s1, because s0 is already present.
          if (i - 2 > checkpoints[c])
          {
            this.visibleStations.add(null);
          }

          // The station before a transfer may already be visible (the start or the previous
          // transfer), so it is not added twice.
          if (!this.visibleStations.contains(this.stations.get(i - 1)))
          {
            this.visibleStations.add(this.stations.get(i - 1));
          }

          this.visibleStations.add(this.stations.get(i));
          // Since c becomes i, checkpoints[c] always equals c after a transfer.
          c = i;
          checkpoints[c] = i;
        }
      }
    }
  }

  /**
   * A resource of 0 hides the view with INVISIBLE, which keeps its space in the layout; any other
   * value shows it with that background.
   */
  private void showIcon(ImageView iv, int line)
  {
    if (line != 0)
    {
      iv.setVisibility(View.VISIBLE);
      iv.setBackgroundResource(line);
    } else
    {
      iv.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * A new map is built on each call. ltn must be a key put for the chosen mode: the dash set has
   * no 5 or 6, and none of the sets has the "9" that lineColorIndex returns for unknown codes. Any
   * other lineMode returns line_00 without looking at ltn.
   */
  private int lineDrawable(int lineMode, int ltn)
  {
    HashMap<Integer, Integer> drawableMap = new HashMap<Integer, Integer>();
    if (lineMode == RouteStationAdapter.lineTypeSolid)
    {
      drawableMap.put(0, R.drawable.line_red);
      drawableMap.put(1, R.drawable.line_green);
      drawableMap.put(2, R.drawable.line_brown);
      drawableMap.put(3, R.drawable.line_orange);
      drawableMap.put(4, R.drawable.line_blue);
      drawableMap.put(5, R.drawable.line_lgreen);
      drawableMap.put(6, R.drawable.line_pink);
      drawableMap.put(7, R.drawable.line_yellow);
    } else if (lineMode == RouteStationAdapter.lineTypeDash)
    {
      drawableMap.put(0, R.drawable.line_red_dash);
      drawableMap.put(1, R.drawable.line_green_dash);
      drawableMap.put(2, R.drawable.line_brown_dash);
      drawableMap.put(3, R.drawable.line_orange_dash);
      drawableMap.put(4, R.drawable.line_blue_dash);
      drawableMap.put(7, R.drawable.line_yellow_dash);
    } else if (lineMode == RouteStationAdapter.lineTypeLeft)
    {
      drawableMap.put(0, R.drawable.icon_station_l_red);
      drawableMap.put(1, R.drawable.icon_station_l_green);
      drawableMap.put(2, R.drawable.icon_station_l_brown);
      drawableMap.put(3, R.drawable.icon_station_l_orange);
      drawableMap.put(4, R.drawable.icon_station_l_blue);
      drawableMap.put(5, R.drawable.icon_station_l_lgreen);
      drawableMap.put(6, R.drawable.icon_station_l_pink);
      drawableMap.put(7, R.drawable.icon_station_l_yellow);
    } else if (lineMode == RouteStationAdapter.lineTypeRight)
    {
      drawableMap.put(0, R.drawable.icon_station__r_red);
      drawableMap.put(1, R.drawable.icon_station__r_green);
      drawableMap.put(2, R.drawable.icon_station__r_brown);
      drawableMap.put(3, R.drawable.icon_station__r_orange);
      drawableMap.put(4, R.drawable.icon_station__r_blue);
      drawableMap.put(5, R.drawable.icon_station__r_lgreen);
      drawableMap.put(6, R.drawable.icon_station__r_pink);
      drawableMap.put(7, R.drawable.icon_station__r_yellow);
    } else
    {
      return R.drawable.line_00;
    }

    return drawableMap.get(ltn);
  }

  /**
   * resid is an index into stations, not a visible position; the station is looked up again by id,
   * and its name and id are passed under the keys below.
   */
  private void openStation(int resid, View view)
  {
    StationInfo station = StationInfo.fromIdWithContext(this.stations.get(resid).stationId, this.context);
    Bundle extras = new Bundle();
    extras.putString("StationName", station.stationName);
    extras.putString("Stationid", station.stationId);
    extras.putString("type", "st");
    IntentHelper.startActivity(context, st_frame.class, extras);
  }

  /**
   * The branch-line checks run before the numbered-line checks, so a code with both matches the
   * branch first. Example: a code containing "1號" gives "2", which is line_brown in the solid set;
   * unmatched codes give "9".
   */
  private String lineColorIndex(String lineCode)
  {

    if (lineCode.contains("（往新北投）") || lineCode.contains("北投,新北投支線") || lineCode.contains("新北投支線"))
    {
      return "6";
    } else if (lineCode.contains("（往小碧潭）") || lineCode.contains("七張,小碧潭支線") ||
            lineCode.contains("小碧潭支線") || lineCode.contains("（往七張）"))
    {
      return "5";
    } else if (lineCode.contains("1號"))
    {
      return "2";
    } else if (lineCode.contains("2號"))
    {
      return "0";
    } else if (lineCode.contains("3號"))
    {
      return "1";
    } else if (lineCode.contains("4號"))
    {
      return "3";
    } else if (lineCode.contains("5號"))
    {
      return "4";
    } else if (lineCode.contains("6號"))
    {
      return "7";
    } else
    {
      return "9";
    }
  }

  public int getCount()
  {
    // Gap entries are counted, so the list shows a row for each of them.
    return visibleStations.size();
  }

  public Object getItem(int position)
  {
    return visibleStations.get(position);
  }

  public long getItemId(int position)
  {
    // Ids are station ids parsed as numbers. A null gap entry has no id and gives -1.
    if (this.visibleStations.get(position) == null)
      return -1;
    // The id must be numeric; leading zeros are dropped, so "083" gives 83.
    return Long.parseLong(this.visibleStations.get(position).stationId);
  }

  /**
   * Builds each cell once; convertView is never reused, and a later call for the same position
   * returns the cell built before. drawRightSide and descs change while cells are built, so the
   * drawing depends on positions being built in order.
   */
  public View getView(int position, View convertView, ViewGroup parent)
  {
    // The cache is checked before any state changes, so revisiting a position neither consumes
    // descs again nor flips drawRightSide again.
    if (builtCells.containsKey(position))
      return builtCells.get(position);
    View stationCell = null;

    StationInfo curStation = this.visibleStations.get(position);
    //一般站
    if (curStation != null)
    {
      // Maps the visible entry back to its stations index, which lineColors, minutes and the
      // neighbour checks below need.
      int idx = this.stations.indexOf(curStation);
      //車站線色drawble
      int ltn = Integer.parseInt(this.lineColors[idx]);
      int mode = RouteStationAdapter.lineTypeSolid;
      //實線
      int lineDrawable1 = lineDrawable(mode, ltn);
      LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      stationCell = inflater.inflate(R.layout.route_station_grid_outsidetrainfer, null);

      TextView arriveTimeLabel = stationCell.findViewById(R.id.arrive_time_label);
      this.stationNameLabel = stationCell.findViewById(R.id.statio_name_label);
      TextView descLabel = stationCell.findViewById(R.id.tran_desc);
      RelativeLayout left_line = stationCell.findViewById(R.id.left_line);
      RelativeLayout right_line = stationCell.findViewById(R.id.right_line);

      transferIconLeft = stationCell.findViewById(R.id.si11);
      transferIconRight = stationCell.findViewById(R.id.si12);

      ImageView l1 = stationCell.findViewById(R.id.l1);
      ImageView l2 = stationCell.findViewById(R.id.l2);
      ImageView l3 = stationCell.findViewById(R.id.l3);
      ImageView r1 = stationCell.findViewById(R.id.r1);
      ImageView r2 = stationCell.findViewById(R.id.r2);
      ImageView r3 = stationCell.findViewById(R.id.r3);
      ImageView gomap = stationCell.findViewById(R.id.gomap);

      RelativeLayout rl2 = stationCell.findViewById(R.id.rl2);
      // The outside-transfer row and its text stay hidden unless one of the listed station-id
      // pairs is found below.
      rl2.setVisibility(View.GONE);
      TextView tv_OutsideTransfer = stationCell.findViewById(R.id.tv_OutsideTransfer);
      tv_OutsideTransfer.setVisibility(View.GONE);
      ImageView iv_Outside = stationCell.findViewById(R.id.iv_outside);
      // An unnamed station gets a transparent background, no click listener and no focus.
      if (this.stations.get(idx).stationName == null || this.stations.get(idx).stationName.equals(""))
      {
        stationCell.setBackgroundColor(Color.argb(0, 0, 0, 0));
        this.stationNameLabel.setText("");
        stationCell.setFocusable(false);
      } else
      {
        String location = this.stations.get(idx).location;
        // idx is copied into a final local so the click lambda can capture it.
        final int id = idx;
        stationCell.setOnClickListener((view) ->
        {
          openStation(id, view);
        });

        // The start station shows no arrival time.
        if (idx == 0)
        {
          //起站
        } else
        {
          // Example: a value of 125 gives 125 / 60 = 2.08, which ceil turns into 3, so the label
          // reads "3分".
          arriveTimeLabel.setText((Math.round(Math.ceil(minutes[idx] / 60f))) + "分");
          arriveTimeLabel.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
          String n = (Math.round(Math.ceil(minutes[idx] / 60f))) + "分";
        }
        // Tags the map icon with the station id.
        gomap.setTag(this.stations.get(idx).stationId);
        if (!this.transferIds.contains(this.stations.get(idx).stationId))
        {
          if (!IsfUtil.isTouchExplorationOn(this.context))
          {
            //一般車站圖示
            this.stationNameLabel.setText(location);
            IsfUtil.setStationIconImages(this.stations.get(idx).stationId, this.transferIconLeft, this.transferIconRight, this.context);
            descLabel.setVisibility(View.INVISIBLE);

            // When the flag is false the r column gets the line and dot; when it is true the l
            // column does, and the other column is hidden.
            if (!drawRightSide)
            {
              showIcon(r1, lineDrawable1);
              showIcon(r2, R.drawable.icon_station_c);
              showIcon(r3, lineDrawable1);
              showIcon(l1, 0);
              showIcon(l2, 0);
              showIcon(l3, 0);
            } else
            {
              showIcon(l1, lineDrawable1);
              showIcon(l2, R.drawable.icon_station_c);
              showIcon(l3, lineDrawable1);
              showIcon(r1, 0);
              showIcon(r2, 0);
              showIcon(r3, 0);
            }
          } else
          {
            // With touch exploration on, the ll group is hidden and no name is set on this path.
            RelativeLayout ll = stationCell.findViewById(R.id.ll);
            ll.setVisibility(View.GONE);
          }
        } else
        {
          //轉乘車站圖示
          if (this.descs.size() > 0)
          {
            // The head of descs describes this transfer. "Line N" markers are removed first, then
            // the text after the first comma is kept.
            String[] lineNumbers = new String[]{"Line 1", "Line 2", "Line 3", "Line 4", "Line 5", "Line 6"};

            String newLineCode = this.descs.get(0);
            for (String number : lineNumbers)
            {
              if (newLineCode.contains(number))
              {
                newLineCode = newLineCode.replace(number, "");
              }
            }

            // Example: "X,Y" gives "Y"; text with no comma keeps the whole part.
            String contents[] = newLineCode.split(",");
            if(contents.length > 1 && contents[1] != null)
            {
              descLabel.setText(contents[1].trim());
            }
            else if(contents.length > 0 && contents[0] != null)
            {
              descLabel.setText(contents[0].trim());
            }

            // Visibility here is the layout default of a freshly inflated cell, since this branch
            // sets none before this point; a line break is placed before each full-width
            // parenthesis.
            if(descLabel.getVisibility() == View.VISIBLE)
              descLabel.setText(descLabel.getText().toString().replaceAll("（","\n（"));
            // Exact description strings replace the text. Only the first of these checks needs the
            // label to be visible; the other three apply regardless.
            if(descLabel.getVisibility() == View.VISIBLE && this.descs.get(0).trim().equals(",新北投支線"))
              descLabel.setText("（往北投）");
            else if(this.descs.get(0).trim().equals(",小碧潭支線"))
            {
              descLabel.setText("（往七張）");
            }
            else if(this.descs.get(0).trim().equals("北投,新北投支線"))
              descLabel.setText("（往新北投）");
            else if(this.descs.get(0).trim().equals("七張,小碧潭支線"))
            {
              descLabel.setText("（往小碧潭）");
            }

            // Only the first listed line marker found is removed, because the loop breaks after
            // one replacement.
            String nString = descLabel.getText().toString();
            String arr[] = new String[]{"1號","2號","3號","4號","5號","6號"};
            for(String line : arr)
            {
              if(nString.contains(line))
              {
                nString = nString.replace(line,"");
                break;
              }
            }
            descLabel.setText(nString);
            descLabel.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

            // Removing the head makes the next transfer cell built use the next description, so
            // the order of descs must match the order in which transfer cells are built.
            this.descs.remove(0);
          }
          // The name comes from lookupLocation by id, not from the location field used for plain
          // stations.
          this.stationNameLabel.setText(StationInfo.lookupLocation(this.stations.get(idx).stationId, this.context));
          IsfUtil.setStationIconImages(this.stations.get(idx).stationId, transferIconLeft, transferIconRight, this.context);
          transferIconLeft.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
          transferIconRight.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
          // At the start station the side is reset to true. The dot and outgoing line are drawn in
          // the l column, while the incoming l1 and the whole r column are hidden.
          if (this.stations.get(idx).stationId.equals(this.stations.get(0).stationId))
          {
            this.drawRightSide = true;

            l2.setImageResource(R.drawable.icon_station_c);     //轉乘c圖
            l3.setImageResource(lineDrawable1);         //其他線
            right_line.setVisibility(View.INVISIBLE);
            l1.setVisibility(View.INVISIBLE);

            // For the listed ordered pairs of first and second station ids, the outside row is
            // shown and the outgoing line becomes gray dash; the walk text depends on the first
            // id.
            if (this.stations.get(0).stationId.equals("210") && this.stations.get(1).stationId.equals("083") ||
                    this.stations.get(0).stationId.equals("209") && this.stations.get(1).stationId.equals("082") ||
                    this.stations.get(0).stationId.equals("083") && this.stations.get(1).stationId.equals("210") ||
                    this.stations.get(0).stationId.equals("082") && this.stations.get(1).stationId.equals("209"))
            {
              rl2.setVisibility(View.VISIBLE);
              iv_Outside.setBackgroundResource(R.drawable.icon_outside_lr);
              tv_OutsideTransfer.setVisibility(View.VISIBLE);

              if (this.stations.get(0).stationId.equals("210") || this.stations.get(0).stationId.equals("083"))
                tv_OutsideTransfer.setText("A nine minutes' walk");
              else
                tv_OutsideTransfer.setText("A eleven minutes' walk");
              l3.setImageResource(R.drawable.line_gray_dash);
            }
          } else if (this.stations.get(idx).stationId.equals(this.stations.get(this.stations.size() - 1).stationId))
          {
            // At the last station there is no outgoing segment or description.
            l3.setVisibility(View.INVISIBLE);
            r3.setVisibility(View.INVISIBLE);
            descLabel.setVisibility(View.INVISIBLE);

            // With the same colour as the previous station, the side flips only for the listed
            // pairs, which also draw the incoming piece as gray dash; a different colour always
            // flips it here.
            if(this.lineColors[idx-1].equals(this.lineColors[idx])) {

              if((this.stations.get(idx - 1).stationId.equals("210") && this.stations.get(idx).stationId.equals("083")) ||
                      (this.stations.get(idx - 1).stationId.equals("209") && this.stations.get(idx).stationId.equals("082")) ||
                      (this.stations.get(idx - 1).stationId.equals("083") && this.stations.get(idx).stationId.equals("210")) ||
                      (this.stations.get(idx - 1).stationId.equals("082") && this.stations.get(idx).stationId.equals("209")))
              {
                this.drawRightSide = !this.drawRightSide;
                lineDrawable1 = R.drawable.line_gray_dash;
              }
            }
            else
              this.drawRightSide = !this.drawRightSide;

            // Only the incoming line and the dot are drawn, on the column the flag now selects.
            if (this.drawRightSide)
            {
              showIcon(l1, lineDrawable1);    //其他線
              showIcon(l2, R.drawable.icon_station_c);      //轉乘c圖
              showIcon(r1, 0);
              showIcon(r2, 0);
            } else
            {
              showIcon(r1, lineDrawable1);      //其他線
              showIcon(r2, R.drawable.icon_station_c);        //轉乘c圖
              showIcon(l1, 0);
              showIcon(l2, 0);
            }
          } else if (idx != this.stations.size() - 1 &&
                  ((this.stations.get(idx).stationId.equals("210") && this.stations.get(idx + 1).stationId.equals("083")) ||
                          (this.stations.get(idx).stationId.equals("083") && this.stations.get(idx + 1).stationId.equals("210")) ||
                          (this.stations.get(idx).stationId.equals("209") && this.stations.get(idx + 1).stationId.equals("082")) ||
                          (this.stations.get(idx).stationId.equals("082") && this.stations.get(idx + 1).stationId.equals("209"))))
          {
            // The next station forms a listed pair, so this cell starts an outside walk: the
            // incoming line, dot and a gray dash going out are drawn on the current side, and
            // iv_Outside is oriented by that side.
            rl2.setVisibility(View.VISIBLE);

            if (this.drawRightSide)
            {
              showIcon(l1, lineDrawable1);      //其他線
              showIcon(l2, R.drawable.icon_station_c);        //轉乘c圖
              showIcon(l3, R.drawable.line_gray_dash);        //站外轉乘虛線
              showIcon(r1, 0);
              showIcon(r2, 0);
              showIcon(r3, 0);
              iv_Outside.setBackgroundResource(R.drawable.icon_outside_lr);
            } else
            {
              showIcon(r1, lineDrawable1);      //其他線
              showIcon(r2, R.drawable.icon_station_c);        //轉乘c圖
              showIcon(r3, R.drawable.line_gray_dash);        //站外轉乘虛線
              showIcon(l1, 0);
              showIcon(l2, 0);
              showIcon(l3, 0);

              iv_Outside.setBackgroundResource(R.drawable.icon_outside_rl);
            }

            tv_OutsideTransfer.setVisibility(View.VISIBLE);
            if (this.stations.get(idx).stationId.equals("210") || this.stations.get(idx).stationId.equals("083"))
              tv_OutsideTransfer.setText("Walk 9 Mins");
            else
              tv_OutsideTransfer.setText("Walk 11 Mins");
          } else
          {
            //前一站為站外轉乘
            if (idx != this.stations.size() - 1 &&
                    ((this.stations.get(idx - 1).stationId.equals("210") && this.stations.get(idx).stationId.equals("083")) ||
                            (this.stations.get(idx - 1).stationId.equals("083") && this.stations.get(idx).stationId.equals("210")) ||
                            (this.stations.get(idx - 1).stationId.equals("209") && this.stations.get(idx).stationId.equals("082")) ||
                            (this.stations.get(idx - 1).stationId.equals("082") && this.stations.get(idx).stationId.equals("209"))))
            {
              //對外
              if (this.drawRightSide)
              {
                // The previous station forms a listed pair, so this cell ends the walk. With the
                // flag true it draws in the r column, opposite the cell that began the walk, and
                // the flip to false keeps later plain cells in that r column.
                showIcon(r1, R.drawable.line_gray_dash);      //站外轉乘虛線
                showIcon(r2, R.drawable.icon_station_c);    //轉乘c圖
                showIcon(r3, lineDrawable1);        //其他線

                showIcon(l1, 0);
                showIcon(l2, 0);
                showIcon(l3, 0);
              } else
              {
                showIcon(l1, R.drawable.line_gray_dash);    //站外轉乘虛線
                showIcon(l2, R.drawable.icon_station_c);    //轉乘c圖
                showIcon(l3, lineDrawable1);      //其他線
                showIcon(r1, 0);
                showIcon(r2, 0);
                showIcon(r3, 0);
              }
              this.drawRightSide = !this.drawRightSide;
            } else
            {
              //一般轉乘車站
              int ltnt2 = RouteStationAdapter.lineTypeSolid;   //實際線
              // leftDrawable1 is the previous segment's solid line and leftDrawable is the current
              // one's, both from lineColors.
              int leftDrawable1 = this.lineDrawable(ltnt2, Integer.parseInt(this.lineColors[idx - 1]));
              int leftDrawable = this.lineDrawable(ltnt2, Integer.parseInt(this.lineColors[idx]));
              if (this.drawRightSide)
              {//L c圖R
                // With the flag true, the route enters in the l column in the previous colour and
                // turns at the two corner icons into the r column in the current colour.
                // setImageResource and setVisibility are used here directly rather than showIcon.
                int leftDrawable2 = this.lineDrawable(RouteStationAdapter.lineTypeLeft, Integer.parseInt(this.lineColors[idx - 1]));
                int rightDrawable1 = this.lineDrawable(RouteStationAdapter.lineTypeRight, Integer.parseInt(this.lineColors[idx]));

                r1.setVisibility(View.INVISIBLE);
                r2.setImageResource(rightDrawable1);     //圖加上去
                r3.setImageResource(leftDrawable);     //圖加上去

                l1.setImageResource(leftDrawable1);      //圖加上去
                l2.setImageResource(leftDrawable2);      //圖加上去
                l3.setVisibility(View.INVISIBLE);

              } else
              {   //R c圖L
                // This is the mirror case: the route enters in the r column and leaves in the l
                // column.
                int rightDrawable1 = this.lineDrawable(RouteStationAdapter.lineTypeRight, Integer.parseInt(this.lineColors[idx - 1]));
                int leftDrawable2 = this.lineDrawable(RouteStationAdapter.lineTypeLeft, Integer.parseInt(this.lineColors[idx]));

                l1.setVisibility(View.INVISIBLE);
                l2.setImageResource(leftDrawable2);       //圖加上去
                l3.setImageResource(leftDrawable);       //圖加上去

                r1.setImageResource(leftDrawable1);       //圖加上去
                r2.setImageResource(rightDrawable1);      //圖加上去
                r3.setVisibility(View.INVISIBLE);
              }
              // A change of colour flips the side to match the crossing. With the same colour, the
              // side flips only at station "128", either when the first and last ids are in the
              // listed sets or when the start shares this colour; otherwise it stays.
              if (this.lineColors[idx - 1].equals(this.lineColors[idx]))
              {
                if ((this.stations.get(0).stationId.equals("206") || this.stations.get(0).stationId.equals("207") ||
                        this.stations.get(0).stationId.equals("208") ||
                        this.stations.get(0).stationId.equals("209") || this.stations.get(0).stationId.equals("210") ||
                        this.stations.get(0).stationId.equals("211") || this.stations.get(0).stationId.equals("212") ||
                        this.stations.get(0).stationId.equals("213")) &&
                        (this.stations.get(this.stations.size() - 1).stationId.equals("174")
                        || this.stations.get(this.stations.size() - 1).stationId.equals("175")
                        || this.stations.get(this.stations.size() - 1).stationId.equals("176")
                        || this.stations.get(this.stations.size() - 1).stationId.equals("177")
                        || this.stations.get(this.stations.size() - 1).stationId.equals("178")))
                {

                  if (this.stations.get(idx).stationId.equals("128"))
                  {
                    this.drawRightSide = !this.drawRightSide;
                  }
                } else if (this.lineColors[0].equals(this.lineColors[idx]))
                {
                  if (this.stations.get(idx).stationId.equals("128"))
                  {
                    this.drawRightSide = !this.drawRightSide;
                  }
                }
              } else
              {
                this.drawRightSide = !this.drawRightSide;
              }
            }
          }
        }

      }
      //descLabel
      if(descLabel != null && descLabel.getText().length() > 0 && IsfUtil.isTouchExplorationOn(this.context))
      {
        // With touch exploration on, the first two characters of a non-empty description are
        // dropped; for example "abcde" becomes "cde".
        descLabel.setText(descLabel.getText().toString().subSequence(2, descLabel.getText().toString().length()));
      }
    } else
    {
      //站與站間的路線圖示
      LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

      // The constructor always adds a station right after each null, so position + 1 exists and
      // the connector takes that following station's colour.
      StationInfo currentStation = this.visibleStations.get(position + 1);
      int index2 = this.stations.indexOf(currentStation);
      stationCell = inflater.inflate(R.layout.route_station_grid_dash, null);
      RelativeLayout right_line = stationCell.findViewById(R.id.right_line);
      RelativeLayout left_line = stationCell.findViewById(R.id.left_line);
      ImageView l1 = stationCell.findViewById(R.id.l1);
      ImageView l2 = stationCell.findViewById(R.id.l2);
      ImageView r1 = stationCell.findViewById(R.id.r1);
      ImageView r2 = stationCell.findViewById(R.id.r2);

      // The dot views are removed from their parent layouts, leaving only the l3 and r3 connector
      // pieces.
      right_line.removeView(r1);
      right_line.removeView(r2);
      left_line.removeView(l1);
      left_line.removeView(l2);

      ImageView l3 = stationCell.findViewById(R.id.l3);
      ImageView r3 = stationCell.findViewById(R.id.r3);
      TextView desc_label = stationCell.findViewById(R.id.tran_desc);
      TextView name_label = stationCell.findViewById(R.id.statio_name_label);
      ImageView gomap = stationCell.findViewById(R.id.gomap);
      desc_label.setVisibility(View.INVISIBLE);
      name_label.setVisibility(View.INVISIBLE);
      gomap.setVisibility(View.INVISIBLE);


      int ltn = lineDrawable(RouteStationAdapter.lineTypeDash, Integer.parseInt(this.lineColors[index2]));   //虛線
      // The dashed piece goes in the column chosen by the flag at the moment this gap cell is
      // built.
      if (this.drawRightSide)
      {
        //設定左邊第三個圖
        l3.setImageResource(ltn);    //圖加上去
      } else
      {
        //設定右邊第三個圖
        r3.setImageResource(ltn);    //圖加上去
      }
    }
    // Cached so that later calls for this position return this same view.
    builtCells.put(position, stationCell);
    return stationCell;
  }

  @Override
  public boolean areAllItemsEnabled()
  {
    // Gap rows and unnamed stations are disabled through isEnabled, so not every item is enabled.
    return false;
  }

  @Override
  public boolean isEnabled(int position)
  {
    // Disabled for a gap, and for a station with no name.
    StationInfo station = this.visibleStations.get(position);
    if (station == null || station.stationName == null || station.stationName.equals(""))
    {
      return false;
    } else
    {
      return true;
    }
  }

}
