/*
 * STAND-IN for the XCL-Charts library, which no package registry serves: only the members the
 * app's chart views use, written here from those callers. 
 * Draws a line in a line style.
 */
package org.xclcharts.common;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.xclcharts.renderer.XEnum;

public class DrawHelper {

	private static final DrawHelper INSTANCE = new DrawHelper();

	public static DrawHelper getInstance() {
		return INSTANCE;
	}

	public void drawLine(XEnum.LineStyle style, float startX, float startY, float stopX,
			float stopY, Canvas canvas, Paint paint) {
		canvas.drawLine(startX, startY, stopX, stopY, paint);
	}
}
