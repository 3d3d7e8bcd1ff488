/*
 * Extends the library spline chart with a custom look for the temperature curve. The vertical-axis
 * and category-axis renderers draw grid lines pushed right and up by tickPassValue, each with a
 * short red stub at the axis, and red axis lines. The category-axis pass also places a red marker
 * line and a badge bitmap at the point given by the static DefaultMarkX, DefaultMarkY and
 * DefaultMarkXTitle of CurveSplineChartView, so that view must fill them before rendering. Points
 * are joined by straight segments, and dots equal to DefaultMarkY are drawn in highColor.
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

public class CurveSplineChart extends SplineChart {
	
	
	/**
	 * Holds the same list passed to setDataSource, kept alongside the copy the superclass
	 * receives.
	 */
	public List<SplineData> listSplineData;
	
	/**
	 * 横坐标提一刻度
	 */
	public int tickPassValue = 25;
	
	/**
	 * 加粗格线时增加的宽度
	 */
	private final int BLOB_WIDTH = 2;
	
	/*折线的颜色*/
	public int pointLinePointColor = Color.BLUE;
	/*最高点标注的点的颜色*/
	public int highColor = Color.RED;
	
	/**
	 * Used only to read resources: label colour and size, and the badge background.
	 */
	private Context mContext;
	
	public CurveSplineChart(Context context) {
		super();
		mContext = context; 
	}
	
	/**
	 * Splits the axis screen height into TickCount equal parts; getY and renderVerticalDataAxis
	 * both rely on this spacing.
	 */
	public float getVerticalYSteps(int TickCount){
		return MathHelper.getInstance().div( getAxisScreenHeight(), TickCount );
	}
	
	@Override
	public void setDataSource(List<SplineData> datasource) {
		super.setDataSource(datasource);
		listSplineData = datasource;
	}
	
	/**
	 * Walks ticks from the bottom (i = 0) to the top (i = tickCount), filling the band below each
	 * tick, drawing interior grid lines and labels, then draws the top line and the data axis
	 * line.
	 */
	@Override
	protected void renderVerticalDataAxis(Canvas canvas) {
		int tickCount = dataAxis.getAixTickCount();
		float YSteps = getVerticalYSteps( tickCount );
		float XStart = plotArea.getLeft();
		float YStart = plotArea.getTop();
		float XEnd = plotArea.getRight();
		float YEnd = plotArea.getBottom();
		float vx=XStart;
		float vy=YEnd;
		
		dataAxis.setTickMarksVisible(false);
		DecimalFormat df=new DecimalFormat("###");
		for(int i = 0;i <= tickCount;i++)
        {
            //轴标
			dataAxis.setAxisTickCurrentID(i);
            vx = XStart ;
            // Screen y decreases upward, so tick i sits i steps above the bottom edge.
            vy = MathHelper.getInstance().sub(YEnd,i*YSteps);
            double dataVal = MathHelper.getInstance().add(dataAxis.getAxisMin(),i*dataAxis.getAxisSteps());
            
            //横坐标之间的间隔区间背景
            if(i >0)
            {   
                // The band filled here lies between this tick and the one below it (vy + YSteps),
                // with odd and even bands alternating.
                if(i%2 !=0)
                    plotGrid.renderOddRowsFill(canvas,XStart,MathHelper.getInstance().add(vy, YSteps),XEnd,vy);
                else
                    plotGrid.renderEvenRowsFill(canvas,XStart,MathHelper.getInstance().add(vy, YSteps),XEnd,vy);
            }
            
            //横格线
            if( i > 0 && i < tickCount)
            {
            	// Only interior ticks get a grid line; the bottom and top lines are drawn
            	// elsewhere.
            	plotGrid.setPrimaryTickLine(dataAxis.isPrimaryTick());
            	//渲染图初的粗红线
            	renderGridLinesHorizontalTuChu(canvas , XStart, vy, XStart + tickPassValue , vy);
            	//灰色格线向右偏移
            	plotGrid.renderGridLinesHorizontal(canvas,vx + tickPassValue,vy,XEnd + tickPassValue,vy);
            }
            
            // Label paint is reset on every tick from resources, overriding whatever the library
            // set.
            dataAxis.getTickLabelPaint().setColor(mContext.getResources().getColor(R.color.axis_label_color)); 
            dataAxis.getTickLabelPaint().setTextSize(mContext.getResources().getDimension(R.dimen.axis_label_text_size));
            
           //数据轴标
            String label = df.format(dataVal);
            // The lowest value, 34, gets no label, and the 40 tick additionally gets a "℃" unit
            // drawn 60 pixels above its number.
            if(dataVal!= 34)
            	dataAxis.renderAxisHorizontalTick(this,canvas,vx,vy,label);
            if(dataVal== 40){
            	//在40刻度处显示℃单位，并将其上移60个像素
            	 dataAxis.renderAxisHorizontalTick(this,canvas,vx,vy-60,"℃");
            }
         }
		//画顶部刻度的显示线
        renderGridLinesHorizontalTuChu(canvas , vx , YStart, vx + tickPassValue , vy);
        //再画个灰色的向右偏移
        plotGrid.renderGridLinesHorizontal(canvas,vx + tickPassValue,YStart,XEnd + tickPassValue,YStart);
        
        //数据轴
        dataRenderAxis(canvas,vx,YEnd,vx,YStart-tickPassValue-30);
        // When the axis line is hidden, a plain grid line along the bottom edge stands in for it.
        if(!dataAxis.getAxisLineVisible() || !dataAxis.getVisible())
        {     	
        	plotGrid.renderGridLinesHorizontal(canvas,XStart,YEnd,XEnd,YEnd);
        }
	}
	
	/**
     * 渲染横格线
     * @param canvas
     * @param startX
     * @param startY
     * @param stopX
     * @param stopY
     */
    public void renderGridLinesHorizontalTuChu(Canvas canvas , float startX,float startY,float stopX,float stopY)
    {
    	if(null == canvas)
    		return ;
    	   
    	if(plotGrid.isShowHorizontalLines() )
    	{
    		 	float inih = plotGrid.getHorizontalLinePaint().getStrokeWidth();
    	        plotGrid.getHorizontalLinePaint().setStrokeWidth(BLOB_WIDTH + inih);
    	        Paint pt = plotGrid.getHorizontalLinePaint();
    	        int inicolor = pt.getColor();
    	        pt.setColor(Color.RED);
    	        DrawHelper.getInstance()
    	        .drawLine(plotGrid.getHorizontalLineStyle(),startX,startY,stopX,stopY,canvas,pt);
    	        pt.setColor(inicolor);
    	        plotGrid.getHorizontalLinePaint().setStrokeWidth(inih);
    	}
    }
	
    /**
     * 渲染竖格线
     * @param canvas
     * @param startX
     * @param startY
     * @param stopX
     * @param stopY
     */
    public void renderGridLinesVerticalTuChu(Canvas canvas , float startX,float startY,float stopX,float stopY)
    {
    	if(null == canvas)
    		return ;
    	if(plotGrid.isShowVerticalLines()  )
    	{
    		float inih = plotGrid.getVerticalLinePaint().getStrokeWidth();
 	        plotGrid.getVerticalLinePaint().setStrokeWidth(BLOB_WIDTH + inih);
 	        Paint pt = plotGrid.getVerticalLinePaint();
 	        int inicolor = pt.getColor();
 	        pt.setColor(Color.RED);
    		DrawHelper.getInstance()
    		 .drawLine(plotGrid.getVerticalLineStyle(),startX,startY,stopX,stopY,canvas,pt);
    		pt.setColor(inicolor);
    		plotGrid.getVerticalLinePaint().setStrokeWidth(inih);
    	}
    }
    /**
     * 渲染标注点的加粗红色竖线
     * @param canvas
     * @param startX
     * @param startY
     * @param stopX
     * @param stopY
     */
    public void renderGridLinesVerticalMark(Canvas canvas , float startX,float startY,float stopX,float stopY)
    {
    	if(null == canvas)
    		return ;
    	if(plotGrid.isShowVerticalLines()  )
    	{
    		float inih = plotGrid.getVerticalLinePaint().getStrokeWidth();

 	        Paint pt = plotGrid.getVerticalLinePaint();
 	        int inicolor = pt.getColor();
 	        pt.setColor(Color.RED);
 	        pt.setStrokeWidth(5+inih);
    		DrawHelper.getInstance()
    		 .drawLine(plotGrid.getVerticalLineStyle(),startX,startY,stopX,stopY,canvas,pt);
    		pt.setColor(inicolor);
 	        pt.setStrokeWidth(inih);
    	}
    }

	@Override
	protected void renderVerticalCategoryAxis(Canvas canvas) {
		float XSteps=0;
		float vx=plotArea.getLeft();
		List<String> cats = categoryAxis.getDataSet();
		
		// With one category the width is divided by 1 so there is no division by zero; otherwise n
		// categories span n-1 gaps, e.g. 8 labels give width/7 per step.
		if(cats.size()==1)
			XSteps = div( getAxisScreenWidth(),cats.size());
		else
			XSteps = div( getAxisScreenWidth(),(cats.size()-1) );
		for(int i = 0;i < cats.size();i++)
		{
						
			//往右偏移
			vx = MathHelper.getInstance().add(plotArea.getLeft(), i*XSteps);
			//渲染竖格线
			if( plotGrid.isShowVerticalLines() && i > 0 && ( i+1) < cats.size())
			{
				// Interior categories only: a red stub of tickPassValue from the bottom edge, then
				// a grey line running from there to tickPassValue above the top.
				renderGridLinesVerticalTuChu(canvas,vx,plotArea.getBottom(),vx, plotArea.getBottom() - tickPassValue);
				plotGrid.renderGridLinesVertical(canvas,vx,plotArea.getBottom() - tickPassValue, vx,plotArea.getTop() - tickPassValue);
			}
				
			//分类轴标签 
			if(cats.size()==i+1) //如果是最后一个，则画在绘图区右边界
				categoryAxis.renderAxisVerticalTick(canvas, 
						plotArea.getRight(),plotArea.getBottom() + 10,cats.get(i));
			else{
				// Only non-last labels set the paint here, so the last label keeps the colour and
				// size set in earlier iterations.
				categoryAxis.getTickLabelPaint().setColor(mContext.getResources().getColor(R.color.axis_label_color));
				categoryAxis.getTickLabelPaint().setTextSize(mContext.getResources().getDimension(R.dimen.axis_label_text_size));
				categoryAxis.renderAxisVerticalTick(canvas, vx, plotArea.getBottom() + 10 , cats.get(i));
			}

        }
		
		//画一条超过数据轴上面的竖格线
		renderGridLinesVerticalTuChu(canvas,vx,plotArea.getBottom(),vx,plotArea.getBottom()-tickPassValue);
		//再在右边界画一条竖格线
		plotGrid.renderGridLinesVertical(canvas, plotArea.getRight(), plotArea.getBottom() - tickPassValue, plotArea.getRight(), plotArea.getTop() - tickPassValue);
		
		//底部轴线的渲染， 为了能继续渲染超过分类轴左、右的格线（渲染坐标轴时会自动绘图）
		categoryRenderAxis(canvas, plotArea.getLeft(), plotArea.getBottom(), plotArea.getRight() + tickPassValue , plotArea.getBottom());
		
		// Marker position comes from the static mark values of CurveSplineChartView; the red line
		// rises from the bottom edge to that point.
		float markX = this.getX();//标注点的x轴坐标
		float markY = this.getY();//标注点的y轴坐标
		//画个标注的格线
		renderGridLinesVerticalMark(canvas, markX, plotArea.getBottom(), markX, markY);
		Bitmap b = watermarkBitmap(canvas , CurveSplineChartView.DefaultMarkXTitle,  (Double.toString(CurveSplineChartView.DefaultMarkY) + "℃"));
		// The badge is shifted 38 pixels left of the marker and sits 5 pixels above it.
		canvas.drawBitmap(b, markX - 38, markY - b.getHeight() - 5 , plotGrid.getVerticalLinePaint());
		if(!categoryAxis.getAxisLineVisible() || !categoryAxis.getVisible()) 
		{
			plotGrid.renderGridLinesVertical(
			         canvas,
			         plotArea.getLeft(),
			         plotArea.getBottom(),
			         plotArea.getLeft(),
			         plotArea.getTop());
		}
	}
	
	/**
	 * Sets the category axis paint to red without restoring it, then draws the line only when the
	 * axis and its line are visible.
	 */
	public void categoryRenderAxis(Canvas canvas ,float startX,float startY,float stopX,float stopY){
		//轴默认类型
	    if(categoryAxis.getVisible() && categoryAxis.getAxisLineVisible()) 
	    {	    	
	    	Paint aPaint = categoryAxis.getAxisPaint();
	    	aPaint.setColor(Color.RED);
	    	canvas.drawLine(startX,startY,stopX,stopY,aPaint);
	    }
	}
	
	/**
	 * The line is always drawn, and only turns red when the axis and its line are visible;
	 * otherwise it uses the paint's current colour.
	 */
	public void dataRenderAxis(Canvas canvas , float startX, float startY, float stopX, float stopY){
		if(dataAxis.getVisible() && dataAxis.getAxisLineVisible())
		{
			getDataAxis().getAxisPaint().setColor(Color.RED);
		}
		canvas.drawLine(startX,startY,stopX,stopY,getDataAxis().getAxisPaint());
	}
	
	/**
	 * Maps DefaultMarkX, in minutes of the day, to screen x: each category step covers 180 minutes
	 * starting at 180. For example, minute 540 gives (540-180)*XSteps/180 = 2*XSteps, which is the
	 * third label.
	 */
	public float getX(){
		
		List<String> cats = categoryAxis.getDataSet();
		float XSteps;
		if(cats.size()==1)
			XSteps = div( getAxisScreenWidth(),cats.size());
		else
			XSteps = div( getAxisScreenWidth(),(cats.size()-1) );
		float changePixels = (float)((CurveSplineChartView.DefaultMarkX - 180) * XSteps) / 180;
		float right = MathHelper.getInstance().add( plotArea.getLeft(), changePixels);
		return right;
	}
	
	/**
	 * Maps DefaultMarkY to screen y as (value-34) tick steps above the bottom, which treats one
	 * tick as one degree. For example, 37.0 sits three YSteps above the bottom edge.
	 */
	public float getY(){
		//纵轴的刻度数量
		int tickCount = dataAxis.getAixTickCount();
		//纵轴每个刻度值得像素长度
		float YSteps = getVerticalYSteps( tickCount );
		
		float changePixels = (float)((CurveSplineChartView.DefaultMarkY - 34) * YSteps) ;
		float bottom = MathHelper.getInstance().sub(plotArea.getBottom(), changePixels);
		return bottom;
	}
	/**
	 * Builds a new mutable ARGB_8888 bitmap the size of the badge background, copies the
	 * background in, and writes time and temValue in white, each wrapped to the bitmap width. The
	 * cv parameter is not drawn on.
	 */
	public Bitmap watermarkBitmap(Canvas cvs , String time , String temValue) {
		Bitmap src = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.record_curve_tag_bg);
		int w = src.getWidth();
		int h = src.getHeight();
		Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888); // 创建一个新的和SRC长度宽度一样的位图
		Canvas cv = new Canvas(newb);
		cv.setBitmap(newb);
		cv.drawBitmap(src, 0, 0, null);// 在 0，0坐标开始画入原始图片

		Paint paint = new Paint();
		// 加入文字
		if (time != null) {
			Typeface font = Typeface.create("宋体", Typeface.BOLD);
			TextPaint tp = new TextPaint();
			tp.setColor(Color.WHITE);
			tp.setTypeface(font);
			tp.setTextSize(25);
			
			StaticLayout myStaticLayout = new StaticLayout(time, tp, w,
					Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
			// The translations add up: time is drawn at (5,5), and temValue at (15,25) when time
			// is present or at (10,20) when it is null.
			cv.translate(5, 5);
			myStaticLayout.draw(cv);
		}
		if ( temValue != null) {
			Typeface font = Typeface.create("宋体", Typeface.BOLD);
			TextPaint tp = new TextPaint();
			tp.setColor(Color.WHITE);
			tp.setTypeface(font);
			tp.setTextSize(30);
			StaticLayout myStaticLayout = new StaticLayout(temValue, tp, w,
					Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
			cv.translate(10, 20);
			myStaticLayout.draw(cv);
		}

		cv.save(Canvas.ALL_SAVE_FLAG);// 保存
		cv.restore();// 恢复

		return newb;

	}
	//重写renderLine函数
	@Override
	public boolean renderLine( Canvas canvas ,
			SplineData spData,List<PointF> LstPoint
	)
	{   
		// Draws straight segments between consecutive screen points, ignoring the curve style;
		// index 0 is skipped because each segment needs its previous point.
		List<Double> linePointY = spData.getLinePointY();
		   
		//逐段画线
		 for(int i = 0; i < LstPoint.size(); i++)
	     {   
			 if(i == 0)continue;
			 
			 //线段的起点和终点
	         PointF orgPoint = LstPoint.get(i-1);
	         PointF nextPoint = LstPoint.get(i);
	         
	         Paint myPaint = spData.getLinePaint();
	         // The series paint's colour is overwritten with pointLinePointColor, and it stays
	         // that way after this call.
	         myPaint.setColor(pointLinePointColor);

	         //画两个点之间的线段
	         canvas.drawLine(orgPoint.x, orgPoint.y, nextPoint.x, nextPoint.y, myPaint);

	     }
		 
		 return true;
	}
	
	/*
	    * 渲染数据点，最高点用高亮颜色
	    * @param canvas　画布
	*/
	@Override
	public boolean renderDotAndLabel(Canvas canvas , 
			SplineData data,int number,
			List<RectF> lstDots
			)
	{
		
		// Draws each dot, giving the ones whose value equals DefaultMarkY highColor temporarily,
		// and records their hit rectangles. Every point with the maximum value is highlighted, not
		// just the first.
		PlotLine pLine = data.getPlotLine();
		//标签隐藏，数据点隐藏，直接返回
		if(pLine.getDotStyle().equals(XEnum.DotStyle.HIDE)
			&& data.getLabelVisible() == false)
			return true;

		int id = 0;
		List<Double> listX = data.getLinePointX();
		List<Double> listY = data.getLinePointY();
		
		if(listX == null || listY == null)
			return true;
		
		// Mismatched X and Y lists draw no dots at all; lstDots is read by the same index, so it
		// must be at least as long.
		if(listX.size() != listY.size())
			return true;
		
		for(int i=0;i<listX.size();i++)
		{
			Double pX = listX.get(i);
			Double pY = listY.get(i);
			RectF dot = lstDots.get(i);
	         
			if(pLine.getDotStyle() != XEnum.DotStyle.HIDE)
			{
				//渲染点并记录当前位置
				PlotDot pDot = pLine.getPlotDot();
				float rendEndX = add(dot.right, pDot.getDotRadius()); 	
				RectF rect ;
				if(pY.doubleValue() == CurveSplineChartView.DefaultMarkY.doubleValue())
				{
					Paint p = pLine.getDotPaint();  
					int color = p.getColor();
					p.setColor(highColor);
					rect = PlotDotRender.getInstance().renderDot(canvas, pDot, dot.left, dot.top, dot.right, dot.bottom, pLine.getDotPaint());
					p.setColor(color);
				}else
				{
					rect = PlotDotRender.getInstance().renderDot(canvas, pDot, dot.left, dot.top, dot.right, dot.bottom, pLine.getDotPaint());
				}
				
				// The recorded right edge is extended by the dot radius before savePointRecord,
				// and id counts only the dots actually recorded.
				dot.right = rendEndX;
				savePointRecord(number,id,dot.right,dot.bottom,rect);
				id++;
			}
		}
		return true;
	}
	
}
