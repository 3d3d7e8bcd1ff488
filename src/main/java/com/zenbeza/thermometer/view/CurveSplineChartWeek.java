/*
 * Draws a weekly temperature chart on top of an XCL-Charts spline chart, replacing its axis
 * drawing, line drawing and dot drawing. The two axis overrides space horizontal rows by the data
 * axis tick count and vertical columns by the category count. They shift the grid right and up by
 * tickPassValue and draw short, thicker red stubs along the axes through the TuChu helpers. A
 * single marker, taken from static defaults on CurveSplineChartView, is placed with getX and getY,
 * drawn as a red vertical line and labelled with a bitmap built by watermarkBitmap. Series are
 * drawn as straight segments, and dots whose Y equals the marker value are painted in highColor.
 */
package com.zenbeza.thermometer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import com.zenbeza.momoto.R;

import java.text.DecimalFormat;
import java.util.List;

import org.xclcharts.chart.SplineChart;
import org.xclcharts.chart.SplineData;
import org.xclcharts.common.DrawHelper;
import org.xclcharts.common.MathHelper;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.renderer.line.PlotDot;
import org.xclcharts.renderer.line.PlotDotRender;
import org.xclcharts.renderer.line.PlotLine;

public class CurveSplineChartWeek extends SplineChart{
	

	/**
	 * Holds the same list that setDataSource passes to the superclass, as a public reference.
	 */
	public List<SplineData> listSplineData ;
	
	/**
	 * Pixel offset used by both axis renderers: it is the length of the red stubs along each axis
	 * and the amount the grid lines are shifted right and up.
	 */
	public int tickPassValue = 25;
	/**
	 * Extra stroke width added to the grid paint while the TuChu stubs are drawn, then removed
	 * again.
	 */
	private final int BLOB_WIDTH = 2;
	public int pointLinePointColor = Color.BLUE;
	public int highColor = Color.RED;
	private Context mContext;
	/**
	 * The context is used only to read resources, so it must stay valid for as long as the chart
	 * renders.
	 */
	public CurveSplineChartWeek(Context context){
		super();
		mContext = context;
	}
	
	
	
