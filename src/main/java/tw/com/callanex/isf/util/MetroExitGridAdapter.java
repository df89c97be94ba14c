/*
 * An ArrayAdapter that draws one grid row per string, each string holding semicolon-separated
 * fields: exit codes, a pao field, a line code and facility flags. getView splits the item and
 * picks a right- or left-hand layout from the flags. It then sets a cart icon by position, up to
 * ten exit icons through getExitIcon, the pao icon, a line label through getLineName and
 * setLineStyle, and up to four facility icons. The station code given to the constructor only
 * changes how exit codes map to icons.
 */
package tw.com.callanex.isf.util;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.Arrays;
import java.util.List;

import tw.com.callanex.is.androideng.R;

public class MetroExitGridAdapter extends ArrayAdapter<String> {

    private final Context context;
    private final String[] items;
    /**
     * getExitIcon compares this with "051", so it must not be null.
     */
    private final String stationCode;

    public MetroExitGridAdapter(Context context, String[] values, String station) {
        // Passes -1 as the resource because the getView override inflates its own layouts.
        super(context, -1, values);
        this.context = context;
        this.items = values;
        this.stationCode = station;
    }

    /**
     * Matches by substring in a fixed order and stops at the first match; a name that matches none
     * keeps the layout's background and only gets its text. Four lines also set black text. Rows
     * are inflated fresh each time, so no colour carries over from an earlier row.
     */
    private void setLineStyle(TextView tv, String line) {
        if(line.contains("Wenhu")) {
            tv.setBackgroundResource(R.color.line_br);
        }
        else if(line.contains("Tamsui-Xinyi")) {
            tv.setBackgroundResource(R.color.line_r);
        }
        else if(line.contains("Songshan-Xindian")) {
            tv.setBackgroundResource(R.color.line_g);
        }
        else if(line.contains("Zhonghe-Xinlu")) {
            tv.setBackgroundResource(R.color.line_o);
            tv.setTextColor(ContextCompat.getColor(context, R.color.black));
        }
        else if(line.contains("Bannan")) {
            tv.setBackgroundResource(R.color.line_bl);
        }
        else if(line.contains("Xiaobitan")) {
            tv.setBackgroundResource(R.color.line_lg);
            tv.setTextColor(ContextCompat.getColor(context, R.color.black));
        }
        else if(line.contains("Xinbeitou")) {
            tv.setBackgroundResource(R.color.line_pk);
            tv.setTextColor(ContextCompat.getColor(context, R.color.black));
        }
        else if(line.contains("Circular")) {
            tv.setBackgroundResource(R.color.line_y);
            tv.setTextColor(ContextCompat.getColor(context, R.color.black));
        }
        tv.setText(line);
    }

    /**
     * For station "051" the code is rewritten before lookup: "A" becomes "10", U, V, W, X, Y, Z
     * and S pass unchanged, and any other code gets an "M" prefix, e.g. "3" becomes "M3". Every
     * other station passes the code as is.
     */
    private int getExitIcon(String access){
        List<String> stationsY051 = Arrays.asList("U","V","W","X","Y","Z","S");
        if(stationCode.equals("051")){
            return IsfUtil.getAccessIcon(access.equals("A")?"10":( stationsY051.contains(access) ?  access.trim() : "M" + access.trim()   ));
        }
        else{
            return IsfUtil.getAccessIcon(access);
        }
    }

