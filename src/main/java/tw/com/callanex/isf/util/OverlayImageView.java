/*
 * Extends the gesture-enabled image view so that an optional MatrixDrawable is painted on top of
 * the image each time the view draws.
 */
package tw.com.callanex.isf.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.polites.android.GestureImageView;

import tw.com.callanex.isf.ticket.MatrixDrawable;

@SuppressLint("WrongCall")
public class OverlayImageView extends GestureImageView {

	MatrixDrawable overlay = null;

	public void setOverlay(MatrixDrawable overlay) {
		this.overlay = overlay;
	}

	public OverlayImageView(Context context) {
		super(context);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The base image is drawn first so the overlay lands above it; the overlay is given a new
		// identity Matrix.
		super.onDraw(canvas);
		if (overlay != null) {
			Matrix fromImageMatrix = new Matrix();
			overlay.draw(canvas, fromImageMatrix);
		}
	}
}
