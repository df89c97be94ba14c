/*
 * A HorizontalScrollView, built from XML attributes, that turns smooth scrolling on and keeps the
 * context it was created with.
 */
package tw.com.callanex.isf.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class CenterLockHorizontalScrollview extends HorizontalScrollView {
    Context context;
    int scrollPosition = 0;

    public CenterLockHorizontalScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Turn Smooth Scrolling ON
        setSmoothScrollingEnabled(true);
    }
}
