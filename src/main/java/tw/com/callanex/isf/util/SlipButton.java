/*
 * Draws a two-state slide switch from three bitmaps and changes its state from touch. onTouch
 * stores the finger position in currentX and the pressed flag, and it sets checked when the finger
 * lifts or the gesture is cancelled. It then calls invalidate so that onDraw repaints from those
 * fields. onDraw picks the background from where currentX sits against half the on bitmap's width.
 * It places the thumb under the finger while pressed, or at the stored end otherwise. A registered
 * OnChangedListener hears only touch changes that actually flip checked; setChecked repaints
 * without notifying it.
 */
package tw.com.callanex.isf.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import tw.com.callanex.is.androideng.R;

public class SlipButton extends View implements View.OnTouchListener {
    private boolean  checked  = false; // 是否开
    private boolean  pressed  = false; // 是否按下
    private float    downX, currentX;
    private Bitmap   onBitmap, offBitmap, thumbBitmap; // 开关状态、滑动钮
    private Rect     onRect, offRect;            // 保存图片位置的东西
    private boolean  hasListener = false;
    private OnChangedListener    listener;   // 事件接口
    private boolean  animating;              // 动画
    public SlipButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // 导入Bitmap
        onBitmap      = BitmapFactory.decodeResource(getResources(), R.drawable.split_on);
        offBitmap     = BitmapFactory.decodeResource(getResources(), R.drawable.split_off);
        thumbBitmap   = BitmapFactory.decodeResource(getResources(), R.drawable.split_1);
        // offRect covers the thumb at the left end of the off bitmap and onRect the thumb at its
        // right end; drawing reads only their left edges.
        offRect = new Rect(0, 0, thumbBitmap.getWidth(),thumbBitmap.getHeight());
        onRect = new Rect(offBitmap.getWidth() - thumbBitmap.getWidth(), 
                          0, offBitmap.getWidth(),thumbBitmap.getHeight());
        setOnTouchListener(this);   // 设置Touch事件
    }

    // 绘制
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Matrix matrix = new Matrix();
        Paint  paint = new Paint();
        float x;
        // Backgrounds are shifted 15 pixels down to line up with the thumb, which is drawn at y
        // 15.
        matrix.preTranslate(0, 15);
        // The half width uses integer division: with a 100-pixel on bitmap, currentX 40 shows the
        // off background and 50 shows the on one.
        if (currentX < (onBitmap.getWidth() / 2)) {
            x = currentX - (thumbBitmap.getWidth() / 2);
            canvas.drawBitmap(offBitmap, matrix, paint);
        } else {
            x = onBitmap.getWidth() - (thumbBitmap.getWidth() / 2);
            canvas.drawBitmap(onBitmap, matrix, paint);
        }
        if (pressed) { // 拖动中
            if (currentX >= onBitmap.getWidth()) {
                x = onBitmap.getWidth() - thumbBitmap.getWidth() / 2;
            } else if (currentX < 0) { // 不在范围 就回到 0
                x = 0;
            } else {
                x = currentX - thumbBitmap.getWidth() / 2;
            }          
        } else { // 一般状态                    
            // 选择状态：打开/关闭
            if (checked) {
                // A checked switch at rest paints the on background over whatever was drawn above,
                // so it looks on even if currentX is left of the middle.
                x = onRect.left;                 
                canvas.drawBitmap(onBitmap, matrix, paint);
            } else {
                x = offRect.left;               
            }
        }
        if (animating) {       
            canvas.drawBitmap(onBitmap, matrix, paint);
            x = onRect.left;
            // The animating flag forces the on look for one frame and is cleared here.
            animating = !true;
        }
        // 对滑钮位置进行异常判断
        if (x < 0) x = 0;                      // 不要让乌钮出背景版的左边
        else if (x > onBitmap.getWidth() - thumbBitmap.getWidth()) 
            x = onBitmap.getWidth() - thumbBitmap.getWidth();
            // 不要让乌钮出背景板的右边
        canvas.drawBitmap(thumbBitmap, x, 15, paint);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE: // 滑动
                currentX = event.getX();
                break;
            case MotionEvent.ACTION_DOWN: // 按下
                // A press beyond the on bitmap's width or height returns false, so the view
                // declines that gesture and pressed stays false.
                if (event.getX() > onBitmap.getWidth()
                        || event.getY() > onBitmap.getHeight()) {
                    return false;           
                }
                pressed = true;             
                downX = event.getX();
                currentX = downX;
                break;
            case MotionEvent.ACTION_UP: // 提起
                pressed = false;            
                boolean lastChecked = checked;
                // Lifting at or past the middle snaps the switch on: with a 100-pixel bitmap and a
                // 40-pixel thumb, lifting at 60 sets currentX to 80 and checked to true.
                if (event.getX() >= (onBitmap.getWidth() / 2)) {
                    currentX = onBitmap.getWidth() - thumbBitmap.getWidth() / 2;
                    checked = true;
                } else {
                    currentX = currentX - thumbBitmap.getWidth() / 2;
                    checked = false;
                }
                // The listener fires only when this gesture flipped checked.
                if (hasListener && lastChecked != checked) {
                    listener.onChanged(checked);
                }
                break;
            case MotionEvent.ACTION_CANCEL: // 取消
                pressed = false;
                lastChecked = checked;
                // A cancel decides from the last recorded currentX instead of the event position.
                if (currentX >= (onBitmap.getWidth() / 2)) {
                    currentX = onBitmap.getWidth() - thumbBitmap.getWidth() / 2;
                    checked = true;
                } else {
                    currentX = currentX - thumbBitmap.getWidth() / 2;
                    checked = false;
                }
                if (hasListener && lastChecked != checked) {
                    listener.onChanged(checked);
                }
                break;
        }
        invalidate(); // 重新绘制
        // Returning true keeps the move and up events coming for gestures that began inside the
        // bitmap.
        return true;
    }
 
    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public void setOnChangedListener(OnChangedListener listener) {
        // Setting a listener also sets hasListener, which gates every onChanged call.
        hasListener = true;
        this.listener = listener;
    }

    public interface OnChangedListener {
        void onChanged(boolean CheckState);
    }
}
