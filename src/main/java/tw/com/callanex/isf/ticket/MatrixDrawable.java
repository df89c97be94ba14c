package tw.com.callanex.isf.ticket;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * An interface that provides methods for drawing things with a transformation
 */
public interface MatrixDrawable {
	/**
	 * Draws onto the canvas with the given transformation matrix.
	 */
	void draw(Canvas canvas, Matrix matrix);
}
