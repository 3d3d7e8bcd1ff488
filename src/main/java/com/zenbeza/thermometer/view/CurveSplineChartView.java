/*
 * Custom view that loads one day's temperature records and configures a CurveSplineChart to plot
 * them. initView runs in a fixed order: labels, then data, then chart setup, because chartRender
 * hands the labels and chartData lists to the chart. chartDataSet turns each record into (minutes
 * of day, temperature) and stores the highest point in the public statics that CurveSplineChart
 * reads when drawing the marker. setDefaultDate repeats the whole sequence for another day.
 */
package com.zenbeza.thermometer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;

import com.zenbeza.momoto.R;
import com.zenbeza.thermometer.database.entity.Record;
import com.zenbeza.thermometer.database.op.RecordOperate;
import com.zenbeza.thermometer.keep.KeepInfo;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.xclcharts.chart.SplineChart;
import org.xclcharts.chart.SplineData;
import org.xclcharts.common.IFormatterTextCallBack;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.renderer.plot.PlotGrid;

/**
 * 样条图
 */
public class CurveSplineChartView extends CurveGraphicalView{
        	
    /**
	 *  x轴刻度的最小值
	 */
	public static final int XMin = 180;
	/**
	 *  x轴刻度的最大值
	 */
	public static final int XMax = 1440;
	/**
	 *  x轴刻度每步增加的值  
	 */
	public static final int XStep = 180;	

	/**
	 *  y轴刻度的最小值
	 */
	public static final int YMin = 34;
	/**
	 *  y轴刻度的最大值
	 */
	public static final int YMax = 40;
	/**
	 *  y轴刻度每步增加的值  
	 */
	public static final int YStep = 1;

	/**
	 *  图表最高点x轴坐标
	 */
	public static Double DefaultMarkX = 0.0;
	/**
	 *  图表最高点y轴坐标
	 */
	public static Double DefaultMarkY = 0.0;
	
	/**
	 * Time of the highest point as "HH:mm", shown in the marker badge; empty when there are no
	 * records.
	 */
	public static String DefaultMarkXTitle = "";
	
	private String TAG = "SplineChart01View";
	private LinkedList<String> labels = new LinkedList<String>(); 	
	private LinkedList<SplineData> chartData = new LinkedList<SplineData>();	
	/**
	 * Day whose records are shown; only its year, month and day are used. Constructors without a
	 * time keep the current moment.
	 */
	private long defaultDate = new Date().getTime();   //当前日期    用于计算24小时            
	private SplineChart chart;
	private Context mContext;
	
	public CurveSplineChartView(Context context , long time) {
		super(context);
		chart = new CurveSplineChart(context);
		mContext = context;
		defaultDate = time;
		initView();
	}
	
	public CurveSplineChartView(Context context, AttributeSet attrs){
		super(context, attrs); 	
		chart = new CurveSplineChart(context);
		mContext = context;
		initView(); 
    }   
       
