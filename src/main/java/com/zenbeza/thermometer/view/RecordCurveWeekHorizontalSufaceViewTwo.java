/*
 * Draws a scrollable seven-day temperature curve on a SurfaceView. The constructor loads the
 * bitmaps and reads the current user's records for the current month into mapMonth, keyed by day
 * of month. Each draw locks the canvas and moves the window start resultX one step per drag
 * direction, keeping it within [xMin, xMax]. It then labels days resultX to resultX+6, plots the
 * recorded points for those days and joins them with a red line. Finally it marks the middle day
 * with a vertical line and a tag bitmap from watermarkBitmap. The first draw runs on the thread
 * started in surfaceCreated and later draws run from onTouchEvent; all of them share resultX,
 * mapX, listX and listY.
 */
package com.zenbeza.thermometer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zenbeza.momoto.R;
import com.zenbeza.thermometer.database.entity.Record;
import com.zenbeza.thermometer.database.op.RecordOperate;
import com.zenbeza.thermometer.keep.KeepInfo;
import com.zenbeza.thermometer.util.Arithmetic;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordCurveWeekHorizontalSufaceViewTwo extends SurfaceView implements SurfaceHolder.Callback,Runnable {

	private SurfaceHolder mSurfaceHolder=null;
	private Canvas canvas;
	private int width;
	private int height;// surfaceview宽,高
	private int move = 40; // 默认移动值
	private int xWidth;
	private int xTextSize = 10;
	private int yHeight;
	private int bisect = 6;
	private int bisectY = 7;
	private long currentDate; // 当前日期
	/**
	 * Horizontal pixels between day labels: draw puts label i at xOrigin + i*138.
	 */
	private float oneBisectWidth = 138;// 中间分隔线移动长度,float
	/**
	 * Vertical pixels per degree: getY places a value one degree above yMin 147 px above the X
	 * axis.
	 */
	private float oneBisectYWidth = 147;// 中间分隔线移动长度
	private int scale = 10;
	private int textBottomPadding = 40; // 底部X text与bottom的纵向间距
	private int textLeftPadding = 0; //左边X text与bottom的横向间距
	private int xOrigin = 0;
	private int yOrigin = 0;
	private int leftpadding = 50;
	private int bottompadding = 150;
	private int bottomPicPadding = 5;
	private int textYPadding = 50; // Y轴上的text与Y轴的间距
	private Handler handler;
	private boolean isFirstInit;
	
	//设置X轴的最大和最小值，和起始值
	private int xMax = 25;
	/**
	 * draw keeps resultX within [xMin, xMax], so the window start runs from day 1 to day 25.
	 */
	private int xMin = 1;
	private int initValue = 1;
	/**
	 * Step added to or taken from resultX per drag event, and the divisor handed to Arithmetic.div
	 * in initData.
	 */
	private int leastValue = 1;
	
	
	int[] location = new int[2];
	int bx = -40;
	int by = 0;
	/**
	 * bh is the plot height: the X axis sits at sy+bh-5 and the middle marker reaches up to
	 * yOrigin-bh.
	 */
	int bw = 840;
	int bh = 954;
	/**
	 * Top-left corner of the plot: the Y background bitmap is drawn here and both origins are
	 * derived from it.
	 */
	int sx=80;
	int sy=130;
	
	private Paint xAxisPoint;
	
	//Y轴最大最小值
	private int yMax = 40;
	/**
	 * Temperature at the X axis; the Y labels run from yMin to yMin+6, which is 34 to 40.
	 */
	private int yMin = 34;
	List<Object> listY=new ArrayList<Object>();
	List<Object> listX=new ArrayList<Object>();
	/**
	 * Maps a day label string to the x pixel it was drawn at. draw fills it for every visible day
	 * before it looks up the points, so each day in listX has an entry.
	 */
	Map<String, Float> mapX=new HashMap<String, Float>();
	int i=0;
	
	
	/**
	 * Day of month to point; setMapData fills it once and later draws only read it.
	 */
	Map<Integer, XyPoint> mapMonth=new HashMap<Integer, RecordCurveWeekHorizontalSufaceViewTwo.XyPoint>();

	private Context mContext;
	 private Bitmap bg;// 背景图
	 private Bitmap bg_y;
	 private Bitmap bg_red;
	 private Bitmap all_bg;
	public RecordCurveWeekHorizontalSufaceViewTwo(Context context) {
		super(context);
		mContext=context;
		mSurfaceHolder=getHolder();
		mSurfaceHolder.addCallback(this);
		bg = BitmapFactory.decodeResource(getResources(),
				R.drawable.record_week_bg);
		bg_y = BitmapFactory.decodeResource(getResources(),
				R.drawable.record_week_y_bg);
		bg_red = BitmapFactory.decodeResource(getResources(),
				R.drawable.record_week_mid_red_bg);
		all_bg=BitmapFactory.decodeResource(getResources(),
				R.drawable.iv_main_background);
		xAxisPoint=new Paint();
		// Runs in the constructor so mapMonth is filled before the first draw.
		setMapData();
	}
	/**
	 * 根据当前X值计算分隔线偏移，并按奇偶设置画笔颜色
	 * */
	public void initData() {
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setColor(mContext.getResources().getColor(R.color.record_line_plotgrid_color));
		p.setStrokeWidth(2);
		int bxt=0;
		// bx starts at one spacing and grows by one spacing per bxt, so a bxt of 2 gives 3*138 =
		// 414.
		bx =  (int)oneBisectWidth;//最右边第一个的X坐标
		if(resultX!=0){
			bxt = (int) (Arithmetic.div(resultX, leastValue,1) % 5);
			bx = (int) (bx+oneBisectWidth*bxt);//动一格加一格长度
		}
		Log.v("lzf", "bx="+bx+"/oneBisectWidth="+oneBisectWidth);
		for (int i = 1; i <= bisect+2; i++) {
			
			// Grid position i shifted left by bx; with xOrigin 80, i 4 and bx 414 this gives 218,
			// which equals sx+138 and is kept.
			float startX=xOrigin + i * oneBisectWidth - bx;//当前点在X轴的坐标
			if(startX<sx+oneBisectWidth){
				continue;
			}
			Log.v("lzf", "startX="+startX);
			//判断是否为偶数
			if(i % 2 == 0){
				p.setColor(mContext.getResources().getColor(R.color.record_line_plotgrid_color));
			}else{
				p.setColor(Color.GREEN);
			}
			
		}
		
		if(bxt>1){
			for (int i = 1; i <= bxt; i++) {
				
			}
		}
		
	}

	@Override
	public void run() {
		draw(0);
		
	}
	/**
	 * 绘制当前视图
	 * */
	public void draw(int move) {
		// The canvas stays locked for the whole method and is posted only by the
		// unlockCanvasAndPost at the end.
		canvas=mSurfaceHolder.lockCanvas();
		canvas.drawColor(Color.WHITE);
		Paint p = new Paint();
		p.setColor(Color.BLACK);
		canvas.drawCircle(sx, sy, 10, p);
		// 初始化x轴度量横坐标
		xWidth = (int) (getWidth() * 0.9);
		// 绘制X轴
		Paint xPaint = new Paint();
		xPaint.setAntiAlias(true);
		xPaint.setColor(Color.RED);
		xPaint.setStrokeWidth(5);
		// With sx 80, sy 130 and bh 954 the origin is (80, 1079).
		xOrigin = sx;
		yOrigin = sy+bh-5;
		canvas.drawLine(xOrigin, yOrigin, xOrigin + xWidth+10, yOrigin, xPaint);
		canvas.drawBitmap(bg_y, sx, sy, new Paint());
		
		if(isFirstInit){
			//初始化，设置默认值
			isFirstInit=false;
			resultX=initValue;
		}else{
			// -1 lowers resultX by leastValue, 1 raises it and 0 (from run) leaves it. resultX
			// starts at 0, so the first draw(0) leaves it at 0 and the check below lifts it to
			// xMin.
			switch (move) {
			case -1:
				// 左移
				resultX-=leastValue;
				break;
			case 1:
				// 右移
				resultX+=leastValue;
				break;
			default:
				break;
			}
		}
		
		//边界判断
		if(resultX>xMax){
			// Dragging left from day 1 gives 0, which is reset to 1; dragging right past 25 stays
			// at 25.
			resultX=xMax;
		}
		if(resultX<xMin){
			resultX=xMin;
		}

		
		//绘制Y轴坐标数字
		Paint yPaintScale = new Paint();
		yPaintScale.setAntiAlias(true);
		yPaintScale.setColor(mContext.getResources().getColor(R.color.axis_label_color));
		yPaintScale.setTextSize(40);
		// i from 0 to 6 labels 34 to 40, each 147 px higher; the +20 lowers each baseline by 20
		// px.
		for (int i = 0; i < bisectY; i++) {
			canvas.drawText(String.valueOf(yMin + i), xOrigin - textYPadding,
					yOrigin - i * oneBisectYWidth+20, yPaintScale);
		}
		
		
		Paint textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(mContext.getResources().getColor(R.color.axis_label_color));
		textPaint.setTextSize(40);
		//绘制底部文本框和短竖线
		initData();
		// Draws 7 labels (bisect+1) with their ticks; with resultX 3, label "6" lands at 80+3*138
		// = 494. mapX keeps entries from earlier windows, but each visible day's entry is
		// overwritten here.
		for (int i = 0; i <= bisect; i++) {
			//注意这里的呈现位置，文本起始位置坐标是根据想对于绘制文字而言，直接定义就可以。
			//绘制X轴坐标数字
			canvas.drawText(String.valueOf(resultX+i),
					xOrigin + i * oneBisectWidth-textLeftPadding, yOrigin + textBottomPadding,
					textPaint);
			canvas.drawLine(xOrigin + i * oneBisectWidth, yOrigin, xOrigin + i
					* oneBisectWidth, yOrigin - scale, xPaint);
			mapX.put(String.valueOf(resultX+i),xOrigin + i * oneBisectWidth-textLeftPadding);
			
		}

		//画出点
		Paint p2 = new Paint();
		p2.setColor(Color.BLACK);
		int rr=10;
		// Refills listX and listY with the days in the window that have a record, in day order.
		listData();
		for (int i = 0; i < listX.size(); i++) {
			Object x=listX.get(i);
			Object y=listY.get(i);
			String key=  String.valueOf(x);
			// The key is the string form of the day, matching how the label loop stored it.
			float lx=mapX.get(key);
			float ly=getY(Double.parseDouble(y.toString()));
			canvas.drawCircle(lx, ly,rr, p2);
		}
		float qx=0,qy = 0,hx = 0,hy = 0;
		
		Paint redLinePaint = new Paint();
		redLinePaint.setColor(Color.RED);
		redLinePaint.setAntiAlias(true);
		redLinePaint.setStrokeWidth(5);
		// The first point becomes the start. Each later point draws a segment from the previous
		// one and becomes the new start, so the line bridges days that have no record.
		for (int i = 0; i < listX.size(); i++) {
			Object x=listX.get(i);
			Object y=listY.get(i);
			String key=  String.valueOf(x);
			float lx=mapX.get(key);
			float ly=getY(Double.parseDouble(y.toString()));
			if(i==0){
				qx=lx;
				qy=ly;
			}else{
				hx=lx;
				hy=ly;
				canvas.drawLine(qx, qy, hx, hy, redLinePaint);
				qx=hx;
				qy=hy;
			}
		}
		
		
		//画出中间线
		Paint redPaint = new Paint();
		redPaint.setAntiAlias(true);
		redPaint.setColor(Color.RED);
		redPaint.setStrokeWidth(9);
		
		Paint bPaint = new Paint();
		bPaint.setAntiAlias(true);
		bPaint.setColor(Color.BLACK);
		bPaint.setStrokeWidth(9);
		
		String monthDay="";
		
		//根据保存好的月份数据画线，每次画中间的线时找到对应点
		float midx=xOrigin + bisect / 2 * oneBisectWidth-textLeftPadding;
		XyPoint bxy= mapMonth.get(resultX+3);//直接取中间值
		// With a record, a red line runs from the axis up to the value and a black line from there
		// to the plot top, then the tags are drawn; without one, a full-height red line is drawn.
		if(bxy!=null){
			monthDay=(Calendar.getInstance().get(Calendar.MONTH)+1)+"/"+bxy.x;
			Float mid=getY(bxy.y);
			canvas.drawLine(midx, yOrigin, midx, mid, redPaint);
			canvas.drawLine(midx, mid, midx, yOrigin-bh, bPaint);
			canvas.drawBitmap(bg_red, midx-22, yOrigin-bh-30, redPaint);
			double __num=0d;
			__num=bxy.y;
			// A value of 36.5 yields the text "36.5℃".
			Bitmap newb=watermarkBitmap(canvas,monthDay,Double.toString(__num)+"℃");
			canvas.drawBitmap(newb, midx-33, yOrigin-bh-newb.getHeight()-30, redPaint);
		}else{
			Float mid=(float) bh;
			canvas.drawLine(midx, yOrigin, midx, yOrigin-mid, redPaint);
		}
		mSurfaceHolder.unlockCanvasAndPost(canvas);
		
		
	}
	
	
	
	
	
	
	// 触摸按下时的X坐标
	private float initx=0;
	
	/**
	 * 计算Y坐标
	 * 根据等份的高度求出Y轴坐标点高度值
	 * yValue 实际y值
	 * */
	 public float getY(double yValue){
		 // dengfen is ten times the degrees above yMin and is divided by 10 again, so y = yOrigin
		 // - 147*(yValue - yMin); 36.5 with yOrigin 1079 gives 711.5.
		 float dengfen=(float) ((yValue-yMin)*10);
		 float y=yOrigin-oneBisectYWidth*dengfen/10;
		 return y;
	 }

	/**
	 * 获取当前用户本月全部数据
	 */
	public  void setMapData() {
		// 获取当前月份的最后一天时间，返回类型Date
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat fullFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		Calendar c = Calendar.getInstance();
		// 设置Calendar时间为当前月份最后一天
		c.set(Calendar.DATE, c.getActualMaximum(Calendar.DATE));
		// 返回当前月月最后一天的时间（yyyyMMdd235959）
		String maxTime =  format.format(c.getTime()) + "235959";
		// If parsing fails, maxtime stays 0.
		long maxtime = 0;
		try {
			// 格式化（yyyyMMdd235959）格式的日期
			maxtime = fullFormat.parse(maxTime).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Adding 0 months leaves the calendar unchanged.
		c.add(Calendar.MONTH, 0);
		// 设置Calendar时间为当前月份第一天
		c.set(Calendar.DATE, 1);
		// 返回当前月第一天的时间（yyyyMMdd000000）
		String mintTime = format.format(c.getTime()) + "000000";
		Log.v("lzf", "startTime="+mintTime);
		long mintime = 0;
		// Parsed with the full pattern, so mintime is midnight on the first of the month.
		try {
			// 格式化（yyyyMMddHHmmss）格式的日期
			mintime = fullFormat.parse(mintTime).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		 Log.v("lzf", "startDate="+mintime);
		// 获取本月的数据
		List<Object[]> weekRecords = RecordOperate.listRecordByDateGroupByDay(mContext, mintime,maxtime, KeepInfo.getCurrentUserId(mContext));
		// With no rows, mapMonth stays empty and draw shows only the full-height middle line.
		if (null == weekRecords || weekRecords.size() <= 0) {
			return;
		}
		
		SimpleDateFormat formatdd = new SimpleDateFormat("dd");
		// p.x is the day of month of the time in obj[0] and p.y the temperature in obj[1]; rows
		// that share a day replace each other in mapMonth.
		for (Object[] obj : weekRecords) {
			XyPoint p=new XyPoint();
			p.x = Integer.parseInt(formatdd.format(obj[0]));
			p.y = (Float) obj[1];
			Log.v("lzf", "p.x="+p.x);
			Log.v("lzf", "p.y="+p.y);
			mapMonth.put(p.x, p);
		}
	}
	/**
	 * 插入测试数据
	 * */
	public void insertDate(){
		// Writes 12 records for the current user: one now, four one day back and one each at 2 to
		// 8 days back. 24*60*60*1000*8 is 691,200,000 and stays within int range.
		Record r = new Record(null, System.currentTimeMillis(), 35.1, KeepInfo.getCurrentUserId(mContext));
		RecordOperate.addRecord(mContext, r);
		r = new Record(null, System.currentTimeMillis()-24 * 60 * 60 * 1000, 36.1, KeepInfo.getCurrentUserId(mContext));
		RecordOperate.addRecord(mContext, r);
		r = new Record(null, System.currentTimeMillis()-24 * 60 * 60 * 1000, 36.5, KeepInfo.getCurrentUserId(mContext));
		RecordOperate.addRecord(mContext, r);
		r = new Record(null, System.currentTimeMillis()-24 * 60 * 60 * 1000, 36.6, KeepInfo.getCurrentUserId(mContext));
		RecordOperate.addRecord(mContext, r);
		r = new Record(null, System.currentTimeMillis()-24 * 60 * 60 * 1000, 36.7, KeepInfo.getCurrentUserId(mContext));
		RecordOperate.addRecord(mContext, r);
		r = new Record(null, System.currentTimeMillis()-24 * 60 * 60 * 1000*2, 37.1, KeepInfo.getCurrentUserId(mContext));
		RecordOperate.addRecord(mContext, r);
		r = new Record(null, System.currentTimeMillis()-24 * 60 * 60 * 1000*3, 38.1, KeepInfo.getCurrentUserId(mContext));
		RecordOperate.addRecord(mContext, r);
		r = new Record(null, System.currentTimeMillis()-24 * 60 * 60 * 1000*4, 39.1, KeepInfo.getCurrentUserId(mContext));
		RecordOperate.addRecord(mContext, r);
		r = new Record(null, System.currentTimeMillis()-24 * 60 * 60 * 1000*5, 38.1, KeepInfo.getCurrentUserId(mContext));
		RecordOperate.addRecord(mContext, r);
		r = new Record(null, System.currentTimeMillis()-24 * 60 * 60 * 1000*6, 37.1, KeepInfo.getCurrentUserId(mContext));
		RecordOperate.addRecord(mContext, r);
		r = new Record(null, System.currentTimeMillis()-24 * 60 * 60 * 1000*7, 36.1, KeepInfo.getCurrentUserId(mContext));
		RecordOperate.addRecord(mContext, r);
		r = new Record(null, System.currentTimeMillis()-24 * 60 * 60 * 1000*8, 34.1, KeepInfo.getCurrentUserId(mContext));
		RecordOperate.addRecord(mContext, r);
		
		
	}
	/**
	 * First day shown in the window; draw, listData and onTouchEvent all read or change it.
	 */
	private int resultX;
	private int resultY;
	/**
	 * 通过Map获取实际视图数据
	 * */
	public void listData(){
		listY.clear();
		listX.clear();
		// Seven days, matching the seven labels draw places in mapX.
		for (int i = 0; i <7; i++) {
			XyPoint p=mapMonth.get(resultX+i);
			if(p!=null){
				listX.add(p.x);
				listY.add(p.y);
			}
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// DOWN stores x. Each MOVE more than 5 px from the stored x redraws one step on the
		// calling thread and stores the new x, so a long drag moves one step per event. A
		// rightward drag calls draw(1), which raises resultX.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			initx = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			float lastx = event.getX();
			if(resultX<xMin){
				resultX = xMin;
				return true;
			}
			if(resultX>xMax){
				resultX = xMax;
				return true;
			}
			if (lastx > initx + 5) {
				// 右移
				isFirstInit=false;
				draw(1);
				initx = lastx;
			} else if (lastx < initx - 5) {
				// 左移
				isFirstInit=false;
				draw(-1);
				initx = lastx;
			}

			break;
		default:
			break;
		}
		return true;
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The thread runs a single draw(0) and then ends.
		new Thread(this).start();
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
	}
	/**
	 * x is the day of month, y the temperature drawn for it.
	 */
	class XyPoint{
		int x;
		float y;
	}
	/**
	 * Decodes the tag background on every call and copies it into a new ARGB_8888 bitmap of the
	 * same size. The day text is drawn at (5,5) at 25 px and the temperature at 30 px; both wrap
	 * to the tag width. The translations add up, so the second text starts at (15,25).
	 */
	public Bitmap watermarkBitmap(Canvas cvs,String time, String temValue) {
		Bitmap src=BitmapFactory.decodeResource(
				mContext.getResources(),
				R.drawable.record_curve_tag_bg);
		int w = src.getWidth();
		int h = src.getHeight();
		Log.v("lzf", "w="+w+"/h="+h);
		// create the new blank bitmap
		Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图
		Canvas cv = new Canvas(newb);
		cv.setBitmap(newb);
		// draw src into
		cv.drawBitmap(src, 0, 0, null);// 在 0，0坐标开始画入src
		Paint paint = new Paint();
		// 加入时间文本
		if (time != null) {
			Typeface font = Typeface.create("宋体", Typeface.BOLD);		
			TextPaint textPaint = new TextPaint();//这个TextPaint对象的使用与Paint对象一样
			textPaint.setColor(Color.WHITE);
			textPaint.setTypeface(font);
			textPaint.setTextSize(25.0f);
			StaticLayout layout = new StaticLayout(time,textPaint, w, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);//绘制多行文字
			cv.translate(5, 5);//绘制初始坐标
			layout.draw(cv);
		}
		// 加入另一个文本
		if (temValue != null) {
			Typeface font1 = Typeface.create("宋体", Typeface.BOLD);
			TextPaint textPaint2 = new TextPaint();
			textPaint2.setColor(Color.WHITE);
			textPaint2.setTypeface(font1);
			textPaint2.setTextSize(30.0f);
			StaticLayout layout2 = new StaticLayout(temValue, textPaint2, w,
					Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
			cv.translate(10, 20);
			layout2.draw(cv);
		}
		cv.save(Canvas.ALL_SAVE_FLAG);//保存
		cv.restore();//恢复
		return newb;
	}
}
