/*
 * Draws a temperature chart as a custom View in one of two modes, chosen by isOnlyYaxis. In one
 * mode it draws a wide horizontal plot of readings as a polyline with colored point bitmaps, over
 * a grid with hour labels. In the other it draws a narrow y-axis strip with converted degree
 * labels and a vertical center marker, topped by a tag bitmap showing time, value and status.
 * Constructors fix the axis lists, the view width, the point bitmaps and the paints. onDraw then
 * works out the row height from the current size before drawing. The title strings and middleYtemp
 * are static and shared by all instances, so initTitle on one view changes what every y-axis strip
 * draws next.
 */
package com.zenbeza.thermometer.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.zenbeza.momoto.R;
import com.zenbeza.thermometer.model.TempBean;
import com.zenbeza.thermometer.util.DataConverUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TempGraphView extends View {
	private Context mContext;

	/**
	 * Every drawn x position is offset by this gutter; the y labels sit at one sixth of it, about
	 * 26 px.
	 */
	public int y_axis_margin_left = 160;// 纵坐标的起始x坐标,也就是预留出来的边距
	private int x_axis_margin_bottom = 80;// 底部预留出来的边距
	private int last_x_line_margin_top = 50;// 顶部预留出来的边距
	/**
	 * Space kept above the plot for the tag bitmap; onDraw subtracts it from the height along with
	 * both margins.
	 */
	public int bitmap_msg_height = 125;
	private int fineLineColor = 0x5faaaaaa;// 半透明灰色
	private int xyaxisLineColor = 0x5faaaaaa;// 坐标轴颜色
	private int blueLineColor = Color.CYAN;// 青色

	private Paint keDutextPaint;//刻度值画笔
	private Paint xyaxisPaint;// x和y坐标轴
	private Paint paint_brokenLine;// 折线画笔
	private Paint paint_dottedline;
	private Paint paint_Centerline;
	private Paint paint_tempValue;
	private Paint paint_below;
	private Paint empty_circle_paint;

	private Path path;

	private int y_axis_height;// 纵坐标的总高度
	private int x_axis_width;// 横坐标的总宽度
	public int x_left_right_unit = 162;// 横坐标左右一格的距离

	/**
	 * Number of data points per grid column.
	 */
	public int one_x_unit_divide_count = 3;
	private float x_axis_title_Offset =  60;

	/**
	 * Field initializers run in order, so this is 162 / 3 = 54 px between neighboring data points;
	 * later changes to the public unit fields do not update it.
	 */
	public int x_data_left_right_unit = x_left_right_unit
			/ one_x_unit_divide_count;

	/**
	 * Replaced in every onDraw with the measured row height, which also serves as pixels per
	 * degree.
	 */
	private int y_top_bottom_unit = x_left_right_unit ;// 纵坐标上下一格的距离 初始和x一样

	/**
	 * Starts at 8 empty columns and the constructors add one per x label; with the nine default
	 * labels that gives 17 columns, a width of 17 * 162 + 160 = 2914 px.
	 */
	private int x_kedu_count = 8;// 横坐标刻度个数
	/**
	 * onDraw divides the height by this, so an empty yAxisList leaves it 0 and that division
	 * throws ArithmeticException.
	 */
	private int y_kedu_count = 0;// 纵坐标刻度个数

	/**
	 * 160 + 162 * 3 = 646 px, the same x that drawCenterLine uses for the vertical marker; data
	 * points start one column further right, at 808.
	 */
	public int first_data_x_location = y_axis_margin_left + x_left_right_unit
			* 3;

	private int maxScrollX;
	public static String tempValueString="";
	public static String timeValueString="";
	public List<String> xAxisListTitle;
	private List<Integer> xAxisList;
	private List<Integer> yAxisList;

	/**
	 * Shared with the static strings; 36.0 is used whenever there is no real reading.
	 */
	public static double middleYtemp = 36.0;

	private List<TempBean> tempDataList;

	/**
	 * Pixel x of each drawn point mapped to its reading; it is rebuilt on each drawBrokenLine, so
	 * a caller can look up the reading drawn at a given x.
	 */
	public HashMap<Integer,TempBean> map = new HashMap<Integer, TempBean>();
	public HashMap<Integer,TempBean> mapY = new HashMap<Integer, TempBean>();

	private Bitmap bitmap_msg;
	private Bitmap bitmap_blue_point;// 蓝色圆点
	private Bitmap bitmap_green_point;
	private Bitmap bitmap_yellew_point;
	private Bitmap bitmap_light_red_point;
	private Bitmap bitmap_red_point;
	/**
	 * Radius of the hollow markers, and the amount trimmed from each end of a polyline segment.
	 */
	private int empty_circle_radius = 10;
	/**
	 * Baseline degree: a value of 34 sits on the x axis line, and each further degree rises one
	 * row, so label 35 lands on the first row above the axis.
	 */
	private int minTempValue = 34;


	private boolean isOnlyYaxis = false;

	public int month;
	private Resources resources;
	public int x_real_data_value_kedusize;

	/**
	 * Builds the default axes, 00:00 to 24:00 every 3 hours and 35 to 40 degrees, then takes the
	 * title from the first reading; bitmap_msg is not decoded here, but isOnlyYaxis stays false,
	 * so drawCenterLine never runs for this instance.
	 */
	public TempGraphView(Context context,List<TempBean> tempDataList ) {
		super(context);
		mContext = context;
		resources = mContext.getResources();
		xyaxisLineColor = mContext.getResources().getColor(R.color.title_bar_textcolor);
		this.tempDataList = tempDataList;

		initXaxisKeDuData();
		initYaxisKeDuData();
		// Must follow the two init calls, which create the lists being counted.
		x_kedu_count = x_kedu_count + xAxisList.size();
		y_kedu_count = y_kedu_count + yAxisList.size();
		x_real_data_value_kedusize = xAxisList.size();
		// Width is fixed here from the column count; the height fills the parent.
		setLayoutParams(new ViewGroup.LayoutParams(x_kedu_count * x_left_right_unit
				+ y_axis_margin_left, ViewGroup.LayoutParams.MATCH_PARENT));
		path = new Path();
		
		bitmap_blue_point = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_point_blue);
		bitmap_green_point = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_point_green);
		bitmap_yellew_point = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_point_yellow);

		bitmap_light_red_point = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_point_light_red);
		bitmap_red_point = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_point_red);
		blueLineColor = mContext.getResources().getColor(
				R.color.line_color);
		initTitle();
		initPaint();

	}


	/**
	 * Takes caller-supplied axis lists; xAxisListTitle is not built here, and drawX_kedu reads it,
	 * so it has to be assigned through the public field before the view draws.
	 */
	public TempGraphView(Context context,List<TempBean> tempDataList,List<Integer> xAxisList,List<Integer> yAxisList) {
		super(context);
		mContext = context;
		resources = mContext.getResources();
		xyaxisLineColor = mContext.getResources().getColor(R.color.title_bar_textcolor);
		this.tempDataList = tempDataList;
		this.xAxisList = xAxisList;
		this.yAxisList = yAxisList;

		x_kedu_count = x_kedu_count + xAxisList.size();
		y_kedu_count = y_kedu_count + yAxisList.size();
		x_real_data_value_kedusize = xAxisList.size();
		setLayoutParams(new ViewGroup.LayoutParams(x_kedu_count * x_left_right_unit
				+ y_axis_margin_left, ViewGroup.LayoutParams.MATCH_PARENT));
		path = new Path();
		
		bitmap_blue_point = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_point_blue);
		bitmap_green_point = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_point_green);
		bitmap_yellew_point = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_point_yellow);

		bitmap_light_red_point = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_point_light_red);
		bitmap_red_point = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_point_red);
		blueLineColor = mContext.getResources().getColor(
				R.color.line_color);
		initTitle();
		initPaint();
	}

	/**
	 * Y-axis strip with caller labels and no data list; no initTitle runs, so the tag shows
	 * whatever the static title fields already hold, and x_kedu_count stays 8, giving a width of
	 * 1456 px.
	 */
	public TempGraphView(Context context,List<Integer> yAxisList , boolean isOnlyYaxis) {
		super(context);
		mContext = context;
		resources = mContext.getResources();
		xyaxisLineColor = mContext.getResources().getColor(R.color.title_bar_textcolor);
		this.yAxisList = yAxisList;
		y_kedu_count = y_kedu_count + yAxisList.size();
		setLayoutParams(new ViewGroup.LayoutParams(x_kedu_count * x_left_right_unit
				+ y_axis_margin_left, ViewGroup.LayoutParams.MATCH_PARENT));
		path = new Path();

		bitmap_blue_point = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_point_blue);
		bitmap_green_point = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_point_green);
		bitmap_yellew_point = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_point_yellow);

		bitmap_light_red_point = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_point_light_red);
		bitmap_red_point = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_point_red);
		blueLineColor = mContext.getResources().getColor(
				R.color.line_color);
		bitmap_msg =  BitmapFactory.decodeResource(getResources(),
				R.drawable.record_curve_tag_bg);
		initPaint();
		this.isOnlyYaxis = isOnlyYaxis;
	}

	/**
	 * Y-axis strip with the default 35 to 40 labels.
	 */
	public TempGraphView(Context context, boolean isOnlyYaxis) {
		super(context);
		mContext = context;
		resources = mContext.getResources();
		xyaxisLineColor = mContext.getResources().getColor(R.color.title_bar_textcolor);
		initYaxisKeDuData();
		y_kedu_count = y_kedu_count + yAxisList.size();
		setLayoutParams(new ViewGroup.LayoutParams(x_kedu_count * x_left_right_unit
				+ y_axis_margin_left, ViewGroup.LayoutParams.MATCH_PARENT));
		path = new Path();
		bitmap_blue_point = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_point_blue);
		bitmap_green_point = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_point_green);
		bitmap_yellew_point = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_point_yellow);

		bitmap_light_red_point = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_point_light_red);
		bitmap_red_point = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_point_red);

		bitmap_msg =  BitmapFactory.decodeResource(getResources(),
				R.drawable.record_curve_tag_bg);
		blueLineColor = mContext.getResources().getColor(
				R.color.line_color);

		initPaint();
		this.isOnlyYaxis = isOnlyYaxis;

	}

    /**
     * Copies one reading into the shared title fields, preferring dateTime over xTitle when it is
     * non-empty; null resets them to not measured at 36.0. Nothing here requests a redraw.
     */
    public void initTitle(TempBean tempBean){
        if(tempBean != null) {
            tempValueString = DataConverUtil.getCFString(mContext, tempBean.tempValue);
            if(tempBean.dateTime!=null && tempBean.dateTime.length()>0){
                timeValueString = tempBean.dateTime;
            }else{
                timeValueString = tempBean.xTitle;
            }

            middleYtemp = tempBean.tempValue;
        }else{
            tempValueString = getResources().getString(R.string.not_measured);
            timeValueString ="";
            middleYtemp = 36.0;
        }
    }

	/**
	 * Same as the single-reading overload, but it looks only at the first list element, and only
	 * when isTrueData is set; otherwise, and for a null or empty list, the title shows not
	 * measured.
	 */
	public void initTitle() {
		if (tempDataList!=null && tempDataList.size() > 0) {
			if (tempDataList.get(0).isTrueData) {
				tempValueString = DataConverUtil.getCFString(mContext,
						tempDataList.get(0).tempValue);
                if(tempDataList.get(0).dateTime!=null && tempDataList.get(0).dateTime.length()>0){
                    timeValueString = tempDataList.get(0).dateTime;
                }else{
                    timeValueString = tempDataList.get(0).xTitle;
                }

				middleYtemp = tempDataList.get(0).tempValue;
			} else {
				tempValueString = getResources().getString(R.string.not_measured);
				timeValueString ="";
				middleYtemp = 36.0;
			}

		}else{
			tempValueString = getResources().getString(R.string.not_measured);
			timeValueString ="";
			middleYtemp = 36.0;
		}

	}



	/**
	 * Paints take their colors at creation, so every constructor calls this after xyaxisLineColor
	 * and blueLineColor are loaded.
	 */
	private void initPaint() {
		xyaxisPaint = new Paint();
		xyaxisPaint.setStrokeWidth(5);
		xyaxisPaint.setAntiAlias(true);
		xyaxisPaint.setColor(xyaxisLineColor);
		
		paint_dottedline = new Paint();
		paint_dottedline.setStyle(Paint.Style.STROKE); 
		paint_dottedline.setColor(fineLineColor);
		
		keDutextPaint = new Paint();
		keDutextPaint.setStyle(Paint.Style.STROKE);  
		keDutextPaint.setColor(fineLineColor);
		keDutextPaint.setTextSize(50);//字体大小


		paint_brokenLine = new Paint();// 折线
		paint_brokenLine.setStrokeWidth(8);
		paint_brokenLine.setColor(blueLineColor);
		paint_brokenLine.setAntiAlias(true);

		paint_Centerline = new Paint();
		paint_Centerline.setStrokeWidth(12);
		// drawCenterLine replaces this color on each draw with the band color for middleYtemp.
		paint_Centerline.setColor(xyaxisLineColor);
		paint_Centerline.setAntiAlias(true);
		
		
		paint_tempValue = new Paint();
		paint_tempValue.setStyle(Paint.Style.STROKE);
		paint_tempValue.setColor(resources.getColor(R.color.white));
		paint_tempValue.setTextSize(50);//字体大小

		
		paint_below = new Paint();
		paint_below.setStrokeWidth(12);
		paint_below.setColor(blueLineColor);
		paint_below.setAntiAlias(true);
		

		empty_circle_paint = new Paint();
		empty_circle_paint.setStyle(Paint.Style.STROKE);
		empty_circle_paint.setAntiAlias(true);
		empty_circle_paint.setColor(blueLineColor);
		empty_circle_paint.setStrokeWidth(5);
	

	}




	/**
	 * Yields 0, 3, ... 24, nine values; labels below 10 get a leading zero, for example "03:00"
	 * and "12:00".
	 */
	private void initXaxisKeDuData() {
		xAxisList = new ArrayList<Integer>();
		xAxisListTitle = new ArrayList<String>();
		for (int value = 0; value <= 24; value += 3) {
			xAxisList.add(value);
			if(value<10) {
				xAxisListTitle.add("0" + value + ":00");
			}else {
				xAxisListTitle.add("" + value + ":00");
			}
		}
	}

	/**
	 * Six labels, 35 to 40 inclusive.
	 */
	private void initYaxisKeDuData() {
		yAxisList = new ArrayList<Integer>();
		for (int value = 35; value <= 40; value++) {
			yAxisList.add(value);
		}
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Example: height 1000 gives 1000 - 80 - 50 - 125 = 745, and with six labels the integer
		// row unit is 124.
		y_axis_height = getHeight() - x_axis_margin_bottom  - last_x_line_margin_top
				- bitmap_msg_height;// 纵坐标总的高度
		x_axis_width = getWidth() - y_axis_margin_left;
		y_top_bottom_unit = y_axis_height / y_kedu_count;
		if(isOnlyYaxis) {
			drawY_axis(canvas);
			drawY_kedu(canvas);
			drawCenterLine(canvas);
		}else{
			// The polyline is drawn first, so the grid and ticks paint over it.
			drawBrokenLine(canvas);
			drawX_axis(canvas);
			drawX_kedu(canvas);
		}

	}

	/**
	 * Ticks are 20 px long, at row i + 1 above the axis, matching the heights drawY_kedu uses for
	 * the labels.
	 */
	private void drawY_axis(Canvas canvas) {//画y坐标轴
		canvas.drawLine(y_axis_margin_left,0,
				y_axis_margin_left, getHeight()-x_axis_margin_bottom , xyaxisPaint); 

		// 画纵坐标轴的刻度
		for(int i=0;i<y_kedu_count;i++){
			canvas.drawLine(y_axis_margin_left,
					getHeight()-x_axis_margin_bottom -i*y_top_bottom_unit-y_top_bottom_unit,
					y_axis_margin_left+20, getHeight()-x_axis_margin_bottom-i*y_top_bottom_unit-y_top_bottom_unit, xyaxisPaint);//Y轴的刻度
			
		}

	}

	private void drawX_axis(Canvas canvas) {
		//画x坐标轴
		canvas.drawLine(y_axis_margin_left,getHeight()-x_axis_margin_bottom , 
				getWidth(), getHeight()-x_axis_margin_bottom, xyaxisPaint); //坐标横轴
		// Horizontal lines at the same row heights as the y ticks, across the full width.
		for(int i=0;i<y_kedu_count;i++){//画横向细线
			canvas.drawLine(y_axis_margin_left,
					getHeight()-x_axis_margin_bottom  -i*y_top_bottom_unit-y_top_bottom_unit,
					getWidth(), getHeight()-x_axis_margin_bottom-i*y_top_bottom_unit-y_top_bottom_unit, paint_dottedline);//画细线
			
		}
		
		// A vertical line and a 20 px upward tick at each column boundary 1 to x_kedu_count.
		for(int i=0;i<x_kedu_count;i++){//画坐标刻度
			canvas.drawLine(y_axis_margin_left+x_left_right_unit*(i+1), 0,
					y_axis_margin_left+x_left_right_unit*(i+1), getHeight()-x_axis_margin_bottom , paint_dottedline);
			canvas.drawLine(y_axis_margin_left+x_left_right_unit*(i+1),
					getHeight()-x_axis_margin_bottom-20,
					y_axis_margin_left+x_left_right_unit*(i+1), getHeight()-x_axis_margin_bottom , xyaxisPaint);
		}
	}

	private void drawX_kedu(Canvas canvas) {
        for(int i=0;i<xAxisListTitle.size();i++) {

            // Label i goes at column i + 4, shifted 60 px left to center it; "00:00" centers near
            // x 808, the first data point, and with points 54 px apart, three fall in each labeled
            // 3-hour step. The baseline is 20 px above the bottom edge.
            canvas.drawText(xAxisListTitle.get(i),
                    y_axis_margin_left + x_left_right_unit * (i + 4) - x_axis_title_Offset, getHeight() - x_axis_margin_bottom / 4, keDutextPaint);
        }
	}
	
	
	
	private void drawCenterLine(Canvas canvas) {
		// 160 + 162 * 3 = 646 px.
		float startX = y_axis_margin_left + x_left_right_unit * 3;
		float startY = getTop();
		// A default Paint fills this small circle in black, halfway down the tag's height.
		canvas.drawCircle(startX, getTop() + bitmap_msg.getHeight() / 2, 10,
				new Paint());
		paint_Centerline.setColor(getColorByTem(middleYtemp));
		// The value's y, raised by one marker radius; example: height 1000, unit 124, 36.0 gives
		// 1000 - 10 - 80 - 248 = 662.
		float stopY = (float) (getHeight() -empty_circle_radius
				- x_axis_margin_bottom - y_top_bottom_unit
				* (middleYtemp - minTempValue));
		canvas.drawLine(startX, startY, startX, stopY, paint_below);
		// Starts one diameter below stopY, leaving a gap around the value's height, and runs to
		// the axis in the band color.
		canvas.drawLine(y_axis_margin_left + x_left_right_unit * 3, stopY
				+ empty_circle_radius * 2, y_axis_margin_left + x_left_right_unit * 3,
				getHeight() - x_axis_margin_bottom, paint_Centerline);
		// The tag is rebuilt from a freshly decoded background on every draw.
		Bitmap newb = watermarkBitmap(canvas,timeValueString, tempValueString, middleYtemp);
		
		// Left edge sits a quarter of the tag width left of the marker, plus 5 px.
		canvas.drawBitmap(newb, y_axis_margin_left + x_left_right_unit * 3
				- bitmap_msg.getWidth() / 4+5, getTop(), paint_Centerline);

	}

	private void drawY_kedu(Canvas canvas) {
		for(int i=0;i<yAxisList.size();i++){
			int yKeduValue = yAxisList.get(i);
			// getCFValue converts each degree label before it is drawn, so the axis reads in the
			// unit that DataConverUtil returns.
			String yKeduText = String.valueOf(DataConverUtil.getCFValue(mContext,yKeduValue) );
			canvas.drawText(yKeduText,
					y_axis_margin_left/6,
					getHeight()-x_axis_margin_bottom -y_top_bottom_unit*(i+1),
					keDutextPaint);

		}
	}



	/**
	 * 画温度折线,并记录每个点的x坐标对应的温度数据
	 * 
	 * @param canvas
	 */
	public void drawBrokenLine(Canvas canvas) {
		// Pixels per degree, from the row height set in onDraw.
		float base = y_top_bottom_unit;
		// Cleared so that only points of the current list and size stay mapped.
		map.clear();
		// Works on consecutive pairs; fewer than two readings draw nothing and leave map empty.
		for (int i = 0; i < tempDataList.size() - 1; i++) {
			TempBean tempBean = tempDataList.get(i);
			TempBean nextTempBean = tempDataList.get(i+1);
			// Example: i = 0 gives 0 + 160 + 648 = 808, and each next point is 54 px further
			// right.
			float x1 = x_data_left_right_unit * i + y_axis_margin_left + x_left_right_unit
					* 4;
			// Example: height 1000, unit 124, value 37.0 gives 1000 - 80 - 3 * 124 = 548.
			float y1 = getHeight() - x_axis_margin_bottom
					- (tempDataList.get(i).tempValue - minTempValue) * base;
			float x2 = x_data_left_right_unit*(i+1) + y_axis_margin_left + x_left_right_unit
					* 4;
			float y2 = getHeight() - x_axis_margin_bottom
					- (nextTempBean.tempValue - minTempValue) * base;
			Log.d("TempGraphView","温度值："+tempBean.tempValue+"   对应x坐标："+x1);
			// The key is x truncated to int; points are 54 px apart, so keys never collide.
			map.put((int)x1,tempBean);//把x坐标对应的温度信息存起来
			Bitmap b = getRoundBitmapByTem(tempBean.tempValue);
			if (tempBean.isTrueData) {
				// Only x is trimmed by the radius, so the segment stops short of each marker while
				// keeping the centers' heights. Both branches draw the same segment and differ
				// only in the marker.
				canvas.drawLine(x1 + empty_circle_radius, y1,
						x2 - empty_circle_radius, y2, paint_brokenLine);
				path.lineTo(x1, y1);
				canvas.drawBitmap(b, x1 - b.getWidth() / 2,
						y1 - b.getHeight() / 2, null);

			} else {
				canvas.drawLine(x1 + empty_circle_radius, y1,
						x2 - empty_circle_radius, y2, paint_brokenLine);
				path.lineTo(x1, y1);
				canvas.drawCircle(x1, y1, empty_circle_radius, empty_circle_paint);
			}
			// The last pair also draws the final point's marker and maps the final reading, which
			// the loop otherwise never reaches as the first point of a pair.
			if(i==tempDataList.size()-2){
				 b = getRoundBitmapByTem(nextTempBean.tempValue);
				if(nextTempBean.isTrueData==false){
					canvas.drawCircle(x2, y2, empty_circle_radius,
							empty_circle_paint);
				}else{

					canvas.drawBitmap(b, x2 - b.getWidth() / 2,
							y2 - b.getHeight() / 2, null);
				}

				map.put((int)x2,tempDataList.get(tempDataList.size()-1));//把x坐标对应的温度信息存起来

			}


		}

	}




	public Bitmap watermarkBitmap(Canvas canvas,String time, String temValue,
			double middleYtemp) {
		// The background is picked by the same temperature bands as the text.
		Bitmap src = getBitmapByTem(middleYtemp);
		int w = src.getWidth();
		int h = src.getHeight();
		// The decoded resource is copied into a new ARGB_8888 bitmap, which gives a mutable target
		// for the text.
		Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图
		Canvas cv = new Canvas(newb);
		cv.setBitmap(newb);
		cv.drawBitmap(src, 0, 0, null);// 在 0，0坐标开始画入src
		// 准备画笔
		Paint paint = new Paint();
		// 准备文字内容
		String familyName = "宋体";
		Typeface font = Typeface.create(familyName, Typeface.BOLD);
		boolean resultTime = false;
		if (time != null && time.length() > 0) {
			// 画时间
			TextPaint textPaint = new TextPaint();
			textPaint.setColor(Color.WHITE);
			textPaint.setTypeface(font);
			textPaint.setTextSize(30);
			StaticLayout layout = new StaticLayout(time, textPaint, w,
					Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
			// Translations add up: the time is drawn at (5, 20), the value below it, and the
			// status below that.
			cv.translate(5, 20);// 从5，20开始画
			layout.draw(cv);
			resultTime = true;

		}

		if (temValue != null && temValue.length() > 0) {
			// 准备画温度
			TextPaint textPaint = new TextPaint();
			textPaint.setColor(Color.WHITE);
			textPaint.setTypeface(font);
			textPaint.setTextSize(35);
			StaticLayout layout;
			// Not measured is centered across the tag width at (5, 50); any other value is
			// left-aligned at (55, 50).
			if (temValue.equals(mContext.getResources().getString(R.string.not_measured))) {
				layout = new StaticLayout(temValue, textPaint,
						 w,
						Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
						cv.translate(0, 30);
				
			} else {
				layout = new StaticLayout(temValue, textPaint, w,
						Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
				cv.translate(50 , 30);
			}
			layout.draw(cv);
		}
		// The status line, at 40 px below the value, appears only when a time was drawn, so a
		// not-measured tag shows no status.
		if (resultTime == true) {
			TextPaint textPaint = new TextPaint();
			textPaint.setColor(Color.WHITE);
			textPaint.setTypeface(font);
			textPaint.setTextSize(35);
			StaticLayout layout = new StaticLayout(
					getStatusByTemValue(middleYtemp), textPaint, w,
					Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
			cv.translate(0, 40);
			layout.draw(cv);
		}

		cv.save(31);
		cv.restore();
		return newb;
	}

	/**
	 * 根据温度值回资用户的状态
	 * 
	 * @return
	 */
	public String getStatusByTemValue(double temValue) {
		String str = "";
		if (temValue <= 36.1) {
			str = mContext.getResources().getString(R.string.too_low);
		} else if (temValue > 36.1 && temValue <= 37.3) {
			str = mContext.getResources().getString(R.string.normal);
		} else if (temValue > 37.3 && temValue <= 38.0) {
			str = mContext.getResources().getString(R.string.low_fever);
		} else if (temValue > 38.0 && temValue <= 39.0) {
			str = mContext.getResources().getString(R.string.mid_fever);
		} else {
			str = mContext.getResources().getString(R.string.high_fever);
		}
		return str;
	}
	
	/**
	 * 根据温度值获取对应状态的背景图
	 * 
	 * @return
	 */
	public Bitmap getBitmapByTem(double temValue) {
		Bitmap b;
		if (temValue <= 36.1) {
			b = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.record_curve_tag_blue_bg);
		} else if (temValue > 36.1 && temValue <= 37.3) {
			b = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.record_curve_tag_green_bg);
		} else if (temValue > 37.3 && temValue <= 38.0) {
			b = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.record_curve_tag_yellew_bg);
		} else if (temValue > 38.0 && temValue <= 39.0) {
			b = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.record_curve_tag_light_red_bg);
		} else {
			b = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.record_curve_tag_red_bg);
		}
		return b;
	}
	
	/**
	 * 根据温度值获取对应状态的颜色值
	 * 
	 * @return
	 */
	public int getColorByTem(double temValue) {
		// Same as the first band's color.
		int color = mContext.getResources().getColor(R.color.middle_yaxis_blue_color);
		if (temValue <= 36.1) {
			color = mContext.getResources().getColor(R.color.middle_yaxis_blue_color);
		} else if (temValue > 36.1 && temValue <= 37.3) {
			color =mContext.getResources().getColor(R.color.middle_yaxis_green_color);
		} else if (temValue > 37.3 && temValue <= 38.0) {
			color =mContext.getResources().getColor(R.color.middle_yaxis_yellow_color);
		} else if (temValue > 38.0 && temValue <= 39.0) {
			color =mContext.getResources().getColor(R.color.middle_yaxis_light_red_color);
		} else {
			color =mContext.getResources().getColor(R.color.middle_yaxis_red_color);
		}
		return color;
	}

	/**
	 * 根据温度值获取对应状态的圆点图
	 * 
	 * @return
	 */
	public Bitmap getRoundBitmapByTem(double temValue) {
		Bitmap b;
		if (temValue <= 36.1) {
			b = bitmap_blue_point;
		} else if (temValue > 36.1 && temValue <= 37.3) {
			b = bitmap_green_point;
		} else if (temValue > 37.3 && temValue <= 38.0) {
			b = bitmap_yellew_point;
		} else if (temValue > 38.0 && temValue <= 39.0) {
			b = bitmap_light_red_point;
		} else {
			b = bitmap_red_point;
		}
		return b;
	}


	public List<TempBean> getTempDataList() {
		return tempDataList;
	}

	/**
	 * Does not redraw, and does not change the axes or the width fixed at construction.
	 */
	public void setTempDataList(List<TempBean> tempDataList) {
		this.tempDataList = tempDataList;
	}

}