	/**
	 * 取得垂直网格步长
	 * @param in_d_maxUnitInAxis 
	 * @return
	 */
	public float getVerticalYSteps(int in_d_maxUnitInAxis)
	{
		// Spreads the axis screen height evenly over the tick intervals; for example, a 400 px
		// axis with 8 ticks gives 50 px per row.
		return   MathHelper.getInstance().div(getAxisScreenHeight(),in_d_maxUnitInAxis);
	}
	
	
	public void setDataSource(List<SplineData> lstSplineData)
	{
		super.setDataSource(lstSplineData);
		this.listSplineData = lstSplineData;
	}
	
	
	/**
     * 设置数值轴
     */
	@Override
	protected void renderVerticalDataAxis(Canvas canvas)
	{		
		int d_aixTickCount = this.dataAxis.getAixTickCount();
		// Rows are laid out from the bottom of the plot area upward, one step per tick, which is
		// the same step getY uses to place the marker.
		float d_ySteps = getVerticalYSteps(d_aixTickCount) ;
		
		float xAxleLeft = plotArea.getLeft();
		float xAxleTop = plotArea.getTop();
		float xAxleRight = plotArea.getRight();
		float xAxleBottom = plotArea.getBottom();
		float lastBottom = xAxleBottom;
		
	    //不显示tickMarks
		this.dataAxis.setTickMarksVisible(false);
		
		
		String tick = "";		
		double d_tickValue = 0.0d;
		DecimalFormat df = new DecimalFormat("###");
		
		// Runs tickCount + 1 times so both the bottom tick (i = 0) and the top tick get labels;
		// the value of tick i is the axis minimum plus i steps, so a minimum of 30 and a step of 2
		// give 30, 32, 34 and so on.
		for (int i = 0; i <= d_aixTickCount; i++) {
			this.dataAxis.setAxisTickCurrentID(i);
			lastBottom = MathHelper.getInstance().sub(xAxleBottom,
					i * d_ySteps);

			d_tickValue = MathHelper.getInstance().add(this.dataAxis.getAxisMin(),
					i * this.dataAxis.getAxisSteps());
			if (i > 0) {
				// 画背景网格行
				if (i % 2 != 0) {
					// Fills the band between the previous tick line (lastBottom + step) and this
					// one, alternating odd and even fills so that neighbouring rows differ.
					plotGrid.renderOddRowsFill(canvas, xAxleLeft,
							MathHelper.getInstance().add(lastBottom, d_ySteps),
							xAxleRight, lastBottom);
				} else {
					plotGrid.renderEvenRowsFill(canvas, xAxleLeft, MathHelper
							.getInstance().add(lastBottom, d_ySteps),
							xAxleRight, lastBottom);
				}

				// Only interior ticks get a grid line here, because the top line is drawn after
				// the loop. Each line is split into a red stub tickPassValue pixels long at the
				// left edge and a normal grid line shifted right by the same amount.
				if (i > 0 && i < d_aixTickCount) {
					plotGrid.setPrimaryTickLine(this.dataAxis.isPrimaryTick());
					// 画水平网格
					renderGridLinesHorizontalTuChu(canvas, xAxleLeft,  lastBottom,
							xAxleLeft + tickPassValue, lastBottom);					
					plotGrid.renderGridLinesHorizontal(canvas, xAxleLeft + tickPassValue,  lastBottom, xAxleRight + tickPassValue, lastBottom);
				}
			}

			// 设置y轴标尺的字体和颜色
			dataAxis.getTickLabelPaint().setColor(mContext.getResources().getColor(R.color.axis_label_color));
			dataAxis.getTickLabelPaint().setTextSize(mContext.getResources().getDimension(R.dimen.axis_label_text_size));
			
			// 各刻度值
			tick = df.format(d_tickValue);
			// Skips the label when the tick value is exactly 34; the comparison uses the
			// unformatted double, so a value that only rounds to 34 is still labelled.
			if (d_tickValue != 34) {
				// 显示水平刻度
				this.dataAxis.renderAxisHorizontalTick(this, canvas, xAxleLeft,  lastBottom, tick);
			}
			// When a tick lands exactly on 40, a unit label is drawn 60 px above it in addition to
			// the number.
			if (d_tickValue == 40) {
				this.dataAxis.renderAxisHorizontalTick(this, canvas, xAxleLeft,
						lastBottom - 60, "℃");
			}

		}		
		//tuchang水平直线
		this.renderGridLinesHorizontalTuChu(canvas, xAxleLeft,  xAxleTop, xAxleLeft + tickPassValue,  lastBottom);		
		// Top border of the grid, shifted right by tickPassValue like the interior lines.
		plotGrid.renderGridLinesHorizontal(canvas, xAxleLeft + tickPassValue, xAxleTop, xAxleRight + tickPassValue, xAxleTop);
		
		//画左边垂直的线
		this.dataRenderAxis(canvas, xAxleLeft, xAxleBottom, xAxleLeft, xAxleTop - tickPassValue - 30);
		
		
		// If the data axis or its line is hidden, a grid line is drawn along the bottom edge
		// instead.
		if (!(this.dataAxis.getAxisLineVisible() && this.dataAxis.getVisible())) {
			plotGrid.renderGridLinesHorizontal(canvas, xAxleLeft, xAxleBottom, xAxleRight, xAxleBottom);
		}
			
	}
	
	/**
	 * 画水平图钉,需要使用DrawHelper
	 * @param canvas
	 * @param startX
	 * @param startY
	 * @param stopX
	 * @param stopY
	 */
	public void renderGridLinesHorizontalTuChu(Canvas canvas, float startX, float startY, float stopX, float stopY) {

		if (canvas == null || !plotGrid.isShowHorizontalLines()) {
			return;
		}

		// The horizontal paint belongs to the grid and is also used for its other lines, so width
		// and colour change only for this one stroke and are put back afterwards; without the
		// restore, every later grid line would come out thick and red. Returns with nothing
		// changed when horizontal lines are off.
		float initWidth = plotGrid.getHorizontalLinePaint().getStrokeWidth();
		plotGrid.getHorizontalLinePaint().setStrokeWidth(initWidth + BLOB_WIDTH);
		Paint p = plotGrid.getHorizontalLinePaint();
		int color = p.getColor();
		p.setColor(Color.RED);
		DrawHelper.getInstance().drawLine(plotGrid.getHorizontalLineStyle(),
				startX, startY, stopX, stopY, canvas, p);
		p.setColor(color);
		plotGrid.getHorizontalLinePaint().setStrokeWidth(initWidth);
	}
	
	public void renderGridLinesVerticalTuChu(Canvas canvas, float startX,
			float startY, float stopX, float stopY) {

		if (canvas == null || !plotGrid.isShowVerticalLines()) {
			return;
		}

		// Follows the same save, widen, recolour and restore sequence as the horizontal stub, on
		// the vertical paint.
		float initWidth = plotGrid.getVerticalLinePaint().getStrokeWidth();
		plotGrid.getVerticalLinePaint().setStrokeWidth(initWidth + BLOB_WIDTH);
		
		Paint p = plotGrid.getVerticalLinePaint();
		int color = p.getColor();
		p.setColor(Color.RED);
		DrawHelper.getInstance().drawLine(plotGrid.getVerticalLineStyle(),
				startX, startY, stopX, stopY, canvas, p);
		p.setColor(color);
		plotGrid.getVerticalLinePaint().setStrokeWidth(initWidth);
	}
	
