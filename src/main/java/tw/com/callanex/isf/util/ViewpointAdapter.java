/*
 * Backs a list of viewpoints with three parallel arrays of names, routes and image URLs indexed by
 * position. The count comes from the names array, so the other two must be at least as long. Rows
 * are inflated from one layout and reused, and images are loaded through an ImageLoader the
 * adapter owns.
 */
package tw.com.callanex.isf.util;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import tw.com.callanex.is.androideng.R;

public class ViewpointAdapter extends BaseAdapter {
	
	private Activity activity;
	/**
	 * The inflater is static, so each new adapter replaces the one shared by all instances.
	 */
	private static LayoutInflater inflater=null;
	public ImageLoader imageLoader; 
	
	public ViewpointAdapter(Activity a, String[] itemNames, String[] itemRoutes, String[] itemImageUrls) {
		this.itemNames = itemNames;
		this.itemRoutes = itemRoutes;
		this.itemImageUrls = itemImageUrls;
		this.activity = a;
		this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(this.activity.getApplicationContext());
	}
	
	private String[] itemNames;
	private String[] itemRoutes;
	private String[] itemImageUrls;
	
	public int getCount() {
		return itemNames.length;
	}

	public Object getItem(int position) {
		// The position itself is returned instead of row data.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView; 
		if(rowView == null)
			rowView = inflater.inflate(R.layout.viewpoint_layout, null);
		
		TextView ItemName = rowView.findViewById(R.id.ItemName);
		TextView ItemRoute = rowView.findViewById(R.id.ItemRoute);
		ImageView imageView = rowView.findViewById(R.id.imageView2);
		
		ItemName.setText(itemNames[position]);
		ItemRoute.setText(itemRoutes[position]);
		imageLoader.displayImage(itemImageUrls[position], imageView);
		imageView.setVisibility(View.VISIBLE);
		
		return rowView;
	}


}
