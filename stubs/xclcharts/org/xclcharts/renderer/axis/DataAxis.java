/*
 * STAND-IN for the XCL-Charts library, which no package registry serves: only the members the
 * app's chart views use, written here from those callers. 
 * The value axis: from its minimum to its maximum in steps; each step is a tick.
 */
package org.xclcharts.renderer.axis;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.xclcharts.chart.SplineChart;

public class DataAxis extends Axis {

	private double axisMax = 100;
	private double axisMin;
	private double axisSteps = 10;

	public void setAxisMax(double max) {
		axisMax = max;
	}

	public void setAxisMin(double min) {
		axisMin = min;
	}

	public void setAxisSteps(double steps) {
		axisSteps = steps;
	}

	public double getAxisMin() {
		return axisMin;
	}

	public double getAxisSteps() {
		return axisSteps;
	}

	public double getAxisMax() {
		return axisMax;
	}

	/** How many steps the axis spans. */
	public int getAixTickCount() {
		return (int) Math.round((axisMax - axisMin) / axisSteps);
	}

	/** The tick being drawn; every tick is drawn alike, so it changes nothing here. */
	public void setAxisTickCurrentID(int id) {
	}

	/** Every step is a primary tick. */
	public boolean isPrimaryTick() {
		return true;
	}

	/** A tick at (x, y) with its label to the left of the axis. */
	public void renderAxisHorizontalTick(SplineChart chart, Canvas canvas, float x, float y,
			String label) {
		if (tickMarksVisible) {
			canvas.drawLine(x - TICK_MARK_LENGTH, y, x, y, getTickMarksPaint());
		}
		Paint paint = getTickLabelPaint();
		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(label, x - TICK_MARK_LENGTH, y + paint.getTextSize() / 3, paint);
	}
}
