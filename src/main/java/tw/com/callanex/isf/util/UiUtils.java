/*
 * Static helpers for views that map station ids to numeric categories, convert density-independent
 * pixels to pixels, and fill title rows; they share no state.
 */
package tw.com.callanex.isf.util;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tw.com.callanex.is.androideng.R;

public class UiUtils {

	// Maps a station id to a category; a few stations have their own values
	public static int routeCategory(String routeId){
		// Exact ids are matched before prefixes, so G11 gives 3 rather than 12. BL and BR are
		// tested before B, since B would match them too: BL05 gives 9, B05 gives 11, and B11 gives
		// 6. Ids with no matching prefix give 0, and a null id throws.
		if(routeId.equals("G11")){
			return 3;
		}else if(routeId.equals("G13")){
			return 3;
		}else if(routeId.equals("BL18")){
			return 2;
		}else if(routeId.equals("G12")){
			return 3;
		}else if(routeId.equals("G01A")){
			return 4;
		}else if(routeId.equals("R27")){
			return 5;
		}else if(routeId.equals("B11")){
			return 6;
		}
		
		if(routeId.startsWith("R")){
			return 7;
		}
		else if(routeId.startsWith("O")){
			return 8;
		}else if(routeId.startsWith("BL")){
			return 9;
		}else if(routeId.startsWith("BR")){
			return 10;
		}else if(routeId.startsWith("B")){
			return 11;
		}else if(routeId.startsWith("G")){
			return 12;
		}else if(routeId.startsWith("Y")){
			return 13;
		}else 
			return 0;
	}
	
	public static int dpToPx(Context context , int dp){
		// The result is scaled by display density and truncated: 10dp at density 1.5 gives 15,
		// while 3dp gives 4.5, which becomes 4.
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp,context.getResources().getDisplayMetrics());
	}
	
	public static void formatStationName(String sid, int index , String[] ids){
	    for(String id: ids){
		if(sid.equals(id)){
		    index ++;
		}
	    }
	    
	    if(!sid.equals("台北車站")){
		sid = sid.replace("站", "");
	    }
	    
	    if(sid.equals("淡水") && index >= 2){
		
	    }else if(sid.equals("北投") && index >= 2){
		
	    }else if(sid.equals("頂埔") && index >= 2){
		
	    }else if(sid.equals("亞東醫院") && index >= 2){
		
	    }else if(sid.equals("新店") && index >= 2){
		
	    }else if(sid.equals("台電大樓") && index >= 2){
		
	    }else if(sid.equals("象山") && index >= 2){
		
	    }else if(sid.equals("大安")){
		
	    }
	    
	}
	
    public static void bindTitleIcon(View view, String title, int iconRes) {
        TextView tvTitle = view.findViewById(R.id.tv_title);
        ImageView imgIcon = view.findViewById(R.id.img_icon);

        tvTitle.setText(title);
        // A zero resource id hides the icon; a nonzero id only sets the image and leaves
        // visibility unchanged.
        if (iconRes == 0) {
            imgIcon.setVisibility(View.GONE);
        } else {
            imgIcon.setImageResource(iconRes);
        }
    }
}
