/*
 * Builds a station information screen with three sections: a live next-train table, an exit list
 * and a facilities block with locker counts. onCreateView reads the station id and name from the
 * hosting st_frame activity. It fills the exits and facilities from the local DB_ST database and a
 * SOAP locker call. When the network is up, it also adds destination placeholder rows, creates a
 * handler and starts a RefreshThread. That thread fetches next-train JSON at tick 0, turns it into
 * the shared nextTrains list and errorNotice through buildNextTrains, and posts string codes that
 * the handler turns into countdown text and table rows. onPause and onDestroy stop the thread, and
 * onResume starts a new one only when a handler exists.
 */
package tw.com.callanex.isf.Fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import tw.com.callanex.is.androideng.R;
import tw.com.callanex.isf.DB.DB_ST;
import tw.com.callanex.isf.Entity.Destination;
import tw.com.callanex.isf.Entity.ExitInfo;
import tw.com.callanex.isf.Entity.Facility;
import tw.com.callanex.isf.Entity.NextTrain;
import tw.com.callanex.isf.Entity.TrainTime;
import tw.com.callanex.isf.Entity.TrainTimeDetail;
import tw.com.callanex.isf.Entity.WS_Response;
import tw.com.callanex.isf.ST_gmap;
import tw.com.callanex.isf.ObjectTypeAdapter;
import tw.com.callanex.isf.SoapClient;
import tw.com.callanex.isf.st_frame;
import tw.com.callanex.isf.ticket.StationInfo;
import tw.com.callanex.isf.util.IsfUtil;
import tw.com.callanex.isf.util.AppUtils;
import tw.com.callanex.isf.util.StringUtils;
import tw.com.callanex.isf.util.HttpUtil;
import tw.com.callanex.isf.util.UiUtils;


/**
 * Fragment hosted by st_frame; everything visible is built in code during onCreateView, and the
 * train table alone is refreshed afterwards by RefreshThread messages.
 */
public class TabLayout_ST_Info extends Fragment {

    /**
     * Station id taken from st_frame; sent as text to the DAO lookups and the web calls, and
     * parsed to an int only for the destination query.
     */
    String stationId;
    String stationName;
    StationInfo ticketHelper;
    /**
     * Replaced by the refresh thread on every successful parse, even when the new list is empty;
     * buildNextTrains reads its entries.
     */
    private List<TrainTimeDetail> trainTimeDetails = new ArrayList<TrainTimeDetail>();
    /**
     * Shared by the refresh thread, which replaces it only when a fetch returns at least one
     * detail, and the handler, which draws it on each tick-0 message; a fetch with no details
     * leaves the previous trains on screen.
     */
    private List<NextTrain> nextTrains = new ArrayList<NextTrain>();
    /**
     * Set by buildNextTrains: the service's error statement when its no-service flag contains YES,
     * otherwise empty; the handler shows it only when it is non-blank.
     */
    public String errorNotice;

    /**
     * Created in onCreateView only when the network is available; onResume checks it for null to
     * decide whether a refresher may be started at all.
     */
    public Handler handler;
    private Context context;
    /**
     * At most one refresher is kept here; onPause and onDestroy stop it and set this to null,
     * which is the signal onResume uses to start another.
     */
    RefreshThread refreshThread;

    /**
     * Builds the URL from the web-app base link, the next-train operation name and the station id,
     * then posts it with a null body. Any exception is logged and an empty string is returned,
     * which RefreshThread treats as no new data while still moving its countdown on.
     */
    private String callNextTrain(String stationId) {
        String s = getString(R.string.link_wsapp);
        s += getString(R.string.op_GetNextTrain);
        s += "?stnid=" + stationId;
        String result = "";

        try {
            result = HttpUtil.postXml(s, null);
        } catch (Exception e) {
            Log.e("TimeFragment", "callNextTrain" + e.getMessage());
        }
        return result;
    }

    /**
     * Display model for one exit row: exitNo, stairs, escalator and barrierFree hold drawable
     * resource ids that createIconView draws, with 0 meaning no icon id was chosen. inOut is the
     * shown text and drNum the exit number passed to the map screen.
     */
    public class ExitRow {
        public String desc = "";
        public int stairs;
        public int escalator;
        public int barrierFree;
        public int exitNo;

        public ExitRow() {
        }

        /**
         * Lets equals stay symmetric: a subclass that overrides this to reject plain ExitRow
         * objects makes both directions of the comparison fail.
         */
        protected boolean canEqual(Object other) {
            return other instanceof ExitRow;
        }

        public String getDesc() {
            return this.desc;
        }

        public String getInOut() {
            return this.inOut;
        }

        public String getDrNum() {
            return this.drNum;
        }

        public String getNoteEng() {
            return this.noteEng;
        }

        public String inOut = "";
        public String drNum = "";
        public String noteEng = "";