	public void renderGridLinesVerticalMark(Canvas canvas, float startX,
			float startY, float stopX, float stopY) {

		if (canvas == null || !plotGrid.isShowVerticalLines()) {
			return;
		}

		float initWidth = plotGrid.getVerticalLinePaint().getStrokeWidth();
		Paint p = plotGrid.getVerticalLinePaint();
		int color = p.getColor();
		p.setColor(Color.RED);
		// The marker line is widened by a fixed 5 px, more than the BLOB_WIDTH used for the stubs;
		// colour and width are restored after drawing.
		p.setStrokeWidth(initWidth + 5);
		
		DrawHelper.getInstance().drawLine(plotGrid.getVerticalLineStyle(),
				startX, startY, stopX, stopY, canvas, p);
		p.setColor(color);
		p.setStrokeWidth(initWidth);
	}
	
	
	
	 /**
     * 设置分类轴
     */
	@Override
	protected void renderVerticalCategoryAxis(Canvas canvas)
	{		
		float lastLeft = plotArea.getLeft();
		float lastRight = lastLeft;
		
		List<String> lstCateg = categoryAxis.getDataSet();
		float stepValue = 0.0f;
		// With one category the width is divided by 1, which avoids dividing by zero. Otherwise
		// categories sit on both edges; for example, 8 labels over 700 px gives 100 px spacing,
		// with the first label at the left and the last at the right.
		if (lstCateg.size() == 1) {
			stepValue = div(getAxisScreenWidth(), lstCateg.size());
		} else {
			//计算x轴步长
			stepValue = div(getAxisScreenWidth(), lstCateg.size() - 1);
		}
		
		//画category X轴上刻度线
		for (int i = 0; i < lstCateg.size(); i++)
		{
			// X position of category i, measured from the left edge; getX uses the same step, so
			// the marker lines up with these columns.
			lastRight = MathHelper.getInstance().add(plotArea.getLeft(), i * stepValue);
			
			//画直线
			if (plotGrid.isShowVerticalLines() && (i > 0 && i + 1 < lstCateg.size())) {
				//画tuchu竖线
				renderGridLinesVerticalTuChu(canvas, lastRight, plotArea.getBottom(), lastRight, plotArea.getBottom() - tickPassValue);
				//画竖着的坐标点线
				plotGrid.renderGridLinesVertical(canvas, lastRight, plotArea.getBottom() - tickPassValue, lastRight, plotArea.getTop() - tickPassValue);
			}
			
			//画x轴刻度值
			if (lstCateg.size() == (i + 1)) {
				//最后一个点
				categoryAxis.renderAxisVerticalTick(canvas, plotArea.getRight(), plotArea.getBottom() + 10,
						lstCateg.get(i));
			} else {
				// 设置坐标轴的字体和颜色
				categoryAxis.getTickLabelPaint().setColor(mContext.getResources().getColor(R.color.axis_label_color));
				// Only labels before the last one get this styling; the last label is drawn at
				// plotArea.getRight() with whatever paint state earlier passes left, and with a
				// single category no styling is applied at all.
				categoryAxis.getTickLabelPaint().setTextSize(mContext.getResources().getDimension(R.dimen.axis_label_text_size));
				categoryAxis.renderAxisVerticalTick(canvas, lastRight, plotArea.getBottom() + 10,
						lstCateg.get(i));
			}		
		}
		//画tuchu竖线
		this.renderGridLinesVerticalTuChu(canvas, lastRight, plotArea.getBottom(), lastRight, plotArea.getBottom() - tickPassValue);
		//画竖着的坐标点线		
		plotGrid.renderGridLinesVertical(canvas, plotArea.getRight(), plotArea.getBottom() - tickPassValue, plotArea.getRight(), plotArea.getTop() - tickPassValue);
		
		
		//检查并画category X轴线
		categoryRenderAxis(canvas, plotArea.getLeft(), plotArea.getBottom(),
				plotArea.getRight() + tickPassValue, plotArea.getBottom());
		
		
		//标记线及标记		
		float x = getX() ;
		// The marker position comes from the static defaults on CurveSplineChartView, not from the
		// data source, so it is drawn even when no point has that value.
		float y = getY() ;
		
		renderGridLinesVerticalMark(canvas, x, plotArea.getBottom(), x, y );
		
		// A new label bitmap is decoded and built every time this axis renders.
		Bitmap  b = watermarkBitmap(canvas,CurveSplineChartView.DefaultMarkXTitle, Double.toString(CurveSplineChartView.DefaultMarkY)+"℃" );
		// The bitmap is placed 38 px left of the marker, with its bottom 5 px above the marker's
		// top.
		canvas.drawBitmap(b, x-38, y-b.getHeight()-5, plotGrid.getVerticalLinePaint() );
		
		// As on the data axis, a grid line is drawn along the left edge when the category axis or
		// its line is hidden.
		if (!(categoryAxis.getAxisLineVisible() && categoryAxis.getVisible())) {
			plotGrid.renderGridLinesVertical(canvas, plotArea.getLeft(), plotArea.getBottom(),
					plotArea.getLeft(), plotArea.getTop());
		}		
		
	}
	

