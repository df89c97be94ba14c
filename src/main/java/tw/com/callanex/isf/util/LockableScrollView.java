package tw.com.callanex.isf.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class LockableScrollView extends ScrollView {

    // true if we can scroll (not locked)
    // false if we cannot scroll (locked)
    private boolean scrollEnabled  = true;

    public LockableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollingEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    @Override 
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While locked, this view never intercepts, so child views receive the whole gesture.
        if(!scrollEnabled) {
            return false;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override 
    public boolean onTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is filtered. When locked it returns false, so this view does not claim
        // the gesture.
        if(ev.getAction() == MotionEvent.ACTION_DOWN) {
            if(scrollEnabled) {
                return super.onTouchEvent(ev);
            }
            // if we can't scroll pass the event to the parent
            return scrollEnabled;
        }

        return super.onTouchEvent(ev);
    }
       
}
