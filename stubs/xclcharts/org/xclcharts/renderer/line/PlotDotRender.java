/*
 * STAND-IN for the XCL-Charts library, which no package registry serves: only the members the
 * app's chart views use, written here from those callers. 
 * Draws a point's dot as a filled circle in its rectangle and returns the area it covers.
 */
package org.xclcharts.renderer.line;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class PlotDotRender {

	private static final PlotDotRender INSTANCE = new PlotDotRender();

	public static PlotDotRender getInstance() {
		return INSTANCE;
	}

	public RectF renderDot(Canvas canvas, PlotDot dot, float left, float top, float right,
			float bottom, Paint paint) {
		float cx = (left + right) / 2;
		float cy = (top + bottom) / 2;
		float r = dot.getDotRadius();
		canvas.drawCircle(cx, cy, r, paint);
		return new RectF(cx - r, cy - r, cx + r, cy + r);
	}
}
