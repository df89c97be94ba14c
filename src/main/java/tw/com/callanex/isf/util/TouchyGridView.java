/*
 * A GridView that reports touches landing outside every item. It tests each touch point against
 * the grid's item positions and tells a listener when a press starts on empty space, then passes
 * the event on so normal grid handling continues.
 */
package tw.com.callanex.isf.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class TouchyGridView extends GridView {
    public interface OnEmptyAreaTouchListener {
        void onEmptyAreaTouched();
    }
    private OnEmptyAreaTouchListener listener;
    public TouchyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public void setListener(OnEmptyAreaTouchListener listener) {
        this.listener = listener;
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        int p = pointToPosition((int) x, (int) y);
        // INVALID_POSITION means no item lies under the point. Only ACTION_DOWN notifies, so each
        // gesture that starts on empty space calls the listener once, and only if one is set.
        if (p == GridView.INVALID_POSITION) {
            switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onEmptyAreaTouched();
                }
                break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
