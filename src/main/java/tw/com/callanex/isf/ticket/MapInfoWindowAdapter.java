/*
 * Supplies marker info windows for a Google Map. getInfoWindow returns null, so the map keeps its
 * default window frame, and getInfoContents fills a single view with the marker's title and
 * snippet.
 */
package tw.com.callanex.isf.ticket;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import tw.com.callanex.is.androideng.R;

public class MapInfoWindowAdapter implements GoogleMap.InfoWindowAdapter{
	private View popupView = null;

	public LayoutInflater inflater = null;

	public MapInfoWindowAdapter(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		// The layout is inflated on the first call only, and the same view is reused for every
		// marker, so each call overwrites the texts from the previous marker.
		if (popupView == null) {
			popupView = inflater.inflate(R.layout.mappopup, null);
	    }
		
		
	    ((TextView) popupView.findViewById(R.id.title)).setText(marker.getTitle());
	    ((TextView) popupView.findViewById(R.id.snippet)).setText(marker.getSnippet());
		
	 
	    return popupView;
	}
}