    /**
     * Branches on the first letter found in the order T, U, V, W, X, Y, Z, S. If the text has an
     * "&", the part after the first "&" replaces the built-in name. For example, "U&Red" gives
     * "Red", "U" gives "Tamsui-Xinyi Line", and text with none of those letters gives "".
     */
    private CharSequence getLineName(String line){
        String colors[] = line.split("&");
        if(line.contains("T")){
            return (colors.length >= 2) ? colors[1] : "Wenhu Line";
        }else if(line.contains("U")){
            return (colors.length >= 2) ? colors[1] : "Tamsui-Xinyi Line";
        }else if(line.contains("V")){
            return (colors.length >= 2) ? colors[1] : "Songshan-Xindian Line";
        }else if(line.contains("W")){
            return (colors.length >= 2) ? colors[1] : "Zhonghe-Xinlu Line";
        }if(line.contains("X")){
            return (colors.length >= 2) ? colors[1] : "Bannan Line";
        }
        else if(line.contains("Y")){
            return (colors.length >= 2) ? colors[1] : "Xiaobitan";
        }
        else if(line.contains("Z")){
            return (colors.length >= 2) ? colors[1] : "Xinbeitou";
        }
        else if(line.contains("S")){
            return (colors.length >= 2) ? colors[1] : "Circular Line";
        }else{
            return "";
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // split drops trailing empty fields, so the fourth field must be non-empty, and it needs
        // at least eight characters after trimming, or the next lines throw. For example,
        // "AB;x;U;YNNNNNNR" gives exits A and B, the pao icon, the Tamsui-Xinyi label, the stairs
        // icon and the right-hand layout.
        String[] seq = items[position].split(";");


        View rowView;
        // The eighth facility flag picks the right- or left-hand layout
        if(seq[3].trim().toCharArray()[7] == 'R') {
            rowView = inflater.inflate(R.layout.item_grid_r, parent, false);
        }
        else {
            rowView = inflater.inflate(R.layout.item_grid_l, parent, false);
        }

        ImageView cartIcon = rowView.findViewById(R.id.icon);
        // Positions 0 to 5 get cart icons 1 to 6; from position 6 on, the icon is left as the
        // layout sets it.
        switch (position) {
            case 0:
                cartIcon.setImageResource(R.drawable.cart_1);
                break;
            case 1:
                cartIcon.setImageResource(R.drawable.cart_2);
                break;
            case 2:
                cartIcon.setImageResource(R.drawable.cart_3);
                break;
            case 3:
                cartIcon.setImageResource(R.drawable.cart_4);
                break;
            case 4:
                cartIcon.setImageResource(R.drawable.cart_5);
                break;
            case 5:
                cartIcon.setImageResource(R.drawable.cart_6);
                break;
        }

        // There are ten exit slots, so an eleventh exit character hits exit[10], and the catch
        // below logs that instead of crashing.
        ImageView[] exit = {
                rowView.findViewById(R.id.exit1),
                rowView.findViewById(R.id.exit2),
                rowView.findViewById(R.id.exit3),
                rowView.findViewById(R.id.exit4),
                rowView.findViewById(R.id.exit5),
                rowView.findViewById(R.id.exit6),
                rowView.findViewById(R.id.exit7),
                rowView.findViewById(R.id.exit8),
                rowView.findViewById(R.id.exit9),
                rowView.findViewById(R.id.exit10)};

        ImageView[] fac = {
                rowView.findViewById(R.id.fac1),
                rowView.findViewById(R.id.fac2),
                rowView.findViewById(R.id.fac3),
                rowView.findViewById(R.id.fac4),
                rowView.findViewById(R.id.fac5)
        };
        ImageView pao = rowView.findViewById(R.id.pao);
        TextView line = rowView.findViewById(R.id.line);

        if (seq[0] != null && seq[0].length() >= 1) {
            for (int i = 0; i < seq[0].length(); i++) {
                try {
                    // Each character is one exit code; a failure on one is logged and the loop
                    // moves on to the next.
                    exit[i].setImageResource(getExitIcon(seq[0].charAt(i) + ""));
                    exit[i].setVisibility(View.VISIBLE);
                }catch (Exception ex){
                    Log.e("seq[0]",ex.getMessage());
                }
            }
        }

        // Any non-empty second field shows the pao icon; its content is not read.
        if(seq[1] != null && seq[1].length() >= 1) {
            pao.setImageResource(R.drawable.pao);
            pao.setVisibility(View.VISIBLE);
        }

        if(seq[2] != null && seq[2].length() >= 1) {
            // Appending "" turns the CharSequence into a String.
            setLineStyle(line, getLineName(seq[2]) + "");
            line.setVisibility(View.VISIBLE);
        }

        if(seq[3] != null && seq[3].length() >= 1) {
            // toCharArray returns a new array, so marking flags 'N' below leaves the item
            // unchanged.
            char[] fps = seq[3].trim().toCharArray();

            // Each pass takes the next flag set to 'Y' and shows its icon, up to four icons
            int times = fps.length;
            for(int i=0; i<4; i++){
                int res = -1;
                // Setting j to times ends the scan at the first 'Y' among indexes 0 to 6. A 'Y' at
                // index 7 or later is cleared with no case, and the scan goes on. For example,
                // "NYNNNNYN" gives escalator_up then elevator, and the last two passes find
                // nothing.
                for (int j = 0; j < fps.length; j++) {
                    if(fps[j] == 'Y'){
                        fps[j] = 'N';
                        switch (j){
                            case 0 : res = R.drawable.stairs; j=times; break;
                            case 1 : res = R.drawable.escalator_up; j=times; break;
                            case 2 : res = R.drawable.escalator_down; j=times; break;
                            case 3 : res = R.drawable.adjust_up; j=times; break;
                            case 4 : res = R.drawable.adjust_down; j=times;break;
                            case 5 : res = R.drawable.escalator_updown; j=times;break;
                            case 6 : res = R.drawable.elevator; j=times;break;
                        }
                    }
                }
                // res stays -1 once no flag is left, so that slot keeps its layout state. Passes
                // fill slots in order and stop finding icons together, so shown icons have no
                // gaps.
                if (res >= 0){
                    fac[i].setImageResource(res);
                    fac[i].setVisibility(View.VISIBLE);
                }
            }

        }

        return rowView;
    }
}
