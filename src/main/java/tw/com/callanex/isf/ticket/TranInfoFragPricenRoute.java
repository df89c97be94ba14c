/*
 * Combines the price view of TranInfoFragPrice with a station-by-station route and full first and
 * last departure schedules in one layout. refresh runs the inherited price refresh first and then
 * initRoute. initRoute pulls the schedules, route table and travel times from the host
 * TranInfoFrag, rewrites the first and last time tables and their titles, and fills the route area
 * with one view per station from RouteStationAdapter. Because the inherited onActivityCreated
 * calls refresh, initRoute also runs on first display. The two info icons open a note dialog
 * through showDialog.
 */
package tw.com.callanex.isf.ticket;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.ArrayList;

import tw.com.callanex.is.androideng.R;
import tw.com.callanex.isf.util.CustomDialog;

public class TranInfoFragPricenRoute extends TranInfoFragPrice {

	
	/**
	 * Info icons looked up in initRoute; clicking them opens the fare note and the route note.
	 */
	ImageView priceInfoButton;
	ImageView routeInfoButton;
	/**
	 * Route table from loadRouteTable; it is passed to RouteStationAdapter together with lines.
	 */
	String [][] stations ;
	int[] lines;
	/**
	 * Each schedule list is indexed by day type. The code titles row 0 "Weekdays", row 1
	 * "Saturday" or "Weekends\nHolidays", and row 2 "Sunday", and it treats a row whose first
	 * entry is "" as absent.
	 */
	String [][] fistTsList;
	String [][] secondTsList;
	String [][] lastTsList;
	TranInfoFrag tranFrag2;
	/**
	 * Marks stations the same way as the superclass getStations but builds them with
	 * StationInfo.fromId, without a context. Because it is private, it does not replace the
	 * superclass method: the inherited getTransferRoutes still calls the superclass version, and
	 * only initRoute uses this one.
	 */
	private ArrayList<StationInfo> getStations() {
		String[] stations = tripInfo[8].toString().split("-");
		ArrayList<StationInfo> resStation = new ArrayList<StationInfo>();
		String[] splitRoutes = tripInfo[7].toString().split(">捷運");
		for (String stationId : stations) {
			StationInfo station = StationInfo.fromId(stationId);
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
	 * Takes a View so that it can serve as a click listener through a method reference.
	 */
	private void showPriceNote(View v) {
		String note = "1. Companion cards pay full fares when used alone but "+
			"receive the same discount as charity cards when used immediately " +
			"after its linked charity card.\n\n" +
			"2. People with disabilities (plus one companion) and passengers over " +
			"the age of 65 are eligible for a 60% discount on single-journey (full " +
			"fare) tickets purchased at the information counter upon presenting valid ID.\n\n" +
			"3. Taipei City elementary school students holding digital Student ID EasyCards " +
			"or Children Cards enjoy 40% off full fare tickets; children holding " +
			"New Taipei City Children Cards enjoy 60% off full fare.\n";
		showDialog("Note", note);
	}
	
	private void showRouteNote(View v) {
		String note = "Travel time between stations does not include waiting time.";
		showDialog("Note", note);
	}
	
	
	/**
	 * Order matters: super.refresh writes fixed times into the same first and last labels, and
	 * initRoute then overwrites them with the loaded schedules.
	 */
	@Override
	public void refresh() {
		super.refresh();
		initRoute();
		
	}
	
	/**
	 * Builds a CustomDialog with the given title and message and one "Close" button that dismisses
	 * it; the host activity is cast to TranInfoFrag again here.
	 */
	protected void showDialog(String title, String message) {
		tranFrag2 = (TranInfoFrag) getActivity();
		CustomDialog dialog = new CustomDialog(tranFrag2);
		CustomDialog.Builder builder = new CustomDialog.Builder(dialog.getContext());
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setNegativeButton("Close",
				new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	}
	
	/**
	 * Reloads every schedule and the trip row from the host on each call, and clears the route
	 * area first, so repeated refreshes replace the content and do not append to it.
	 */
	public void initRoute() {
		     
	     tranFrag2 = (TranInfoFrag) getActivity();
		 
		 this.stations = tranFrag2.loadRouteTable(); 
		
		 this.fistTsList = tranFrag2.getShortTimeSchedule();

		 this.secondTsList = tranFrag2.getFullSchedule();
		 
		 this.lastTsList =  tranFrag2.getLastTransferTimes();
	
		 tripInfo = tranFrag2.getRoutePriceRow();
		 
		 this.lines = tranFrag2.getTravelTimes();

	     LinearLayout linearLayout = this.getView().findViewById(R.id.routecontent);
	     linearLayout.removeAllViews();
	     priceInfoButton =this.getView().findViewById(R.id.priceinfo);
	     routeInfoButton =this.getView().findViewById(R.id.routeinfo);

		priceInfoButton.setOnClickListener(this::showPriceNote);
		routeInfoButton.setOnClickListener(this::showRouteNote);

	     ArrayList<StationInfo> resStation = getStations();
		 
		 
		 String route = tripInfo[7].toString();
		 String distance = tripInfo[12].toString();
		 String img = tripInfo[10].toString();
		 String time = tripInfo[11].toString();
		 
		 
		 TableLayout  firstTimeTable = this.getView().findViewById(R.id.firsttable);
		 firstTimeTable.setStretchAllColumns(true);
			
		 View v = this.getView();
			
		 // Each first-time label is set only when the row has that many entries and the entry is
		 // non-null.
		 if(fistTsList[0].length>0 && fistTsList[0][0]!=null) 
				setLabel(v, R.id.first1,fistTsList[0][0]);					
			
		 if(fistTsList[0].length>1 && fistTsList[0][1]!=null) 
					setLabel(v, R.id.first2,fistTsList[0][1]);
				
		 if(fistTsList[0].length>2 && fistTsList[0][2]!=null)
					setLabel(v, R.id.first3,fistTsList[0][2]);		
				
		 if(fistTsList[1].length>0 && !fistTsList[1][0].equals("") )  {	
					
		    if(fistTsList[1][0]!=null)
		      	setLabel(v, R.id.hfirst1, fistTsList[1][0]);
		    
		    if(fistTsList[1][1]!=null)
		      	setLabel(v, R.id.hfirst2, fistTsList[1][1]);
		    
		    if(fistTsList[1][2]!=null) 
		      	setLabel(v, R.id.hfirst3, fistTsList[1][2]);					
		 }
		
			
		 if(fistTsList[2].length>0 && !fistTsList[2][0].equals("") ) {		
					
		  if(fistTsList[2][0]!=null)  				
		      setLabel(v, R.id.sfirst1, fistTsList[2][0]);
		  		
		  if(fistTsList[2][1]!=null)	
		      setLabel(v, R.id.sfirst2, fistTsList[2][1]);
		      		
		  if(fistTsList[2][2]!=null)
		      setLabel(v, R.id.sfirst3, fistTsList[2][2]);					
		  }
		
			
		// Picks the titles and removes unused rows. With both extra rows present it shows three
		// titled rows; with only row 1 it shows weekdays plus weekends and holidays and removes
		// the Sunday row; with neither it leaves one "Everyday" row.
		if((fistTsList[1].length>0 && !fistTsList[1][0].equals(""))  &&
				(fistTsList[2].length>0 && !fistTsList[2][0].equals(""))  ) {		
					
		        setLabel(v,R.id.firsttitle,"Weekdays");
				setLabel(v,R.id.secondtitle,"Saturday");
				setLabel(v,R.id.thirdtitle,"Sunday");	
					
		}else if(fistTsList[1].length>0 && !fistTsList[1][0].equals("")) {	
					 
		        setLabel(v,R.id.firsttitle,"Weekdays");
				setLabel(v,R.id.secondtitle,"Weekends\nHolidays");
				firstTimeTable.removeView(v.findViewById(R.id.sundayfirstrow));	
						
		}else {
					 
				setLabel(v,R.id.firsttitle,"Everyday");
				firstTimeTable.removeView(v.findViewById(R.id.holdayfirstrow));	
				firstTimeTable.removeView(v.findViewById(R.id.sundayfirstrow));	
				
		}
			
			
		// With no last-transfer times, the last table shows the last entries of the full schedule
		// instead; otherwise the else branch shows a single last departure per day type.
		if(lastTsList[0].length==0 || lastTsList[0][0].equals("")) {
				
			TableLayout  lastime = this.getView().findViewById(R.id.lasttable);				
			if(secondTsList[1].length>0 && !secondTsList[1][0].equals("")) {					
					
				// Times past midnight come as hour 24 or 25, so "24:" becomes "00:" and "25:"
				// becomes "01:"; for example "25:02" shows as "01:02".
				String time2 =  secondTsList[1][0].trim().replaceAll("24:", "00:").
								        replaceAll("25:", "01:");
					
				if(secondTsList[1][0]!=null)					 				
					setLabel(v, R.id.hlast1, time2);
					
				if(secondTsList[1][1]!=null)						
					setLabel(v, R.id.hlast2, secondTsList[1][1].trim().replaceAll("24:", "00:").replaceAll("25:", "01:"));
					
				if(secondTsList[1][2]!=null)							
					setLabel(v, R.id.hlast3, secondTsList[1][2].trim().replaceAll("24:", "00:").replaceAll("25:", "01:"));
			}	
				
				
			if(secondTsList[2].length>0 && !secondTsList[2][0].equals("")) {
					
				setLabel(v, R.id.lastsun1, secondTsList[2][0].trim().replaceAll("24:", "00:").
						        replaceAll("25:", "01:"));
					
				if(secondTsList[2][1]!=null)
					setLabel(v, R.id.lastsun2, secondTsList[2][1].trim().replaceAll("24:", "00:").
							        replaceAll("25:", "01:"));
					
				if(secondTsList[2][2]!=null)
					setLabel(v, R.id.lastsun3, secondTsList[2][2].trim().replaceAll("24:", "00:").
							        replaceAll("25:", "01:"));	
				}
				
				
			  if(secondTsList[0][0]!=null) 
				  setLabel(v, R.id.last1, secondTsList[0][0].trim().replaceAll("24:", "00:").
						      replaceAll("25:", "01:"));
				
			  if(secondTsList[0][1]!=null)
				  setLabel(v, R.id.last2, secondTsList[0][1].trim().replaceAll("24:", "00:").
						      replaceAll("25:", "01:"));
				
			  if(secondTsList[0][2]!=null)
				  setLabel(v, R.id.last3, secondTsList[0][2].trim().replaceAll("24:", "00:").
						      replaceAll("25:", "01:"));
					
			  // Title selection mirrors the first-time table and removes the Saturday and Sunday
			  // last rows that have no data.
			  if ((secondTsList[2].length>0 && !secondTsList[2][0].equals("")) &&
				  (secondTsList[1].length>0 && !secondTsList[1][0].equals("")) ) {

			    
				setLabel(v, R.id.lasttitle,"Weekdays");										
				setLabel(v, R.id.satdaytitle,"Saturday");
				setLabel(v, R.id.lasttitle3,"Sunday");
			
			} else if ((secondTsList[1].length>0 && !secondTsList[1][0].equals(""))) {
				
				setLabel(v, R.id.lasttitle,"Weekdays");
				setLabel(v, R.id.satdaytitle,"Weekends\nHolidays");
				lastime.removeView(v.findViewById(R.id.sundaylastrow));
										
			} else {
					
				setLabel(v, R.id.lasttitle,"Everyday");
				lastime.removeView(v.findViewById(R.id.satdaylastrow));
				lastime.removeView(v.findViewById(R.id.sundaylastrow));					
						
			}
		}else {

				// Only the first entry of each row is shown. The second and third labels are made
				// INVISIBLE, which keeps their space in the row, and the Sunday row is removed.
				setLabel(v, R.id.lasttitle2,"Last Departures");									
				TableLayout  lasttable = v.findViewById(R.id.lasttable);				
				
				if(lastTsList[0].length>0 && lastTsList[0][0]!=null) {
					setLabel(v, R.id.last1, lastTsList[0][0].trim().replaceAll("24:", "00:").
							replaceAll("25:", "01:"));
					v.findViewById(R.id.last2).setVisibility(View.INVISIBLE);
					v.findViewById(R.id.last3).setVisibility(View.INVISIBLE);
					lasttable.removeView(v.findViewById(R.id.sundaylastrow));
				
				}
				
			
				if(lastTsList[1].length>0 && !lastTsList[1][0].equals("")) {
							
					// Only setLabel is governed by this if; the two setVisibility calls below run
					// whenever row 1 has a non-empty first entry.
					if(lastTsList[1][0]!=null && lastTsList[1][0]!="")
						setLabel(v, R.id.hlast1,lastTsList[1][0].trim().replaceAll("24:", "00:").replaceAll("25:", "01:"));
						v.findViewById(R.id.hlast2).setVisibility(View.INVISIBLE);
						v.findViewById(R.id.hlast3).setVisibility(View.INVISIBLE);
					
				}
					
				// Same test as above. It picks "Weekdays" with "Weekends\nHolidays", or "Everyday"
				// with both extra rows removed.
				if(lastTsList[1].length>0 && !lastTsList[1][0].equals("")) {		
						   
					setLabel(v, R.id.lasttitle,"Weekdays");		           								
					setLabel(v, R.id.satdaytitle,"Weekends\nHolidays");
					lasttable.removeView(v.findViewById(R.id.sundaylastrow));	
											
				}else {
						
					setLabel(v, R.id.lasttitle,"Everyday");
					lasttable.removeView(v.findViewById(R.id.satdaylastrow));	
					lasttable.removeView(v.findViewById(R.id.sundaylastrow));
						
				}
				
		}
		

		// The adapter's views are created with no convertView and added straight to the
		// LinearLayout, so each station gets its own view and none is recycled.
		RouteStationAdapter adapter = new RouteStationAdapter(tranFrag2, resStation, route, stations, lines, img, time, distance);
	    int listCount = adapter.getCount();
	    if (listCount > 0) {
	      for (int index = 0; index < listCount; index++) {
	        View view = adapter.getView(index, null, linearLayout);
	        //放入LinearLayout就不會擠在一起了
	        linearLayout.addView(view);
	      }
	    }
		
	}

	/**
	 * Trims the text before setting it; a null text throws NullPointerException.
	 */
	public void setLabel(View v,int viewId,String text) {
		TextView T2 =v.findViewById(viewId);
		T2.setText(text.trim());	
	}
	
	/**
	 * Uses the combined layout, which must also hold every view id that the inherited refresh
	 * looks up.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tranfgticketnroute, container, false);
	}
	
	  
}
