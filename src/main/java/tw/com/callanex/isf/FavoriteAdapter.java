/*
 * Feeds a list view of favourite stations. Each row shows the station's looked-up location name
 * and one or two line icons built from the station-map records for that station. The constructor
 * keeps the caller's list and publishes the application object in a static field. getView reuses
 * rows through a holder kept in the view tag, queries the station maps for the row's station id on
 * every call, and fills one or both icon slots depending on how many records come back.
 */
package tw.com.callanex.isf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import tw.com.callanex.is.androideng.R;
import tw.com.callanex.isf.Entity.STMAP;
import tw.com.callanex.isf.dao.StationMapQuery;
import tw.com.callanex.isf.ticket.StationInfo;
import tw.com.callanex.isf.util.IsfUtil;

public class FavoriteAdapter extends BaseAdapter {
    /**
     * Static, so every adapter instance shares it; each constructor call overwrites it with the
     * application object.
     */
    static MyFavoriteState favoriteState;
    String label = "";
    String hint = "";
    private LayoutInflater inflater;
    private int selectedPosition = -1;
    /**
     * The caller's list itself, not a copy; getCount and getItem read it directly, so changes
     * appear once the list view is told the data changed.
     */
    private ArrayList<StationItem> myFavorites;
    Context context;

    public FavoriteAdapter(Context context, ArrayList<StationItem> myFavorites) {
        this.myFavorites = myFavorites;

        inflater = LayoutInflater.from(context);
        // The cast requires the app's Application class to be MyFavoriteState; any other class
        // throws ClassCastException here.
        favoriteState = (MyFavoriteState) context.getApplicationContext();

        this.context=context;
    }

    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
    }

    @Override
    public int getCount() {
        return myFavorites.size();
    }

    @Override
    public Object getItem(int position) {
        return myFavorites.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not stay with an item when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FavoriteHolder viewHolder = null;

        // Only a freshly inflated row looks up its child views; a recycled row gets the same
        // holder back from its tag.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.gvmyfavoritesitem, null);
            viewHolder = new FavoriteHolder();

            viewHolder.iconLayout1 = convertView.findViewById(R.id.ll_sticon1);
            viewHolder.iconLayout2 = convertView.findViewById(R.id.ll_sticon2);
            viewHolder.color1 = convertView.findViewById(R.id.tv_STColor1);
            viewHolder.code1 = convertView.findViewById(R.id.tv_STCode1);

            viewHolder.color2 = convertView.findViewById(R.id.tv_STColor2);
            viewHolder.code2 = convertView.findViewById(R.id.tv_STCode2);

            viewHolder.stationNameView = convertView.findViewById(R.id.tv_STN);
            viewHolder.starIcon = convertView.findViewById(R.id.iv_Star);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FavoriteHolder) convertView.getTag();
        }

        String lookupString = StationInfo.lookupLocation(myFavorites.get(position).getId(), context);

        // Tags the star with "ivStar" followed by the station id, e.g. id 12 gives "ivStar12", so
        // each row's star carries its own station.
        viewHolder.starIcon.setTag("ivStar" + myFavorites.get(position).getId());

        Context appContext=MyFavoriteState.getAppContext();

        StationMapQuery smq=new StationMapQuery(appContext);

        ArrayList<STMAP> stmapListA=smq.getStationMapsBySid(myFavorites.get(position).getId());

        int size=stmapListA.size();

        String str="";
        // One record means one line: its icon goes in the second slot, and the first slot is made
        // INVISIBLE rather than GONE so it still takes up its space in the layout.
        if(size==1){
            str=stmapListA.get(0).getSTCode();
            IsfUtil.setStationIcon(appContext, viewHolder.iconLayout2, viewHolder.color2, viewHolder.code2,str);
            viewHolder.iconLayout1.setVisibility(View.INVISIBLE);
        }else if(size==2){
            str=stmapListA.get(0).getSTCode();
            IsfUtil.setStationIcon(appContext, viewHolder.iconLayout1, viewHolder.color1, viewHolder.code1,str);
            str=stmapListA.get(1).getSTCode();
            IsfUtil.setStationIcon(appContext, viewHolder.iconLayout2, viewHolder.color2, viewHolder.code2,str);
            // a recycled row may have hidden this icon for a single-line station
            viewHolder.iconLayout1.setVisibility(View.VISIBLE);
        }

        viewHolder.stationNameView.setText(lookupString);

        return convertView;
    }


    static class FavoriteHolder {
        ImageView starIcon;
        LinearLayout iconLayout1;
        LinearLayout iconLayout2;

        TextView color1;
        TextView code1;

        TextView color2;
        TextView code2;

        TextView stationNameView;

    }
}
