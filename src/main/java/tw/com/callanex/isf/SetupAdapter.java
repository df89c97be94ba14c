/*
 * Backs a settings list whose rows each show a description and a toggle taken from the shared
 * Setup.setupItems list, reusing rows through a holder kept in the view tag.
 */
package tw.com.callanex.isf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;

import tw.com.callanex.is.androideng.R;

public class SetupAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<Setup.SetupItem> items;

    public SetupAdapter(Context context) {
        // Holds the static list itself, so every SetupAdapter sees the same items, and any change
        // to Setup.setupItems shows up after the list is notified.
        this.items = Setup.setupItems;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public boolean isEnabled(int pos) {
        // Returning false for every position makes no row clickable or selectable as a list item;
        // taps are left to the views inside the row, such as the toggle.
        return false;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SetupHolder viewHolder = null;

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.setup_listitemv2, null);

            viewHolder = new SetupHolder();

            viewHolder.description = convertView.findViewById(R.id.tvDesc);
            viewHolder.toggle = convertView.findViewById(R.id.sbSwbtn);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SetupHolder) convertView.getTag();
        }
        // Text and checked state follow the position, also in a recycled row.
        viewHolder.description.setText(items.get(position).getDesc());
        viewHolder.toggle.setChecked(items.get(position).getChecked());
        // Each row view's id is the position it shows.
        convertView.setId(position);

        return convertView;
    }


    public class SetupHolder {
        ToggleButton toggle;
        TextView description;
    }
}