	/**
	 * 画category X轴线
	 * 
	 * @param canvas
	 * @param startX
	 * @param startY
	 * @param stopX
	 * @param stopY
	 */
	public void categoryRenderAxis(Canvas canvas, float startX, float startY,
			float stopX, float stopY) {
		
		Paint P;
		// Nothing is drawn when the axis or its line is hidden; otherwise the axis paint is set to
		// red and left that way for later draws with it.
		if (categoryAxis.getVisible() && categoryAxis.getAxisLineVisible()) {
			P = categoryAxis.getAxisPaint();
			P.setColor(Color.RED);
			canvas.drawLine(startX, startY, stopX, stopY, P);

		} 
	}
	
	/**
	 * 画数值轴线
	 * 
	 * @param canvas
	 * @param startX
	 * @param startY
	 * @param stopX
	 * @param stopY
	 */
	public void dataRenderAxis(Canvas canvas, float startX, float startY,
			float stopX, float stopY) {
		Paint P;
		// The line is always drawn; visibility only decides whether the paint is switched to red
		// first.
		if (dataAxis.getVisible() && dataAxis.getAxisLineVisible()) {
				P = this.getDataAxis().getAxisPaint();
				P.setColor(Color.RED);
		}
		canvas.drawLine(startX, startY, stopX, stopY, this
				.getDataAxis().getAxisPaint());
	}
	
	//获取标记的X位置
	public float getX(){
		float stepValue = 0.0f;
		List<String> lstCateg = categoryAxis.getDataSet();
		// Uses the same column step as renderVerticalCategoryAxis.
		if (lstCateg.size() == 1) {
			stepValue = div(getAxisScreenWidth(), lstCateg.size());
		} else {
			stepValue = div(getAxisScreenWidth(), lstCateg.size() - 1);
		}
		// The mark's X value is offset by 180 and scaled so that 180 units span one category step;
		// for example, DefaultMarkX 540 with a 100 px step gives (540 − 180) × 100 / 180 = 200 px
		// from the left edge.
		float xPoint = (float)((CurveSplineChartView.DefaultMarkX - 180.0)*stepValue)/180;
		float x = MathHelper.getInstance().add(plotArea.getLeft(), xPoint); 
		return x;
	}
	
	//获取Y的位置
	public float getY(){
		int d_aixTickCount = this.dataAxis.getAixTickCount();
		float d_ySteps = getVerticalYSteps(d_aixTickCount) ;
		// Each unit of the mark's Y value above 34 moves it up by one row step; for example,
		// DefaultMarkY 36.5 with 50 px rows gives 2.5 × 50 = 125 px above the bottom.
		float yPoint = (float)(d_ySteps*(CurveSplineChartView.DefaultMarkY-34)) ;
		float y = MathHelper.getInstance().sub(plotArea.getBottom(), yPoint);
		return y;
	}
	
	
	/**
	 * 在标记背景图上绘制时间和温度文字
	 * @param cvs
	 * @param time
	 * @param temValue
	 * @return
	 */
	public Bitmap watermarkBitmap(Canvas cvs, String time, String temValue ) {
		
		// The background is decoded from resources on each call; its size fixes the size of the
		// returned bitmap and the wrap width of both text layouts.
		Bitmap src = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.record_curve_tag_bg);
		
