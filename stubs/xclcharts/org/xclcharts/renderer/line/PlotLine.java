/*
 * STAND-IN for the XCL-Charts library, which no package registry serves: only the members the
 * app's chart views use, written here from those callers. 
 * How a series draws its dots.
 */
package org.xclcharts.renderer.line;

import android.graphics.Paint;

import org.xclcharts.renderer.XEnum;

public class PlotLine {

	private final PlotDot plotDot = new PlotDot();
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private XEnum.DotStyle dotStyle = XEnum.DotStyle.DOT;

	public XEnum.DotStyle getDotStyle() {
		return dotStyle;
	}

	public PlotDot getPlotDot() {
		return plotDot;
	}

	public Paint getDotPaint() {
		return dotPaint;
	}
}
