/*
 * STAND-IN for the XCL-Charts library, which no package registry serves: only the members the
 * app's chart views use, written here from those callers. 
 * One series: its points as parallel lists of x and y values, its line paint and its dots.
 */
package org.xclcharts.chart;

import android.graphics.Color;
import android.graphics.Paint;

import org.xclcharts.renderer.line.PlotLine;

import java.util.LinkedHashMap;
import java.util.List;

public class SplineData {

	private List<Double> linePointX;
	private List<Double> linePointY;
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final PlotLine plotLine = new PlotLine();
	private boolean labelVisible;

	public SplineData() {
		linePaint.setColor(Color.BLUE);
	}

	/** The points as x to y; the app gives them as the x and y lists, and this map stays empty. */
	public void setLineDataSet(LinkedHashMap<Double, Double> dataSet) {
	}

	public void setLinePointX(List<Double> x) {
		linePointX = x;
	}

	public void setLinePointY(List<Double> y) {
		linePointY = y;
	}

	public List<Double> getLinePointX() {
		return linePointX;
	}

	public List<Double> getLinePointY() {
		return linePointY;
	}

	public Paint getLinePaint() {
		return linePaint;
	}

	public PlotLine getPlotLine() {
		return plotLine;
	}

	public boolean getLabelVisible() {
		return labelVisible;
	}
}