        /**
         * Compares the four int fields first, then the four strings, where null matches only null;
         * the other object must also accept this one through canEqual.
         */
        public boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof ExitRow)) return false;
            final ExitRow other = (ExitRow) o;
            if (!other.canEqual((Object) this)) return false;
            if (this.getExitNo() != other.getExitNo()) return false;
            if (this.getStairs() != other.getStairs()) return false;
            if (this.getEscalator() != other.getEscalator()) return false;
            if (this.getBarrierFree() != other.getBarrierFree()) return false;
            final Object this$desc = this.getDesc();
            final Object other$desc = other.getDesc();
            if (this$desc == null) {
                if (other$desc != null) return false;
            } else if (!this$desc.equals(other$desc)) return false;
            final Object this$inOut = this.getInOut();
            final Object other$inOut = other.getInOut();
            if (this$inOut == null) {
                if (other$inOut != null) return false;
            } else if (!this$inOut.equals(other$inOut)) return false;
            final Object this$drNum = this.getDrNum();
            final Object other$drNum = other.getDrNum();
            if (this$drNum == null) {
                if (other$drNum != null) return false;
            } else if (!this$drNum.equals(other$drNum)) return false;
            final Object this$noteEng = this.getNoteEng();
            final Object other$noteEng = other.getNoteEng();
            if (this$noteEng == null) {
                if (other$noteEng != null) return false;
            } else if (!this$noteEng.equals(other$noteEng)) return false;
            return true;
        }

        /**
         * Mixes the same eight fields as equals with multiplier 59 and uses 43 for a null string,
         * so equal rows hash alike; a row with zero ints and four empty strings hashes to 59 to
         * the eighth power, wrapped to int.
         */
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            result = result * PRIME + this.getExitNo();
            result = result * PRIME + this.getStairs();
            result = result * PRIME + this.getEscalator();
            result = result * PRIME + this.getBarrierFree();
            final Object $desc = this.getDesc();
            result = result * PRIME + ($desc == null ? 43 : $desc.hashCode());
            final Object $inOut = this.getInOut();
            result = result * PRIME + ($inOut == null ? 43 : $inOut.hashCode());
            final Object $drNum = this.getDrNum();
            result = result * PRIME + ($drNum == null ? 43 : $drNum.hashCode());
            final Object $noteEng = this.getNoteEng();
            result = result * PRIME + ($noteEng == null ? 43 : $noteEng.hashCode());
            return result;
        }

        public int getBarrierFree() {
            return barrierFree;
        }

        public int getEscalator() {
            return escalator;
        }

        public int getExitNo() {
            return exitNo;
        }

        public int getStairs() {
            return stairs;
        }

        /**
         * The labels in this text use pid_ and vw_Exit names rather than the field names, so a
         * search for a field name in logged output will not find them.
         */
        public String toString() {
            return "TabLayout_ST_Info.vw_Exit(pid_ExitNO=" + this.getExitNo() + ", Desc=" + this.getDesc() + ", pid_Stairs=" + this.getStairs() + ", pid_Escalator=" + this.getEscalator() + ", pid_Barrierfree=" + this.getBarrierFree() + ", InOut=" + this.getInOut() + ", drNum=" + this.getDrNum() + ", Note_eng=" + this.getNoteEng() + ")";
        }
    }



    /**
     * Builds one locker row: a 130 px icon with a Locker label on the left, then a 180 dp text
     * block where large counts come before small ones. For location A, big 3 free of 10 and small
     * 5 free of 20, the lines read Location:A, Total:, (L) 10/(S) 20, Available:, (L) 3/(S) 5.
     */
    private TableRow buildLockerRow(String location, String smallAvble, String smallTotal, String bigAvble, String bigTotal) {
        TableRow row = new TableRow(context);
        row.setBackground(getResources().getDrawable(R.drawable.textview_border_click_old));
        row.setLayoutParams(new TableRow.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT));
        row.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        LinearLayout ll = new LinearLayout(context);
        ll.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        ll.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));

        ImageView lockerIcon = new ImageView(context);
        lockerIcon.setImageResource(R.drawable.icon_locker);
        lockerIcon.setLayoutParams(new LinearLayout.LayoutParams(130, 130));
        lockerIcon.setPadding(10, 0, 10, 0);

        TextView textviewlocker = new TextView(context);
        textviewlocker.setTextColor(Color.BLACK);
        textviewlocker.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        textviewlocker.setText("Locker");


        ll.addView(lockerIcon);
        ll.addView(textviewlocker);

        row.addView(ll);

        TextView txtLocker = new TextView(context);
        txtLocker.setLayoutParams(new TableRow.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
        txtLocker.setWidth(UiUtils.dpToPx(context,180));
        txtLocker.setText("Location:" + location
                + "\n" + "Total:" + "\n(L) " + bigTotal + "/(S) " + smallTotal
                + "\n" + "Available:" + "\n(L) " + bigAvble + "/(S) " + smallAvble);
        txtLocker.setTextColor(Color.BLACK);
        txtLocker.setGravity(Gravity.CENTER_VERTICAL);
        txtLocker.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        row.addView(txtLocker);
        return row;
    }


    /**
     * No arguments are stored; the station data is read from the host activity when the view is
     * built.
     */
    public static TabLayout_ST_Info newInstance() {
        return new TabLayout_ST_Info();
    }

    public TabLayout_ST_Info() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Builds the sections in the order train times, exits, facilities. The host activity must be
     * an st_frame, because the station id, name and display metrics are read through a cast.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        final View rootView = inflater.inflate(R.layout.fragment_st_info, container, false);
        stationId = ((st_frame) getActivity()).getStationId();
        stationName = ((st_frame) getActivity()).getStationName();
        ticketHelper = new StationInfo(context);
        final DisplayMetrics displayMetrics = ((st_frame) getActivity()).getDisplayMetrics();


        /*******************************************
         * ********** TIME SCHEDULE ************
         *******************************************/

        TableLayout tbl_timelist = rootView.findViewById(R.id.time_list);
        tbl_timelist.removeAllViews();

        // Without network the train table is hidden and neither handler nor thread is created,
        // which also stops onResume from starting a refresher later.
        if (!AppUtils.isNetworkAvailable(context)) {
            Toast.makeText(getActivity(), "No Network", Toast.LENGTH_SHORT).show();
            tbl_timelist.setVisibility(View.GONE);
        } else {

            tbl_timelist.setStretchAllColumns(true);
            TableLayout.LayoutParams lnPrm = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
            TableRow.LayoutParams rowPrm = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
            rowPrm.setMargins(1, 1, 1, 1);

            tbl_timelist.removeAllViews();
            TableRow tr = new TableRow(context);
            tr.setLayoutParams(lnPrm);
            tr.setGravity(Gravity.CENTER_HORIZONTAL);
            TextView textview = new TextView(context);
            textview.setLayoutParams(lnPrm);
            textview.setText("Destination");
            textview.setTextColor(Color.BLACK);
            textview.setBackgroundColor(Color.parseColor("#DDDDDD"));
            textview.setTextSize(IsfUtil.dpToPx(getResources(), 10));
            textview.setWidth(IsfUtil.dpToPx(getResources(), 400));
            textview.setGravity(Gravity.CENTER);
            tr.addView(textview);

            textview = new TextView(context);
            textview.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT));
            textview.setText("Estimate Time");
            textview.setTextColor(Color.BLACK);
            textview.setBackgroundColor(Color.parseColor("#DDDDDD"));
            textview.setTextSize(IsfUtil.dpToPx(getResources(), 8));
            textview.setWidth(IsfUtil.dpToPx(getResources(), 250));
            textview.setGravity(Gravity.LEFT);
            tr.addView(textview);


            // Adds one placeholder row for each destination stored for this station. Each row
            // shows Reading until the first tick-0 message clears the table and draws the fetched
            // trains instead.
            List<Destination> p_Destination = DB_ST.getInstance(getActivity()).exitInfoDao().getDestinationsByMapId(StringUtils.parseIntSafe(stationId));

            for (Destination e : p_Destination) {
                tr = new TableRow(context);
                tr.setLayoutParams(lnPrm);
                tr.setGravity(Gravity.CENTER_HORIZONTAL);
                TextView txtStationTitle = new TextView(context);
                txtStationTitle.setText(" " + e.Destination);
                txtStationTitle.setTextColor(Color.BLACK);
                txtStationTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

                // The arrow bitmap is decoded and scaled to 50 dp on every pass of the loop, then
                // placed to the left of the destination text.
                Bitmap bmpIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_to);
                int pixels = IsfUtil.dpToPx(getResources(), 50);

                Bitmap resized = Bitmap.createScaledBitmap(bmpIcon, pixels, pixels, true);
                BitmapDrawable directionIcon = new BitmapDrawable(resized);
                txtStationTitle.setCompoundDrawablesWithIntrinsicBounds(directionIcon, null, null, null);

                // Exact station codes are matched first and the rest fall to prefix tests. Longer
                // prefixes are tested first, so BL and BR codes never reach the plain B branch.
                String stationNo = e.CurrentStaion.trim();

                switch (stationNo) {
                    case "G11":
                        txtStationTitle.setBackgroundColor(Color.parseColor("#CDDC34"));
                        break;
                    case "G13":
                        txtStationTitle.setBackgroundColor(Color.parseColor("#CDDC34"));
                        break;
                    case "BL18":
                        txtStationTitle.setBackgroundColor(Color.parseColor("#0065B9"));
                        break;
                    case "G12":
                        txtStationTitle.setBackgroundColor(Color.parseColor("#CDDC34"));
                        break;
                    case "G01A":
                        txtStationTitle.setBackgroundColor(Color.parseColor("#CDDC34"));
                        break;
                    case "R27":
                        txtStationTitle.setBackgroundColor(Color.parseColor("#DA8BA0"));
                        break;
                    case "B11":
                        txtStationTitle.setBackgroundColor(Color.parseColor("#996F43"));
                        break;
                    default:
                        if (stationNo.startsWith("R")) {
                            txtStationTitle.setBackgroundColor(Color.parseColor("#B73024"));
                        } else if (stationNo.startsWith("O")) {
                            txtStationTitle.setBackgroundColor(Color.parseColor("#ECA018"));
                        } else if (stationNo.startsWith("BL")) {
                            txtStationTitle.setBackgroundColor(Color.parseColor("#0065B9"));
                        } else if (stationNo.startsWith("BR")) {
                            txtStationTitle.setBackgroundColor(Color.parseColor("#996F43"));
                        } else if (stationNo.startsWith("B")) {
                            txtStationTitle.setBackgroundColor(Color.parseColor("#996F43"));
                        } else if (stationNo.startsWith("G")) {
                            txtStationTitle.setBackgroundColor(Color.parseColor("#307A51"));
                        }else {
                            txtStationTitle.setBackgroundColor(Color.parseColor("#DDDDDD"));
                            txtStationTitle.setTextColor(Color.BLACK);
                            txtStationTitle.setGravity(Gravity.CENTER);
                        }
                        break;
                }
                txtStationTitle.setBackgroundColor(Color.parseColor("#FFFFFF"));
                txtStationTitle.setTextSize(IsfUtil.dpToPx(getResources(), 8));
                txtStationTitle.setWidth(IsfUtil.dpToPx(getResources(), 8));
                txtStationTitle.setLayoutParams(rowPrm);
                tr.addView(txtStationTitle);

                TextView txtStationTimeTitle = new TextView(context);
                txtStationTimeTitle.setText("Reading");
                txtStationTimeTitle.setBackgroundResource(R.drawable.time_background);
                txtStationTimeTitle.setGravity(Gravity.CENTER);
                txtStationTimeTitle.setLayoutParams(rowPrm);
                tr.addView(txtStationTimeTitle);
                tbl_timelist.addView(tr);
            }
            // END LOOP

            // Shows the refresh state and the next trains sent by the refresh thread
            handler = new Handler() {
                // Runs on the thread that built the view and reads the nextTrains and errorNotice
                // fields written by RefreshThread. Every message obj sent there is a String: a
                // tick from 0 to 15, or one of the codes 999, 888, 777 and 555.
                public void handleMessage(Message msg) {

                    TextView txtCountDown = rootView.findViewById(R.id.txtCountDown);
                    TableLayout tbl_timelist = rootView.findViewById(R.id.time_list);
                    List<NextTrain> nextTraint = nextTrains;
                    //--------------------------------------
                    //                 999
                    //--------------------------------------
                    if (msg.obj.toString().equals("999")) {

                        txtCountDown.setText("Last Update Time:" + String.format("%02d:%02d:%02d", Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE), Calendar.getInstance().get(Calendar.SECOND)));
                    }
                    //--------------------------------------
                    //                 888
                    //--------------------------------------
                    else if (msg.obj.toString().equals("888")) {
                        txtCountDown.setText("Last Update Time:" + String.format("%02d:%02d:%02d", Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE), Calendar.getInstance().get(Calendar.SECOND)));
                        txtCountDown.setGravity(Gravity.RIGHT);

                    }
                    //--------------------------------------
                    //                 777
                    //--------------------------------------
                    else if (msg.obj.toString().equals("777")) {
                        txtCountDown.setText("Reading");

                    }
                    //--------------------------------------
                    //                 555
                    //--------------------------------------
                    else if (msg.obj.toString().equals("555")) {
                        txtCountDown.setText("Connecting");
                        tbl_timelist = rootView.findViewById(R.id.time_list);
                        tbl_timelist.setVisibility(View.GONE);

                        Toast.makeText(context, "Reconnect in 10 Secs", Toast.LENGTH_LONG).show();
                    } else if (msg.obj.toString().equals("0")) // 時間到, 取得 時間列表
                    {
                        // === Refresh nextTrains content

                        tbl_timelist = rootView.findViewById(R.id.time_list);
                        // Tick 0 comes after each successful fetch. The table is shown and rebuilt
                        // from nextTrains, or emptied when that list is empty; either way the
                        // destination placeholder rows are removed.
                        tbl_timelist.setVisibility(View.VISIBLE);
                        tbl_timelist.setStretchAllColumns(false);
                        if (nextTraint.size() > 0) {

                            tbl_timelist.removeAllViews();
                            // Each train inflates the row layout into a new TableRow. A comma line
                            // such as 南港展覽館站,(Wenhu Line) is shown as the alias of 南港展覽館 followed
                            // by (Wenhu Line).
                            for (NextTrain r : nextTraint) {
                                String line = r.line.trim();
                                TableRow row = new TableRow(context);
                                View v = LayoutInflater.from(context).inflate(R.layout.layout_for_time_table_row, row, true);
                                ImageView goImageView = v.findViewById(R.id.go);
                                ImageView stationIcon1 = v.findViewById(R.id.stationicon1);
                                ImageView stationIcon2 = v.findViewById(R.id.stationicon2);
                                ImageView padding = v.findViewById(R.id.padding);
                                TextView tvStationName = v.findViewById(R.id.tvStationName);
                                TextView tvTime = v.findViewById(R.id.time);
                                if (line.contains("(")) {
                                    String[] part = line.split(",");
                                    tvStationName.setText(StationInfo.getStationAlias(part[0].replace("站", "")) + part[1]);
                                } else {
                                    tvStationName.setText(StationInfo.getStationAlias(line.replace("站", "")));
                                }


                                // A leading space in the alias gives the name block a 15 px left
                                // margin and is then removed; without one, the 15 px margin goes
                                // on the right.
                                String tv = tvStationName.getText().toString();
                                if (tv.indexOf(" ") == 0) {
                                    ((LinearLayout.LayoutParams) ((LinearLayout) v.findViewById(R.id.desc)).getLayoutParams()).setMargins(15, 0, 0, 0);
                                    tvStationName.setText(tv.replaceFirst(" ", ""));
                                } else {
                                    ((LinearLayout.LayoutParams) ((LinearLayout) v.findViewById(R.id.desc)).getLayoutParams()).setMargins(0, 0, 15, 0);
                                }
                                // Any name containing Exhibition gets a line break after that
                                // word, so it wraps onto two lines.
                                if (tvStationName.getText().toString().contains("Exhibition")) {
                                    tvStationName.setText(tvStationName.getText().toString().replaceAll("Exhibition", "Exhibition\n"));
                                }

                                tvStationName.setSingleLine(false);

                                // SET IMAGE

                                String[] part = line.split(",");


                                // The icon code comes from the first comma part, cut before any (
                                // and stripped of 站, then mapped through getStationCode.
                                String stid = "";
                                if (part[0].trim().contains("(")) {
                                    part[0] = part[0].trim().substring(0, part[0].trim().indexOf("("));
                                    part[0] = part[0].replace("站", "");
                                    stid = part[0];

                                } else {
                                    stid = part[0].trim().replace("站", "");

                                }
                                stid = StationInfo.getStationCode(stid);

                                IsfUtil.setStationIconImages(stid, stationIcon1, stationIcon2, context);

                                // Values with a colon are set through a Spannable; status words
                                // such as Arrivals or See Notice are set as plain text.
                                String t = r.time.trim();
                                if (t.contains(":")) {

                                    String timeString = "";
                                    timeString = timeString + t;
                                    timeString = timeString.replace(":", ":");
                                    Spannable textSpan = new SpannableString(timeString);
                                    tvTime.setText(textSpan);
                                } else {
                                    tvTime.setText(t);
                                }
                                tvTime.setTextColor(Color.BLACK);

                                tbl_timelist.addView(row);

                            }

                        } else {
                            tbl_timelist.removeAllViews();
                        }


                        // Tick 0 shows Update in 15 Seconds; the singular wording applies only
                        // when the difference is exactly 1.
                        if ((15 - Integer.valueOf(msg.obj.toString())) == 1)
                            txtCountDown.setText("Update in 1 Second");
                        else
                            txtCountDown.setText("Update in " + (15 - Integer.valueOf(msg.obj.toString())) + " Seconds");

                        // Only a non-blank notice is shown. .BR. is a regex whose dots match any
                        // character, so A<BR>B appears as A and B on separate lines.
                        if ((errorNotice != null) && (errorNotice.trim().length() > 0)) {
                            TextView errState = rootView.findViewById(R.id.errState);
                            // The prefix goes on the shown text only, so later cycles do not add
                            // it again.
                            String notice = "[Notice]" + "\n" + errorNotice;
                            notice = notice.replaceAll(".BR.", "\n");
                            errState.setText(notice);
                            errState.setVisibility(View.VISIBLE);
                        } else {
                            TextView errState = rootView.findViewById(R.id.errState);
                            errState.setVisibility(View.GONE);
                        }
                        // -------------------------------------------------------------------------------------------------------


                    }
                    else {

                        // Ticks 1 to 15: 15 minus the tick gives the seconds left, so tick 5 shows
                        // Update in 10 Seconds. Ticks 14 and 15 both fall to Update in 1 Second.
                        if ((15 - Integer.valueOf(msg.obj.toString())) > 1)
                            txtCountDown.setText("Update in " + (15 - Integer.valueOf(msg.obj.toString())) + " Seconds");
                        else
                            txtCountDown.setText("Update in 1 Second");


                    }
                    super.handleMessage(msg);
                }
            };

            // 開始執行頁面更新
            refreshThread = new RefreshThread(stationId);
            // Starts the refresher for a freshly built view; the onResume that follows finds the
            // field non-null and does not start a second one.
            refreshThread.stopped = false;
            refreshThread.start();


        }

        /*******************************************
         * *********** EXIT INFO********************
         *******************************************/
        UiUtils.bindTitleIcon(rootView.findViewById(R.id.v_Exit), "Exit Information", R.drawable.title_inout);
        // Exit rows are read from the local database for this station. The same list is also
        // serialized whole into each row's click intent.
        List<ExitInfo> p_ExitInfo = DB_ST.getInstance(this.context).destinationDao().getExitInfosBySid(stationId);

        List<ExitRow> p_List_Exit = new ArrayList<ExitRow>();
        for (ExitInfo e : p_ExitInfo) {
            ExitRow v_Exit = new ExitRow();
            // The stairs icon is used only when newtype2 parses to exactly 1.
            v_Exit.stairs = (StringUtils.parseIntSafe(e.getNewtype2()) == 1) ? R.drawable.stairs : 0;

            // Escalator order: newtype8 first, then newtype7, then newtype3 together with
            // newtype4. Otherwise the single-direction checks run in turn and the last positive
            // one wins, so positive newtype5 and newtype6 give adjust_down.
            if (StringUtils.parseIntSafe(e.getNewtype8()) > 0) {
                v_Exit.escalator = R.drawable.escalator_updown;
            } else if (StringUtils.parseIntSafe(e.getNewtype7()) > 0) {
                v_Exit.escalator = R.drawable.adjust_updown;
            } else if (StringUtils.parseIntSafe(e.getNewtype3()) > 0 && StringUtils.parseIntSafe(e.getNewtype4()) > 0) {
                v_Exit.escalator = R.drawable.escalator_updown;
            } else {
                if (StringUtils.parseIntSafe(e.getNewtype3()) > 0) {
                    v_Exit.escalator = R.drawable.escalator_up;
                }
                if (StringUtils.parseIntSafe(e.getNewtype4()) > 0) {
                    v_Exit.escalator = R.drawable.escalator_down;
                }
                if (StringUtils.parseIntSafe(e.getNewtype5()) > 0) {
                    v_Exit.escalator = R.drawable.adjust_up;
                }
                if (StringUtils.parseIntSafe(e.getNewtype6()) > 0) {
                    v_Exit.escalator = R.drawable.adjust_down;
                }
                // With all six flags zero the id is set back to 0, matching a row that never got
                // an escalator icon.
                if (StringUtils.parseIntSafe(e.getNewtype3()) == 0 && StringUtils.parseIntSafe(e.getNewtype4()) == 0
                        && StringUtils.parseIntSafe(e.getNewtype5()) == 0 && StringUtils.parseIntSafe(e.getNewtype6()) == 0
                        && StringUtils.parseIntSafe(e.getNewtype7()) == 0 && StringUtils.parseIntSafe(e.getNewtype8()) == 0) {
                    v_Exit.escalator = 0;
                }
            }

            if ((StringUtils.parseIntSafe(e.newtype1) == 1) && ((StringUtils.parseIntSafe(e.Disabled) == 1) || (StringUtils.parseIntSafe(e.Disabled) == 0))) {
                v_Exit.barrierFree = R.drawable.elevator;
            }

            // newtype1 equal to 1 gives the elevator icon whatever Disabled holds. The wheelchair
            // needs newtype1 0 with Disabled 1, and any other combination leaves barrierFree at 0.
            if ((StringUtils.parseIntSafe(e.newtype1) == 1)) {
                v_Exit.barrierFree = R.drawable.elevator;
            } else if ((StringUtils.parseIntSafe(e.newtype1) == 0) && (StringUtils.parseIntSafe(e.Disabled) == 1)) {
                v_Exit.barrierFree = R.drawable.wheelchair;
            }

            String Note_eng = StringUtils.nullToEmpty(e.Noted_eng);
            String Describe_eng = StringUtils.nullToEmpty(e.Describe_eng);

            // A row without an English exit number gets empty text. Otherwise a note containing
            // Temporarily closed for maintenance is shown in place of the description.
            if (e.getExitNO_eng() == null) {
                v_Exit.inOut = "";
            } else {
                if (Note_eng.contains("Temporarily closed for maintenance")) {
                    v_Exit.inOut = Note_eng;
                } else {
                    v_Exit.inOut = Describe_eng;

                }
            }

            v_Exit.drNum = e.getExitNO_eng();
            v_Exit.noteEng = (Note_eng != null) ? Note_eng : "";
            // exitNo stores the drawable id that getAccessIcon returns for the trimmed exit
            // number; it becomes the first, 42 dp icon of the row.
            v_Exit.exitNo = IsfUtil.getAccessIcon(e.getExitNO_eng().trim());

            p_List_Exit.add(v_Exit);
        }


        TableLayout tbl_out_list = rootView.findViewById(R.id.out_list);
        tbl_out_list.setStretchAllColumns(true);
        TableLayout.LayoutParams lnPrm = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
        // The exit number and the arrow use 42 dp squares with 1 px margins, and the three
        // facility icons use 35 dp. Each LayoutParams object is shared by every row.
        TableRow.LayoutParams rowPrmIcon3 = new TableRow.LayoutParams(IsfUtil.dpToPx(getResources(), 42), IsfUtil.dpToPx(getResources(), 42));
        TableRow.LayoutParams rowPrmIcon = new TableRow.LayoutParams(IsfUtil.dpToPx(getResources(), 35), IsfUtil.dpToPx(getResources(), 35));
        rowPrmIcon3.setMargins(1, 1, 1, 1);
        for (final ExitRow p : p_List_Exit) {
            TableRow row = new TableRow(context);
            row.setLayoutParams(lnPrm);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setBackgroundResource(R.drawable.textview_border_click);

            row.setPadding(1, 1, 1, 1);

            ImageView exitNo = createIconView(p.exitNo, rowPrmIcon3);

            ImageView barrierFree = createIconView(p.barrierFree, rowPrmIcon);

            ImageView escalator = createIconView(p.escalator, rowPrmIcon);

            ImageView stairs = createIconView(p.stairs, rowPrmIcon);
            ImageView right = createIconView(R.drawable.icon_arrow, rowPrmIcon3);

            TextView tvDesc = new TextView(context);
            tvDesc.setText(p.inOut);
            tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            // The description width is the screen width minus 10 px and five 43 dp slots for the
            // icon columns, with text capped at six lines.
            tvDesc.setWidth(displayMetrics.widthPixels - 10 - IsfUtil.dpToPx(getResources(), 43) * 5);
            tvDesc.setMaxLines(6);
            tvDesc.setTextColor(Color.BLACK);
            tvDesc.setGravity(Gravity.CENTER_VERTICAL);
            tvDesc.setPadding(0, 0, 12, 0);

            row.addView(exitNo);
            row.addView(tvDesc);
            row.addView(barrierFree);
            row.addView(escalator);
            row.addView(stairs);
            row.addView(right);

            row.setClickable(true);
            // A tap opens ST_gmap for this station and exit. The whole exit list is converted to
            // JSON on every tap, so the map screen receives all exits, not just the tapped one.
            row.setOnClickListener(v -> {

                Intent intent = new Intent(context, ST_gmap.class);

                intent.putExtra("Stationid", stationId);

                intent.putExtra("StationName", stationName);

                intent.putExtra("ExitNO", p.drNum);

                Gson gson = new Gson();
                String json = gson.toJson(p_ExitInfo);

                intent.putExtra("list_Exit", json);
                intent.putExtra("Exit", "inout");

                startActivity(intent);

            });
            // ---------------------------------------------------------------------
            tbl_out_list.addView(row);
            // ---------------------------------------------------------------------
        }

        /*******************************************
         * ********** Facility INFO ************
         *******************************************/

        UiUtils.bindTitleIcon(rootView.findViewById(R.id.v_Facility), "Station Facilities", R.drawable.title_other);

        Facility v_Cart = DB_ST.getInstance(context).cartInfoDao().getFacilityBySid(stationId) ;

        setDetailText(rootView, R.id.txtMisc1, v_Cart.ePao);
        setDetailText(rootView, R.id.txtMisc2, v_Cart.eToilet);
        setDetailText(rootView, R.id.tv_diaperchanging, v_Cart.eDiaperChanging);
        String eBreastfeedingroom = v_Cart.eBreastfeedingroom;
        // Only a null value hides the breastfeeding row; an empty or blank value keeps the row
        // with empty text.
        if (eBreastfeedingroom == null) {
            ((TableRow) rootView.findViewById(R.id.tr_breastfeedingroom)).setVisibility(View.GONE);
        } else {
            setDetailText(rootView, R.id.tv_breastfeedingroom, eBreastfeedingroom);
        }


        TableLayout tbl_miscellaneous_list = rootView.findViewById(R.id.miscellaneous_list);
        //---------------------------------
        String result = fetchClosetInfo(stationId);
        // The locker call runs while the view is built; a null or empty reply leaves the
        // miscellaneous table without locker rows.
        if ((result == null) || (result.equals(""))) {

        }else {
            // Each parsed Detail gives one row. The slots, in the order description, small amount,
            // small grid, big amount, big grid, reach buildLockerRow as location, small available,
            // small total, big available, big total.
            ArrayList<String[]> lstClosetInfo = parseMiscDetails(result);
            if ((lstClosetInfo != null) && (lstClosetInfo.size() > 0)) {
                for (int i = 0; i < lstClosetInfo.size(); i++) {
                    String[] a = lstClosetInfo.get(i);
                    tbl_miscellaneous_list.addView(buildLockerRow(a[0], a[1], a[2], a[3], a[4]));
                }
            }
        }

        return rootView;

    }

    /**
     * Counts ticks about once a second. Tick 0 checks the network, fetches and converts the
     * trains, then posts 777 and 0. Ticks 1 to 14 post only their number, and tick 15 posts 15,
     * resets to 0 and counts a cycle. One cycle therefore sleeps 15.2 seconds, plus the fetch
     * time.
     */
    private class RefreshThread extends Thread {
        private String stationId = "051";
        private int tick = 0;
        /**
         * Counts completed passes from 0 to 15; at 3000 the thread stops itself, after at least
         * 3000 × 15.2 s, about 12.7 hours.
         */
        private int cycles = 0;
        /**
         * Read once per pass of the loop. onPause and onDestroy set it from outside and then
         * interrupt, so a sleeping thread does not wait out its sleep first.
         */
        public boolean stopped = false;

        public RefreshThread(String stationId) {
            this.stationId = stationId;
        }

        public void run() {
            super.run();
            try {
                while (!stopped) {

                    Message msg = new Message();
                    Message msgNew = new Message();

                    // After tick 15 is posted, the counter goes back to 0, so the next pass
                    // performs a fetch.
                    if (tick == 15) {
                        msg = new Message();
                        msg.obj = String.valueOf(tick);
                        handler.sendMessage(msg);
                        tick = 0;
                        cycles++;

                        sleep(200);

                        // After 3000 cycles the loop ends, and 888 tells the handler to show the
                        // stop time.
                        if ((cycles >= (3000))) {
                            this.stopped = true;
                            msgNew = new Message();
                            msgNew.obj = "888";
                            handler.sendMessage(msgNew);

                            Thread.interrupted();

                        }


                    } else {
                        // Tick 0 is the only point where data is fetched; without network the
                        // thread stops and posts 999 instead.
                        if (tick == 0) {
                            if (AppUtils.isNetworkAvailable(context)) {
                                msgNew.obj = "777";

                                try {
                                    // ========== START Get NextTrains
                                    String result = callNextTrain(stationId);
                                    // An empty reply skips parsing and keeps the previous
                                    // nextTrains, but 777 and 0 are still posted, so the table is
                                    // redrawn from the old data.
                                    if (!result.equals("")) {
                                        // Parsing happens in stages. Gson with ObjectTypeAdapter
                                        // for generic maps reads WS_Response, its data is written
                                        // back to JSON and read as TrainTime, and the details are
                                        // converted the same way into a typed list.
                                        Gson gson =
                                                new GsonBuilder().registerTypeAdapter(
                                                        new TypeToken<Map<String, Object>>() {
                                                        }.getType(),
                                                        new ObjectTypeAdapter()).create();

                                        WS_Response wsResponse = gson.fromJson(result, WS_Response.class);
                                        // Only a response with status true updates anything;
                                        // nextTrains changes only when at least one detail
                                        // arrived.
                                        if ((wsResponse != null) && (wsResponse.status)) {
                                            TrainTime dataTemps = new Gson().fromJson(gson.toJson(wsResponse.data), TrainTime.class);

                                            Type listType = new TypeToken<List<TrainTimeDetail>>() {
                                            }.getType();
                                            trainTimeDetails = new Gson().fromJson(gson.toJson(dataTemps.getDetails()), listType);
                                            if (trainTimeDetails.size() > 0) {
                                                nextTrains = buildNextTrains(dataTemps, trainTimeDetails);
                                            }
                                        }
                                    }

                                    handler.sendMessage(msgNew);
                                    msg = new Message();
                                    msg.obj = String.valueOf(tick);
                                    handler.sendMessage(msg);
                                    tick++;
                                    // === END
                                    sleep(1000);
                                }catch (Exception ex) {
                                    // Any failure in the fetch or parsing posts 555 and waits 10
                                    // seconds. tick stays 0, so the next pass fetches again.
                                    msgNew.obj = "555";
                                    handler.sendMessage(msgNew);
                                    sleep(10000);
                                }
                            } else {
                                // tick is set to 1, but the loop ends on stopped; a later onResume
                                // starts a new thread that begins at tick 0.
                                this.stopped = true;
                                tick = 1;
                                msg = new Message();
                                msg.obj = "999";
                                handler.sendMessage(msg);

                                // Stop Refresh Thread.
                                Thread.interrupted();

                            }
                        } else {
                            // Ticks 1 to 14 post only their number, which the handler turns into
                            // the seconds left.
                            msg = new Message();
                            msg.obj = String.valueOf(tick);
                            handler.sendMessage(msg);
                            tick++;
                            sleep(1000);
                        }
                    }
                } // while
            } catch (Exception e) {
                // An interrupt during a sleep outside the fetch block lands here and ends run. One
                // inside that block goes to the 555 branch instead, and the loop then ends on
                // stopped.
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the field after stopping lets onResume tell that no refresher is running.
        if (refreshThread != null) {
            refreshThread.stopped = true;
            refreshThread.interrupt();
            refreshThread = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the countdown again after onPause dropped it; a view built without the handler
        // has none to start.
        if (refreshThread == null && handler != null) {
            refreshThread = new RefreshThread(stationId);
            refreshThread.stopped = false;
            refreshThread.start();
        }
    }

    @Override
    public void onPause() {
        // The thread is dropped here and onResume starts a new one. onDestroy then finds null and
        // does nothing.
        super.onPause();
        if (refreshThread != null) {
            refreshThread.stopped = true;
            refreshThread.interrupt();
            refreshThread = null;
        }
    }

    /**
     * The caller's LayoutParams object is set as is, so several icons in a row share one object.
     */
    private ImageView createIconView(int drawableResId, TableRow.LayoutParams layoutParams) {
        ImageView icon = new ImageView(context);
        icon.setImageResource(drawableResId);
        icon.setLayoutParams(layoutParams);
        return icon;
    }

    /**
     * Null or blank text shows as empty. Otherwise <BR> and <br> become line breaks, so Floor
     * 1<br>Floor 2 shows on two lines; other casings such as <Br> stay as written.
     */
    private void setDetailText(View rootView, int textViewId, String text) {
        String value = text;
        if (value == null || value.trim().equals("")) {
            value = "";
        } else {
            value = value.replaceAll("<BR>", "\n").replaceAll("<br>", "\n");
        }
        ((TextView) rootView.findViewById(textViewId)).setText(value);
    }

    /**
     * Calls the GetCloset SOAP operation at closet.asmx under the web-app base link, with the
     * station id as stnid. Any exception gives null, which onCreateView treats like an empty
     * reply.
     */
    public String fetchClosetInfo(String stationId) {
        String WS_Path = getString(R.string.link_wsapp) + "closet.asmx";
        String operationName = "GetCloset";

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("stnid", stationId);
        try {
            return SoapClient.callSoap(operationName, paramMap, WS_Path, "GetCloset");
        }catch (Exception ex) {
            return null;
        }
    }

    /**
     * Copies the EnDescription, SmallAmount, SmallGrid, BigAmount and BigGrid attributes of each
     * Detail element into slots 0 to 4, leaving slot 5 null. A reply that does not parse gives an
     * empty list, and a missing attribute gives an empty string, as DOM getAttribute returns.
     */
    private ArrayList<String[]> parseMiscDetails(String responseXml) {
        ArrayList<String[]> items = new ArrayList<>();
        Element doc = IsfUtil.parseXml(responseXml);
        if (doc == null)
            return items;
        NodeList detailNodes = doc.getElementsByTagName("Detail");
        if (detailNodes.getLength() > 0) {
            for (int i = 0; i < detailNodes.getLength(); i++) {
                String[] item = new String[6];
                Element detailElement = (Element) detailNodes.item(i);
                item[0] = detailElement.getAttribute("EnDescription").trim();
                item[1] = detailElement.getAttribute("SmallAmount").trim();
                item[2] = detailElement.getAttribute("SmallGrid").trim();
                item[3] = detailElement.getAttribute("BigAmount").trim();
                item[4] = detailElement.getAttribute("BigGrid").trim();
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Turns one fetch into display rows and sets errorNotice as a side effect, before the handler
     * reads it on the next 0 message. Each detail's destination becomes the shown line, and its
     * countdown becomes a time or a status word.
     */
    private List<NextTrain> buildNextTrains(TrainTime trainTime, List<TrainTimeDetail> details) {
        if (trainTime.getNoservice().trim().contains("YES")) {
            errorNotice = trainTime.getErrStatement();
        } else {
            errorNotice = "";
        }

        String station = trainTime.getStationname().trim();
        List<NextTrain> lstTrain = new ArrayList<>();
        // terminal stations: an arriving train there is shown as departing
        String[] terminalStations = {"淡水站", "象山站", "蘆洲站", "迴龍站", "南勢角站", "新店站", "松山站", "小碧潭站", "頂埔站", "動物園站", "南港展覽館站", "新北產業園區站"};

        // Holds only on an exact match, trailing "站" included, with one of the terminal names.
        boolean atTerminal = false;
        if (station.equals(terminalStations[0])) {
            atTerminal = true;
        } else if (station.equals(terminalStations[1])) {
            atTerminal = true;
        } else if (station.equals(terminalStations[2])) {
            atTerminal = true;
        } else if (station.equals(terminalStations[3])) {
            atTerminal = true;
        } else if (station.equals(terminalStations[4])) {
            atTerminal = true;
        } else if (station.equals(terminalStations[5])) {
            atTerminal = true;
        } else if (station.equals(terminalStations[6])) {
            atTerminal = true;
        } else if (station.equals(terminalStations[7])) {
            atTerminal = true;
        } else if (station.equals(terminalStations[8])) {
            atTerminal = true;
        } else if (station.equals(terminalStations[9])) {
            atTerminal = true;
        } else if (station.equals(terminalStations[10])) {
            atTerminal = true;
        } else if (station.equals(terminalStations[11])) {
            atTerminal = true;
        }

        String[] arr = {"淡水站", "北投站", "頂埔站", "亞東醫院站", "新店站", "台電大樓站", "象山站", "大安站", "大坪林", "新北產業園區"};

        for (TrainTimeDetail r : details) {
            NextTrain t = new NextTrain();
            t.line = r.getDestination().trim();
            t.stnid = r.getStnid();
            t.tripno = r.getTripno();
            UiUtils.formatStationName(t.line, 0, new String[]{arr[0], arr[1]});
            UiUtils.formatStationName(t.line, 0, new String[]{arr[2], arr[3]});
            UiUtils.formatStationName(t.line, 0, new String[]{arr[4], arr[5]});
            UiUtils.formatStationName(t.line, 0, new String[]{arr[6], arr[7]});
            UiUtils.formatStationName(t.line, 0, new String[]{arr[8], arr[9]});
            // t.img comes from routeCategory applied to the trimmed stnid.
            t.img = UiUtils.routeCategory(r.getStnid().trim());

            String line = r.getDestination().trim();
            // 台北車站 is kept whole; any other destination loses every 站 character.
            String destStation = (line.equals("台北車站")) ? line : line.replace("站", "");
            // At 忠孝復興站, trains to 南港展覽館站 are told apart by platform: M and BL1 add a line label
            // after a comma, which the handler later splits off and appends to the alias. Other
            // platforms keep the plain name.
            if (station.equals("忠孝復興站") && r.getDestination().trim().equals("南港展覽館站")) {
                if (r.getPlatform().trim().equals("M")) {
                    destStation = "南港展覽館站,(Wenhu Line)";
                } else if (r.getPlatform().trim().equals("BL1")) {
                    destStation = "南港展覽館站,(Bannan Line)";
                }
            }
            t.line = destStation;
            String countStr = r.getCountdown().trim();
            // 00:00 and -1 show Departures at a terminal or on the 大坪林 to 新北產業園區 run, and Arrivals
            // everywhere else.
            if (countStr.equals("00:00") || countStr.equals("-1")) {
                if (atTerminal || (station.contains("大坪林") && destStation.contains("新北產業園區"))) {
                    t.time = "Departures";
                } else {
                    t.time = "Arrivals";
                }
            } else if (countStr.equals("59:05*") || countStr.equals("59:40*")) {
                // Starred countdowns are fixed codes mapped to text and never shown as a time.
                t.time = "See Notice";
            } else if (countStr.equals("59:50*")) {
                t.time = "Service time has elapsed";
            } else if (countStr.equals("59:59*")) {
                t.time = "Retrieving data";
            } else if (countStr.startsWith("-2")) {
                // Compares the number after the first colon with diffsec to pick one of three
                // fixed strings. A parse failure here is not caught locally, so it reaches run's
                // catch and shows 555.
                int u = Integer.parseInt(countStr.split(":")[1]);
                int v = Integer.parseInt(r.getDiffsec().trim());
                String timeStr = "";
                if (u > v) {
                    timeStr = "06:01";
                } else if (v > u) {
                    timeStr = "06:03";
                } else {
                    timeStr = "06:07";
                }
                t.time = timeStr;
            } else {
                String[] tArr = countStr.trim().split(":");
                // On the run between 大坪林 and 新北產業園區, in either direction, a countdown under 40
                // seconds in total shows Departures.
                if (((station.contains("大坪林") && destStation.contains("新北產業園區")) || (station.contains("新北產業園區") && destStation.contains("大坪林")))
                        && (Integer.parseInt(tArr[0]) * 60) + Integer.parseInt(tArr[1]) < 40) {
                    t.time = "Departures";
                } else if (tArr.length < 2) {
                    // A countdown without a colon shows the fixed 06:00.
                    t.time = "06:00";
                } else {
                    try {
                        // Total seconds minus diffsec, then 10 more once at least 10 remain. For
                        // 02:37 with diffsec 4: 157 − 4 = 153, then 143, which rounds down to 140
                        // and shows 02:20.
                        int seconds = (Integer.parseInt(tArr[0]) * 60) + Integer.parseInt(tArr[1]) - Integer.parseInt(r.getDiffsec().trim());
                        if (seconds >= 10) {
                            seconds -= 10;
                        }

                        if (seconds < 20 && seconds >= 0) {
                            t.time = atTerminal ? "Departures" : "Arrivals";
                        } else if (seconds < 0) {
                            // Below zero, the raw countdown decides: 20 seconds or less shows
                            // Departures or Arrivals, and more shows the countdown as received.
                            // For 00:15 with diffsec 30: −15, raw 15, so Arrivals away from a
                            // terminal.
                            int times = (Integer.parseInt(tArr[0]) * 60) + Integer.parseInt(tArr[1]);
                            t.time = atTerminal ? ((times <= 20) ? "Departures" : countStr) : ((times <= 20) ? "Arrivals" : countStr);
                        } else {
                            // Rounds down to a multiple of 5 seconds. hour then gets the whole
                            // minutes and minutes the leftover seconds, so the text reads as
                            // mm:ss.
                            seconds = seconds - (seconds % 5);
                            int hour = seconds / 60;
                            int minutes = seconds % 60;
                            t.time = String.format("%02d", new Object[]{hour}) + ":" + String.format("%02d", new Object[]{minutes});
                        }
                    } catch (Exception e) {
                        // A non-numeric part or diffsec shows reading for this train only; the
                        // rest of the list is still built.
                        t.time = "reading";
                        e.printStackTrace();
                    }
                }
            }

            lstTrain.add(t);
        }

        return lstTrain;
    }


}
