/*
 * Copies polygon vertices into coordinate arrays once, then answers point-in-polygon queries using
 * the even-odd ray-casting rule.
 */
package tw.com.callanex.isf.util;

import android.graphics.Point;

public class PolygonHitTester {
	private int pointCount = 0;
	private int[] ys;
	private int[] xs;

	public PolygonHitTester(Point[] points) {
		pointCount = points.length;
		ys = new int[points.length];
		xs = new int[points.length];
		for (int i = 0; i < points.length; i++) {
			ys[i] = points[i].y;
			xs[i] = points[i].x;
		}
	}

	/**
	 * Ray-casting test: toggles for every polygon edge crossed left of the point.
	 */
	public boolean contains(int x, int y) {

		boolean oddNodes = false;
		// j starts at the last vertex, so the closing edge from last to first is tested first.
		int j = pointCount - 1;

		for (int i = 0; i < pointCount; i++) {
			// The half-open test counts a vertex lying on the ray once and rejects horizontal
			// edges, so the division below never has a zero divisor.
			if (ys[i] < y && ys[j] >= y || ys[j] < y && ys[i] >= y) {
				if (xs[i] + (float) (y - ys[i]) / (ys[j] - ys[i]) * (xs[j] - xs[i]) < x) {
					oddNodes = !oddNodes;
				}
			}

			j = i;
		}

		return oddNodes;
	}

}
