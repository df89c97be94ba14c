/*
 * Renders the rows of the More links list, where each item is either a section title or a link row
 * with an image, a label and a download icon.
 */
package tw.com.callanex.isf;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import tw.com.callanex.is.androideng.R;

public class MoreLinkAdapter extends ArrayAdapter<MoreLinkActivity.MoreItem> {
    private final Activity activity;
    private final List<MoreLinkActivity.MoreItem> items;


    public MoreLinkAdapter(Activity activity, List<MoreLinkActivity.MoreItem> items) {
        // Passes -1 as the row layout because getView is overridden and inflates its own layouts.
        super(activity, -1, items);
        this.activity = activity;
        this.items = items;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View view, @NonNull ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        int type = this.items.get(position).getType();
        int image_rId = this.items.get(position).getImg();
        String text = this.items.get(position).getTitle();

        // A new row is inflated on every call and the passed-in view is ignored; with two row
        // layouts and no view-type count reported, a recycled view could belong to the other
        // layout.
        View rowView;

        // Type 1 marks a section title that uses only the title text; any other type is a link row
        // whose image resource id comes from getImg.
        if (type == 1) {
            rowView = inflater.inflate(R.layout.more_title, null);
            TextView titleView = rowView.findViewById(R.id.tv_more_title);

            titleView.setText(text);
        } else {
            rowView = inflater.inflate(R.layout.more_item, null);
            ImageView imageView = rowView.findViewById(R.id.iv_more_item);
            TextView textView = rowView.findViewById(R.id.tv_more_item);
            ImageView downloadIconView = rowView.findViewById(R.id.iv_download);

            imageView.setImageResource(image_rId);
            // The download-icon test below compares this title with the string resource as loaded
            // for the current locale, so the title must match that text exactly.
            textView.setText(text);

            //仅限台北好行显示下载图示
            if (text.equals(activity.getString(R.string.more_link_fun_travel_in_taipei))) {
                downloadIconView.setVisibility(View.VISIBLE);
            } else {
                downloadIconView.setVisibility(View.INVISIBLE);
            }
        }

        return rowView;
    }

}
