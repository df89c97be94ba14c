/*
 * Stand-in for GestureImageView (com.polites.android), which no registry serves. Written from how
 * the map screens call it: an ImageView that draws its bitmap centred at (imageX, imageY) and
 * scaled by scale, pans with one finger and zooms with two (up to setMaxScale). A listener set with
 * setOnTouchListener hears each touch before this view's own handling, as for any View.
 */
package com.polites.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.ImageView;

public class GestureImageView extends ImageView {
    private Bitmap bitmap;
    private float imageX, imageY, scale = 1f, maxScale = 5f, minScale = 0.1f;
    private Float startingScale, startingX, startingY;
    private boolean placed;
    private float lastX, lastY, lastSpan;

    public GestureImageView(Context context) {
        super(context);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        placed = false;
        super.setImageBitmap(bm);
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void setStartingScale(float startingScale) {
        this.startingScale = startingScale;
        placed = false;
    }

    public void setStartingPosition(float x, float y) {
        startingX = x;
        startingY = y;
        placed = false;
    }

    public void setScale(float scale) {
        this.scale = Math.min(scale, maxScale);
    }

    public float getImageX() {
        place();
        return imageX;
    }

    public float getImageY() {
        place();
        return imageY;
    }

    public int getImageWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    public int getImageHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    public float getScale() {
        place();
        return scale;
    }

    public int getScaledWidth() {
        return Math.round(getImageWidth() * getScale());
    }

    /** Puts the image at its starting position and scale once the view has a size. */
    private void place() {
        if (placed || bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        minScale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        scale = Math.min(startingScale != null ? startingScale : minScale, maxScale);
        imageX = startingX != null ? startingX : getWidth() / 2f;
        imageY = startingY != null ? startingY : getHeight() / 2f;
        placed = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        place();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        place();
        if (bitmap == null) {
            return;
        }
        canvas.save();
        canvas.translate(imageX - bitmap.getWidth() * scale / 2f, imageY - bitmap.getHeight() * scale / 2f);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        place();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastSpan = span(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the finger left on the screen goes on panning from where it is
                int rest = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(rest);
                lastY = event.getY(rest);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float span = span(event);
                    if (lastSpan > 0 && span > 0) {
                        scale = Math.max(minScale, Math.min(maxScale, scale * span / lastSpan));
                    }
                    lastSpan = span;
                } else {
                    imageX += event.getX() - lastX;
                    imageY += event.getY() - lastY;
                    lastX = event.getX();
                    lastY = event.getY();
                }
                invalidate();
                break;
        }
        return true;
    }

    private static float span(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