		int w = src.getWidth();  
		int h = src.getHeight();
		Log.v("lzf","w="+w+"/h="+h);
		// A mutable ARGB_8888 bitmap is created to draw on, because a bitmap decoded from a
		// resource cannot be drawn into; the background goes down first and the text on top.
		Bitmap newb = Bitmap.createBitmap( w, h, Bitmap.Config.ARGB_8888 );   
		Canvas cv = new Canvas( newb );  
		cv.setBitmap(newb);		
		cv.drawBitmap(src, 0, 0, null);//在 0，0坐标开始画入src       
		new Paint();  
		if (time != null) {  
			Typeface font = Typeface.create("宋体", Typeface.BOLD);
			TextPaint textPaint = new TextPaint(); 
			textPaint.setColor(Color.WHITE);
			textPaint.setTypeface(font);
			textPaint.setTextSize(25);

			// Text wraps at the bitmap width, but the bitmap is not resized, so extra lines can
			// run past its bottom.
			StaticLayout layout = new StaticLayout(time, textPaint,w,Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
			cv.translate(5, 5);
			layout.draw(cv);
		}  
		if (temValue != null) {  
			Typeface font1 = Typeface.create("宋体", Typeface.BOLD);
			TextPaint textPaint2 = new TextPaint(); 
			textPaint2.setColor(Color.WHITE);
			textPaint2.setTypeface(font1);
			textPaint2.setTextSize(30);

			StaticLayout layout2 = new StaticLayout(temValue, textPaint2,w,Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
			// Translations accumulate, so the temperature text starts at (15, 25) after the time
			// text, or at (10, 20) when time is null.
			cv.translate(10, 20);
			layout2.draw(cv);
		}  
		
		
		cv.save(Canvas.ALL_SAVE_FLAG);
		cv.restore();
		return newb;    
	} 
	 
	 
	 @Override
		public boolean renderLine(Canvas canvas, SplineData spData,List<PointF> lstPoints)
		{
			spData.getLinePointY();
			
			// Joins the points with straight segments in pointLinePointColor rather than a spline,
			// and a list with fewer than two points draws nothing; the series line paint keeps the
			// new colour afterwards.
			for (int i = 0; i < lstPoints.size(); i++) {
				if (i != 0) {
					PointF pointStart = lstPoints.get(i - 1);
					PointF pointStop = lstPoints.get(i);
					Paint p = spData.getLinePaint();
					p.setColor(this.pointLinePointColor);
					canvas.drawLine(pointStart.x, pointStart.y, pointStop.x,pointStop.y, p);

				}
			}
			return true;
		}

		@Override
		public boolean renderDotAndLabel(Canvas canvas, SplineData spData,int dataID, List<RectF> lstDots)
		{
			
			PlotLine pLine = spData.getPlotLine();
			
			// There is nothing to draw when dots are hidden and labels are off.
			if (pLine.getDotStyle().equals(XEnum.DotStyle.HIDE)
					&& !spData.getLabelVisible()) {
				return true;
			}
			
			RectF dot = null;
			int childID = 0;
			PlotDot pDot = null;
			RectF rect = null;
			float rendEndX = 0.0f;
			
			List<Double> listX = spData.getLinePointX();
			List<Double> listY = spData.getLinePointY();
			
			// Missing or mismatched X and Y lists end drawing without error.
			if (null == listX || 
					null == listY ||
				listX.size() != listY.size()) {
				return true;
			}
			
			for (int i = 0; i < listX.size(); i++) {
				Double d = listX.get(i);
				Double yValue = listY.get(i);
				// lstDots is read by the same index, so it must have at least as many entries as
				// listX.
				dot = lstDots.get(i);
			
				if(! pLine.getDotStyle().equals(XEnum.DotStyle.HIDE))
				{	
					float i_move = dot.right;
					pDot =  pLine.getPlotDot();
					rendEndX = add(dot.right,pDot.getDotRadius());			
					int color ;
					// Exact double comparison: only a value equal to DefaultMarkY gets highColor,
					// and the dot paint colour is put back afterwards so later dots use the series
					// colour.
					if (yValue.doubleValue() == CurveSplineChartView.DefaultMarkY.doubleValue()) {
						Paint p = pLine.getDotPaint();
						color = p.getColor();
						p.setColor(this.highColor);
						rect = PlotDotRender.getInstance().renderDot(canvas,pDot, dot.left,dot.top, dot.right, dot.bottom,pLine.getDotPaint());
						p.setColor(color);
					}else {
						rect = PlotDotRender.getInstance().renderDot(canvas,pDot, dot.left,dot.top, dot.right, dot.bottom,pLine.getDotPaint());
						
					}
					
					// The dot's right edge is pushed out by the dot radius, changing the RectF
					// from lstDots in place.
					dot.right     = rendEndX;
					
					// Records each drawn dot under its series id and running child index, using
					// the widened right edge.
					savePointRecord(dataID,childID,dot.right,dot.bottom,rect);
					childID++;
				}
				

			}
			
			return true;
		}
	
}
