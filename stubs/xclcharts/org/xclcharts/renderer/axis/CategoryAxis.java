/*
 * STAND-IN for the XCL-Charts library, which no package registry serves: only the members the
 * app's chart views use, written here from those callers. 
 * The category axis: its labels, spread evenly along the bottom of the plot.
 */
package org.xclcharts.renderer.axis;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class CategoryAxis extends Axis {

	private List<String> dataSet = new ArrayList<String>();

	public void setDataSet(List<String> dataSet) {
		this.dataSet = dataSet;
	}

	public List<String> getDataSet() {
		return dataSet;
	}

	/** A tick at (x, y) with its label centred below it. */
	public void renderAxisVerticalTick(Canvas canvas, float x, float y, String label) {
		if (tickMarksVisible) {
			canvas.drawLine(x, y - TICK_MARK_LENGTH, x, y, getTickMarksPaint());
		}
		Paint paint = getTickLabelPaint();
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(label, x, y + paint.getTextSize(), paint);
	}
}
