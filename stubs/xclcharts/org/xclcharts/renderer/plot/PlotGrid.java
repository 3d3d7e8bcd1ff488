/*
 * STAND-IN for the XCL-Charts library, which no package registry serves: only the members the
 * app's chart views use, written here from those callers. 
 * The grid behind the plot: horizontal and vertical lines, each shown on request.
 */
package org.xclcharts.renderer.plot;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.xclcharts.common.DrawHelper;
import org.xclcharts.renderer.XEnum;

public class PlotGrid {

	private boolean showHorizontalLines;
	private boolean showVerticalLines;
	private boolean primaryTickLine;
	private final Paint horizontalLinePaint = new Paint();
	private final Paint verticalLinePaint = new Paint();
	private XEnum.LineStyle horizontalLineStyle = XEnum.LineStyle.SOLID;
	private XEnum.LineStyle verticalLineStyle = XEnum.LineStyle.SOLID;

	public PlotGrid() {
		horizontalLinePaint.setColor(Color.LTGRAY);
		verticalLinePaint.setColor(Color.LTGRAY);
	}

	public void showHorizontalLines() {
		showHorizontalLines = true;
	}

	public void showVerticalLines() {
		showVerticalLines = true;
	}

	public boolean isShowHorizontalLines() {
		return showHorizontalLines;
	}

	public boolean isShowVerticalLines() {
		return showVerticalLines;
	}

	public Paint getHorizontalLinePaint() {
		return horizontalLinePaint;
	}

	public Paint getVerticalLinePaint() {
		return verticalLinePaint;
	}

	public void setHorizontalLineStyle(XEnum.LineStyle style) {
		horizontalLineStyle = style;
	}

	public void setVerticalLineStyle(XEnum.LineStyle style) {
		verticalLineStyle = style;
	}

	public XEnum.LineStyle getHorizontalLineStyle() {
		return horizontalLineStyle;
	}

	public XEnum.LineStyle getVerticalLineStyle() {
		return verticalLineStyle;
	}

	/** Whether the next horizontal line is at a primary tick; a secondary one is drawn thinner. */
	public void setPrimaryTickLine(boolean primary) {
		primaryTickLine = primary;
	}

	/** Odd and even rows get no fill unless one is set, and the app sets none. */
	public void renderOddRowsFill(Canvas canvas, float left, float top, float right, float bottom) {
	}

	public void renderEvenRowsFill(Canvas canvas, float left, float top, float right, float bottom) {
	}

	public void renderGridLinesHorizontal(Canvas canvas, float startX, float startY, float stopX,
			float stopY) {
		if (!showHorizontalLines) {
			return;
		}
		float width = horizontalLinePaint.getStrokeWidth();
		if (!primaryTickLine) {
			horizontalLinePaint.setStrokeWidth(width / 2);
		}
		DrawHelper.getInstance().drawLine(horizontalLineStyle, startX, startY, stopX, stopY,
				canvas, horizontalLinePaint);
		horizontalLinePaint.setStrokeWidth(width);
	}

	public void renderGridLinesVertical(Canvas canvas, float startX, float startY, float stopX,
			float stopY) {
		if (showVerticalLines) {
			DrawHelper.getInstance().drawLine(verticalLineStyle, startX, startY, stopX, stopY,
					canvas, verticalLinePaint);
		}
	}
}
