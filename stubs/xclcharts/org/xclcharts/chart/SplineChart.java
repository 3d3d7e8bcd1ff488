/*
 * STAND-IN for the XCL-Charts library, which no package registry serves: only the members the
 * app's chart views use, written here from those callers.
 * A spline chart: render() lays the plot area out from the chart range and padding, then calls
 * the render steps each chart draws itself: the data axis, the category axis, and for each
 * series its line and its dots. Category x values run from the category axis minimum to its
 * maximum across the plot's width; data values from the data axis minimum to its maximum up its
 * height.
 */
package org.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import org.xclcharts.common.IFormatterTextCallBack;
import org.xclcharts.common.MathHelper;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.renderer.axis.CategoryAxis;
import org.xclcharts.renderer.axis.DataAxis;
import org.xclcharts.renderer.plot.PlotArea;
import org.xclcharts.renderer.plot.PlotGrid;

import java.util.ArrayList;
import java.util.List;

public abstract class SplineChart {

	protected final DataAxis dataAxis = new DataAxis();
	protected final CategoryAxis categoryAxis = new CategoryAxis();
	protected final PlotArea plotArea = new PlotArea();
	protected final PlotGrid plotGrid = new PlotGrid();

	private float width, height;
	private float paddingLeft, paddingTop, paddingRight, paddingBottom;
	private double categoryAxisMax = 100;
	private double categoryAxisMin;
	private List<SplineData> dataSource = new ArrayList<SplineData>();

	public void setChartRange(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public void setPadding(float left, float top, float right, float bottom) {
		paddingLeft = left;
		paddingTop = top;
		paddingRight = right;
		paddingBottom = bottom;
	}

	public void setCategories(List<String> categories) {
		categoryAxis.setDataSet(categories);
	}

	public void setDataSource(List<SplineData> dataSource) {
		this.dataSource = dataSource;
	}

	public void setCategoryAxisMax(double max) {
		categoryAxisMax = max;
	}

	public void setCategoryAxisMin(double min) {
		categoryAxisMin = min;
	}

	/** The style is the chart's own: its renderLine draws the line. */
	public void setCrurveLineStyle(XEnum.CrurveLineStyle style) {
	}

	/** Labels are the chart's own: its renderDotAndLabel draws them. */
	public void setDotLabelFormatter(IFormatterTextCallBack formatter) {
	}

	public DataAxis getDataAxis() {
		return dataAxis;
	}

	public CategoryAxis getCategoryAxis() {
		return categoryAxis;
	}

	public PlotGrid getPlotGrid() {
		return plotGrid;
	}

	public float getAxisScreenWidth() {
		return plotArea.getRight() - plotArea.getLeft();
	}

	public float getAxisScreenHeight() {
		return plotArea.getBottom() - plotArea.getTop();
	}

	protected float div(float a, float b) {
		return MathHelper.getInstance().div(a, b);
	}

	protected float add(float a, float b) {
		return MathHelper.getInstance().add(a, b);
	}

	public boolean render(Canvas canvas) {
		plotArea.set(paddingLeft, paddingTop, width - paddingRight, height - paddingBottom);
		renderVerticalDataAxis(canvas);
		renderVerticalCategoryAxis(canvas);
		for (int i = 0; i < dataSource.size(); i++) {
			SplineData data = dataSource.get(i);
			List<PointF> points = new ArrayList<PointF>();
			List<RectF> dots = new ArrayList<RectF>();
			float r = data.getPlotLine().getPlotDot().getDotRadius();
			for (double[] xy : values(data)) {
				PointF p = new PointF(toScreenX(xy[0]), toScreenY(xy[1]));
				points.add(p);
				dots.add(new RectF(p.x - r, p.y - r, p.x + r, p.y + r));
			}
			renderLine(canvas, data, points);
			renderDotAndLabel(canvas, data, i, dots);
		}
		return true;
	}

	private List<double[]> values(SplineData data) {
		List<double[]> values = new ArrayList<double[]>();
		List<Double> xs = data.getLinePointX();
		List<Double> ys = data.getLinePointY();
		if (xs != null && ys != null) {
			for (int i = 0; i < Math.min(xs.size(), ys.size()); i++) {
				values.add(new double[] { xs.get(i), ys.get(i) });
			}
		}
		return values;
	}

	private float toScreenX(double x) {
		double range = categoryAxisMax - categoryAxisMin;
		return plotArea.getLeft()
				+ (float) (range == 0 ? 0 : (x - categoryAxisMin) / range * getAxisScreenWidth());
	}

	private float toScreenY(double y) {
		double range = dataAxis.getAxisMax() - dataAxis.getAxisMin();
		return plotArea.getBottom()
				- (float) (range == 0 ? 0 : (y - dataAxis.getAxisMin()) / range * getAxisScreenHeight());
	}

	/** Draws the value axis; each chart draws its own. */
	protected abstract void renderVerticalDataAxis(Canvas canvas);

	/** Draws the category axis; each chart draws its own. */
	protected abstract void renderVerticalCategoryAxis(Canvas canvas);

	/** Draws a series' line through its points. */
	public abstract boolean renderLine(Canvas canvas, SplineData data, List<PointF> points);

	/** Draws a series' dots, and its labels where it shows them. */
	public abstract boolean renderDotAndLabel(Canvas canvas, SplineData data, int dataID, List<RectF> dots);

	/** Where a dot was drawn, for a click on the chart; the app takes no clicks on it. */
	protected void savePointRecord(int dataID, int childID, float x, float y, RectF rect) {
	}
}
