/*
 * Lists nearby station exits. The constructor flattens a map of keys to exits into two parallel
 * lists. Each row shows the exit's station name plus one or two line icons, found by querying the
 * station-map records for that station's id. Rows reuse a holder stored in the view tag, and the
 * icon slots are filled according to the number of map records returned.
 */
package tw.com.callanex.isf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

import tw.com.callanex.is.androideng.R;
import tw.com.callanex.isf.Entity.Exit;
import tw.com.callanex.isf.Entity.STMAP;
import tw.com.callanex.isf.dao.StationMapQuery;
import tw.com.callanex.isf.util.IsfUtil;

public class NearStationAdapter extends BaseAdapter {
    String label = "";
    String hint = "";
    private LayoutInflater inflater;
    private int selectedPosition = -1;
    /**
     * exits and keys are filled together, so index i of one matches index i of the other.
     */
    private ArrayList<Exit> exits = new ArrayList<Exit>();
    private ArrayList<Double> keys = new ArrayList<Double>();
    Context context;

    public NearStationAdapter(Context context, Map<Double, Exit> exitMap) {
        this.context = context;
        // Row order is the map's iteration order: a sorted map gives rows sorted by key, while a
        // hash map gives no particular order. Map keys are unique, so no key yields two rows.
        for (Map.Entry<Double, Exit> entry : exitMap.entrySet()) {
            exits.add(entry.getValue());
            keys.add(entry.getKey());
        }

        inflater = LayoutInflater.from(context);
    }

    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
    }

    @Override
    public int getCount() {
        return exits.size();
    }

    @Override
    public Object getItem(int position) {
        return exits.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id only identifies an exit until the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NearStationHolder viewHolder = null;

        // Child views are looked up once per inflated row and cached in the holder; recycled rows
        // reach them through getTag.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.nearstationitem, null);
            viewHolder = new NearStationHolder();

            viewHolder.iconLayout1 = convertView.findViewById(R.id.ll_sticon1);
            viewHolder.iconLayout2 = convertView.findViewById(R.id.ll_sticon2);
            viewHolder.color1 = convertView.findViewById(R.id.tv_STColor1);
            viewHolder.code1 = convertView.findViewById(R.id.tv_STCode1);

            viewHolder.color2 = convertView.findViewById(R.id.tv_STColor2);
            viewHolder.code2 = convertView.findViewById(R.id.tv_STCode2);

            viewHolder.stationNameView = convertView.findViewById(R.id.tv_STN);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (NearStationHolder) convertView.getTag();
        }

        Context appContext = MyFavoriteState.getAppContext();

        StationMapQuery smq = new StationMapQuery(appContext);

        // Each call builds a new query and asks for the map records of the exit's station; the
        // record count picks the icon layout below.
        ArrayList<STMAP> stmapListA = smq.getStationMapsBySid(exits.get(position).getStation().stationId);

        int size = stmapListA.size();

        String str = "";
        // A single record fills only the second icon slot and hides the first with INVISIBLE,
        // which keeps its space in the layout.
        if (size == 1) {
            str = stmapListA.get(0).getSTCode();
            IsfUtil.setStationIcon(appContext, viewHolder.iconLayout2, viewHolder.color2, viewHolder.code2, str);
            viewHolder.iconLayout1.setVisibility(View.INVISIBLE);
        } else if (size == 2) {
            str = stmapListA.get(0).getSTCode();
            IsfUtil.setStationIcon(appContext, viewHolder.iconLayout1, viewHolder.color1, viewHolder.code1, str);
            str = stmapListA.get(1).getSTCode();
            IsfUtil.setStationIcon(appContext, viewHolder.iconLayout2, viewHolder.color2, viewHolder.code2, str);
            // a recycled row may have hidden this icon for a single-line station
            viewHolder.iconLayout1.setVisibility(View.VISIBLE);
        }

        viewHolder.stationNameView.setText(exits.get(position).getStation().stationName);

        return convertView;
    }


    static class NearStationHolder {
        LinearLayout iconLayout1;
        LinearLayout iconLayout2;
        TextView color1;
        TextView code1;

        TextView color2;
        TextView code2;
        TextView stationNameView;
    }
}