	public CurveSplineChartView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle); 		    
		chart = new CurveSplineChart(context);
		mContext = context;
		initView(); 
    }
    
    
	private void initView()
    {           
		chartLabels();
		chartDataSet();
    	chartRender();   
    }
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The chart has no size of its own, so the view's new width and height become its drawing
		// range.
		chart.setChartRange(w,h);
	}
	
	private void chartRender()
    {
    	try 
    	{   				
			//曲线显示为直线
			chart.setCrurveLineStyle(XEnum.CrurveLineStyle.BEELINE);
	    	
	    	//设置绘图区默认缩进px值
	    	int[] ltrb = getBarLnDefaultSpadding();
			// The padding array is read as left, top, right, bottom.
			chart.setPadding(ltrb[0], ltrb[1], ltrb[2], ltrb[3]);
			
			chart.setCategories(labels);											
			
			//数据源
			chart.setDataSource(chartData);
			
			//定义数据轴最大值
			chart.getDataAxis().setAxisMax(YMax);
			//定义数据轴最小值
			chart.getDataAxis().setAxisMin(YMin);
			//定义数据轴刻度间隔值
			chart.getDataAxis().setAxisSteps(YStep);	
			
			//设置分类轴就是 横坐标
			chart.setCategoryAxisMax(XMax);
			chart.setCategoryAxisMin(XMin);
			
			// Grid lines are solid, one pixel wide, and use a resource colour; the axis paints
			// then copy that width and colour.
			PlotGrid plot = chart.getPlotGrid();
			//设置显示横向线
			plot.showHorizontalLines();
			//设置显示纵向线
			plot.showVerticalLines();
			//设置横向格个的颜色
			plot.getHorizontalLinePaint().setColor(mContext.getResources().getColor(R.color.record_line_plotgrid_color));  
			plot.setHorizontalLineStyle(XEnum.LineStyle.SOLID);
			plot.getHorizontalLinePaint().setStrokeWidth(1);

			//设置纵向格个的颜色
			plot.getVerticalLinePaint().setColor(mContext.getResources().getColor(R.color.record_line_plotgrid_color));
			plot.setVerticalLineStyle(XEnum.LineStyle.SOLID);
			plot.getVerticalLinePaint().setStrokeWidth(1);
			
			//设置数据轴的颜色值 
			chart.getDataAxis().getAxisPaint().setStrokeWidth(plot.getHorizontalLinePaint().getStrokeWidth());
			chart.getCategoryAxis().getAxisPaint().setStrokeWidth(plot.getHorizontalLinePaint().getStrokeWidth());
			
			chart.getDataAxis().getAxisPaint().setColor(plot.getHorizontalLinePaint().getColor());
			chart.getCategoryAxis().getAxisPaint().setColor(plot.getHorizontalLinePaint().getColor());
			
			chart.getDataAxis().getTickMarksPaint().setColor(plot.getHorizontalLinePaint().getColor());
			chart.getCategoryAxis().getTickMarksPaint().setColor(plot.getHorizontalLinePaint().getColor());
			
			//隐藏分类轴的刻度线
			chart.getCategoryAxis().setTickMarksVisible(false);

        	//定义选中某点显示的数据标签提示
			chart.setDotLabelFormatter(new IFormatterTextCallBack(){
				@Override
				public String textFormatter(String value) {									
					// Wraps a dot label in parentheses, e.g. "36.5" becomes "(36.5)".
					String tmp = value ;	
					tmp = "(" + value + ")";						
					return tmp;
				}				
			});
			
    	}
    	catch(Exception e)
    	{
    		// Any failure here is only logged, so the chart may be left partly configured.
    		e.printStackTrace();
    		Log.e(TAG, e.toString());
    	}  
    }
	
	/**
	 * Queries the current user's records between 03:00:00 and 23:00:00 on the day of defaultDate.
	 * If parsing fails, the bounds stay 0.
	 */
	public List<Record> listRecord(){
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMddHHmmss");
		String ymd = (sdf1.format(defaultDate));
		String startDate = ymd + "030000";
		String endDate = ymd + "230000";
		long startTime = 0,endTime = 0;
		try {
			startTime = sdf2.parse(startDate).getTime();
			endTime = sdf2.parse(endDate).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return RecordOperate.listRecordByDate(mContext, startTime, endTime, KeepInfo.getCurrentUserId(mContext));
	}

	/**
	 * 从数据库里面查询数据，绘制曲线的节点数据(X轴：一天中的分钟数，Y轴：温度)
	 */
	private void chartDataSet()
	{	
		// The static mark values are reset first so a day with no records leaves the mark at 0.0
		// with an empty title.
		chartData.clear();
		DefaultMarkX = 0.0;
		DefaultMarkY = 0.0;
		DefaultMarkXTitle = "";
		
		
		LinkedHashMap<Double,Double> linePoint1 = new LinkedHashMap<Double,Double>();

		
		List<Record> listRecord = listRecord();
		List<Double> listX = new ArrayList<Double>();
		List<Double> listY = new ArrayList<Double>();
		
		if(null!=listRecord && listRecord.size() > 0){
			SimpleDateFormat sdf = new SimpleDateFormat("HH");
			SimpleDateFormat sdf1 = new SimpleDateFormat("mm");
			DecimalFormat df = new DecimalFormat("##0.0", new DecimalFormatSymbols(Locale.US));
			for(Record record : listRecord){
				// X is minutes since midnight, e.g. a record at 14:35 gives 14*60+35 = 875.
				String xStr = String.valueOf(Double.parseDouble(sdf.format(record.getAddTime())) * 60 + Double.parseDouble(sdf1.format(record.getAddTime())));
				double x = Double.parseDouble(xStr);
				// Temperature is rounded to one decimal through the "##0.0" format, then clamped
				// to the 34 to 40 axis range, so 41.2 becomes 40.
				double y = Double.parseDouble(df.format(record.getTemValue()));
				
				if(y > 40)
					y = 40;
				if(y <34)
					y = 34;
				
				// The strict comparison keeps the earliest of equal maxima. Because the mark
				// starts at 0.0, the first record always sets it.
				if(y > DefaultMarkY){
					DefaultMarkY = y;
					DefaultMarkX = x;
					DefaultMarkXTitle = new StringBuilder(String.valueOf(sdf.format(record.getAddTime()))).append(":").append(sdf1.format(record.getAddTime())).toString();
				}
				listX.add(x);
				listY.add(y);
			}
			
		}
		
		SplineData dataSeries1 = new SplineData();
		// An empty map is set as the line data; the points come from the X and Y lists below.
		dataSeries1.setLineDataSet(linePoint1);
		dataSeries1.getLinePaint().setStrokeWidth(2);
		
		dataSeries1.setLinePointX(listX);
		dataSeries1.setLinePointY(listY);
	
		chartData.add(dataSeries1);		
    } 
	
	
	/**
	 * Eight labels, three hours apart from 03:00, matching XMin and XStep; getX places minute 180
	 * on the first label and each extra 180 minutes one label further.
	 */
	private void chartLabels()
	{		
		labels.clear();
		labels.add("03:00");
		labels.add("06:00");
		labels.add("09:00");
		labels.add("12:00");
		labels.add("15:00");
		labels.add("18:00");
		labels.add("21:00");
		labels.add("00:00");
	}

    /**
     * Rendering errors are logged and swallowed, so a failing draw leaves the canvas as it was.
     */
    @Override
	public void render(Canvas canvas) {
		try{
			chart.render(canvas);
		} catch (Exception e){
			Log.e(TAG, e.toString());
		} 
	}
    
    /**
     * Re-runs the full label, data and setup sequence for the new day.
     */
    public void setDefaultDate(long date){
    	defaultDate = date;
    	initView();
    }
    
}
