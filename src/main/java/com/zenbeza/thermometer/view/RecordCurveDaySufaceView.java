/*
 * Draws a one-day temperature chart on a SurfaceView. surfaceCreated starts a thread whose run
 * calls draw(0), which locks the canvas, sizes the axes from the view width, loads sample points
 * on the first pass, plots them and posts the frame. Points are stored as screen pixels, with getY
 * mapping temperatures and getX mapping clock times, so both rely on yOrigin and oneBisectWidth
 * being set by draw first. Horizontal drags shift every stored x by moveX and redraw with a gap of
 * 1 or -1. The canvas field is only valid between lockCanvas and unlockCanvasAndPost inside draw.
 */
package com.zenbeza.thermometer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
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
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RecordCurveDaySufaceView extends SurfaceView implements
		SurfaceHolder.Callback, Runnable {
	private SurfaceHolder mSurfaceHolder = null;
	private boolean isFirstInit = true;
	private int move = 40;
	private int xTextSize = 10;
	private int bisect = 8;
	private int bisectY = 7;
	/**
	 * Starts at 138, but draw replaces it with xWidth / bisect using integer division, so a
	 * 1080-pixel-wide view gives 972 / 8 = 121.
	 */
	private float oneBisectWidth = 138f;
	private float oneBisectYWidth = 147;
	private int scale = 10;
	private int textBottomPadding = 40;
	private int textLeftPadding = 0;
	private int xOrigin = 0;
	private int yOrigin = 0;
	private Canvas canvas;
	private int leftpadding = 50;
	private int bottompadding = 150;
	private int bottomPicPadding = 5;
	private int textYPadding = 50;

	private Handler handler;
	private int xMax = 25;
	private int xMin = 1;

	private int initValue = 1;
	private int leastValue = 1;// 每次移动多少
	/**
	 * Scroll step, moved by leastValue per draw gap and clamped to xMin..xMax, that is 1..25.
	 */
	private int resultX;
	private Context mContext;

	private int xWidth;
	private int yHeight;

	private int height;
	private int width;

	private Paint xAxisPoint;

	int[] location = new int[2];

	int bx = -40;
	int by = 0;
	/**
	 * Size of the crop taken from bg; bh also sets the plot height, since yOrigin is sy + bh - 5,
	 * which is 1079 with the defaults.
	 */
	int bw = 840;
	int bh = 954;

	int sx = 80;
	int sy = 130;

	private Bitmap bg;
	private Bitmap bg_y;
	private Bitmap bg_red;
	private Bitmap all_bg;

	private int yMax = 40;
	private int yMin = 34;
	List<Object> listY = new ArrayList<Object>();
	List<Object> listX = new ArrayList<Object>();

	/**
	 * Maps the key resultX + i to the x position of tick i, refilled on every draw.
	 */
	Map<String, Float> mapX = new HashMap<String, Float>();

	// 每个刻度代表的分钟数
	private int space = 180;
	private int initHour = 3;
	/**
	 * Day whose 03:00:00 to 23:59:59 range listRecord queries, fixed when the view is built.
	 */
	private long defaultDate = new Date().getTime();

	int i = 0;

	public RecordCurveDaySufaceView(Context context) {
		super(context);
		this.mContext = context;

		mSurfaceHolder = this.getHolder();
		mSurfaceHolder.addCallback(this);

		bg = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.record_week_bg);
		bg_y = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.record_week_y_bg);
		bg_red = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.record_week_mid_red_bg);
		all_bg = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.iv_main_background);

		xAxisPoint = new Paint();
		setMapData();
		setListXTitleData();
	}

	public void initData() {
		// Reads the canvas held by draw, so it only works between lockCanvas and
		// unlockCanvasAndPost. bx moves right by whole columns by the Arithmetic.div quotient
		// modulo 5; a quotient of 7 adds two columns.
		bx = (int) oneBisectWidth + 3;

		if (resultX != 0) {
			int mod = (int) (Arithmetic.div(resultX, leastValue, 1) % 5);
			bx += (mod * oneBisectWidth);
		}

		Rect src = new Rect();
		src.left = 0;
		src.top = by;// 从第0像素开始纵向裁剪
		src.right = bw + 0;
		src.bottom = bh;

		Rect dst = new Rect();
		dst.left = sx;
		dst.top = sy;
		dst.right = sx + bw;
		dst.bottom = sy + bh;

		// Source and destination are both bw by bh, so the crop is copied to (sx, sy) without
		// scaling.
		canvas.drawBitmap(bg, src, dst, xAxisPoint);
	}

	@Override
	public void run() {
		draw(0);
	}

	public synchronized void draw(int gap) {
		Log.v("RecordCurveDay", "draw");

		canvas = mSurfaceHolder.lockCanvas();
		canvas.drawColor(Color.WHITE);
		Paint p = new Paint();
		p.setColor(Color.BLACK);
		canvas.drawCircle(sx, sy, 10, p);

		// Recomputed every frame from the current width, and must run before listData so that getX
		// sees the new column width.
		xWidth = (int) (this.getWidth() * 0.9);// 获取x轴长度
		oneBisectWidth = xWidth / bisect;// 获取每一个小段的长度

		Paint xPaint = new Paint();
		xPaint.setAntiAlias(true);
		xPaint.setColor(Color.RED);
		xPaint.setStrokeWidth(5);

		xOrigin = sx;// 获取x起始坐标
		int sy2 = sy;
		yOrigin = sy2 + bh - 5;

		// The first frame seeds resultX and builds the point lists once the geometry is known;
		// later frames only step resultX by the gap, and 0 leaves it unchanged.
		if (isFirstInit) {
			isFirstInit = false;
			resultX = initValue;// 获取第一资料
			listData();

		} else {
			switch (gap) {
			case -1: {
				resultX -= leastValue;
			}
				break;
			case 1: {
				resultX += leastValue;
			}
				break;
			default:
				break;
			}

		}
		if (resultX > xMax) {
			resultX = xMax;
		}
		if (resultX < xMin) {
			resultX = xMin;
		}

		getLocationOnScreen(location);

		// 画X轴
		canvas.drawLine(xOrigin, yOrigin, xOrigin + xWidth + 10, yOrigin, xPaint);

		// 画背景图
		canvas.drawBitmap(bg_y, sx, sy, new Paint());

		// 画Y轴的数
		Paint yPaintScale = new Paint();
		yPaintScale.setAntiAlias(true);
		yPaintScale.setColor(mContext.getResources().getColor(
				R.color.axis_label_color));

		yPaintScale.setTextSize(40);
		int i;
		// Labels 34 to 40, each one oneBisectYWidth higher; the +20 moves each baseline 20 pixels
		// down.
		for (i = 0; i < bisectY; i++) {
			canvas.drawText(String.valueOf(yMin + i), xOrigin - textYPadding,
					yOrigin - i * oneBisectYWidth + 20, yPaintScale);
		}

		// 画X轴的数
		Paint textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(mContext.getResources().getColor(
				R.color.axis_label_color));

		textPaint.setTextSize(40);
		// Per column: label, short tick of height scale, tick x recorded in mapX, and a
		// full-height grid line except at the origin, where the axis already sits.
		for (i = 0; i < bisect; i++) {
			canvas.drawText(listXTitle.get(i), xOrigin + i * oneBisectWidth
					- textLeftPadding, yOrigin + textBottomPadding, textPaint);
			canvas.drawLine(xOrigin + i * oneBisectWidth, yOrigin, xOrigin + i
					* oneBisectWidth, yOrigin - scale, xPaint);
			mapX.put(String.valueOf(resultX + i), xOrigin + i * oneBisectWidth
					- textLeftPadding + 8);
			if (i != 0) {
				canvas.drawLine(xOrigin + i * oneBisectWidth, yOrigin - scale,
						xOrigin + i * oneBisectWidth, yOrigin - bh, textPaint);// 画纵线
			}
		}

		drawPointAndLine();
		Paint midAxisPaint = new Paint();
		midAxisPaint.setAntiAlias(true);
		midAxisPaint.setColor(Color.RED);
		midAxisPaint.setStrokeWidth(9);

		Paint otherAxisPaint = new Paint();
		otherAxisPaint.setAntiAlias(true);
		otherAxisPaint.setColor(Color.BLACK);
		otherAxisPaint.setStrokeWidth(9);
		// Red marker at column bisect / 2 = 4, the 15:00 label.
		float xmidAxis = xOrigin + (bisect / 2) * oneBisectWidth
				- textLeftPadding;
		float yMidAxis = bh;
		canvas.drawLine(xmidAxis, yOrigin, xmidAxis, yOrigin - yMidAxis,
				midAxisPaint);

		mSurfaceHolder.unlockCanvasAndPost(canvas);
	}

	// 获取纵坐标
	public float getY(double temValue) {
		// Each degree above yMin rises oneBisectYWidth pixels, and the *10 and /10 cancel; 36.4
		// gives 2.4 * 147 = 352.8, so y = 1079 - 352.8 = 726.2.
		float dengfen = (float) ( (temValue-yMin)*10);
		float y = yOrigin - oneBisectYWidth*dengfen/10;
		return y;
	}

	// 获取横坐标
	public float getX(long time) {
		// Only the hour and minute in the default time zone count, at space minutes per column.
		// 09:30 gives 390 minutes, and 390 * 121 / 180 + 80 = 342.2. Times before 03:00 go
		// negative and fall left of the axis.
		SimpleDateFormat sdfHH = new SimpleDateFormat("HH");
		SimpleDateFormat sdfmm = new SimpleDateFormat("mm");
		int hour = Integer.parseInt(sdfHH.format(time));
		int mintue = Integer.parseInt(sdfmm.format(time));

		int allMintue = (hour - initHour) * 60 + mintue;
		float x = allMintue * oneBisectWidth / space;

		return x + xOrigin;
	}

	List<String> listXTitle = new ArrayList<String>();

	/**
	 * draw reads indexes 0 to bisect - 1, so at least eight labels are needed; a second call
	 * appends duplicates.
	 */
	public void setListXTitleData() {
		listXTitle.add("03:00");
		listXTitle.add("06:00");
		listXTitle.add("09:00");
		listXTitle.add("12:00");
		listXTitle.add("15:00");
		listXTitle.add("18:00");
		listXTitle.add("21:00");
		listXTitle.add("24:00");
	}

	public List<Record> listRecord() {
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMddHHmmss");
		String ymd = sdf1.format(defaultDate);

		// The range matches the x axis span; if parsing fails, start and end stay 0.
		String startDate = ymd + "030000";
		String endDate = ymd + "235959";

		long start = 0L;
		long end = 0L;
		try {
			start = sdf2.parse(startDate).getTime();
			end = sdf2.parse(endDate).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return RecordOperate.listRecordByDate(mContext, start, end,
				KeepInfo.getCurrentUserId(mContext));
	}

	Map<Integer, XyPoint> mapMonth = new HashMap<Integer, XyPoint>();

	public void setMapData() {
		// x equals the key 1..31, so its reset never fires; y rises 0.5 before each use from 34.5,
		// so key 12 holds 40.0 and key 13 wraps to 34.
		int x = 1;
		float y = 34;
		int i = 1;
		for (i = 1; i <= 31; i++) {
			XyPoint p = new XyPoint();
			if (x > 31) {
				x = 1;
			}
			p.x = x++;
			y+= 0.5;
			if (y > 40) {
				y = 34;
			}
			p.y = y;
			mapMonth.put(i, p);
		}
	}

	class XyPoint {
		int x;
		float y;
	}

	public void listData() {
		Log.v("RecordCurveDay", "listData");
		
		// Clearing first keeps repeat calls from appending duplicates.
		listY.clear();
		listX.clear();
		listY.add(getY(35.3));
		listY.add(getY(36.4));
		listY.add(getY(37.6));
		listY.add(getY(38.7));
		listY.add(getY(39.3));
		listY.add(getY(36.1));
		
		// Six times an hour apart from now, paired by index with the six temperatures.
		long x1 = System.currentTimeMillis();
		long x2 = System.currentTimeMillis()+60*60*1000;
		long x3 = System.currentTimeMillis()+60*60*1000*2;
		long x4 = System.currentTimeMillis()+60*60*1000*3;
		long x5 = System.currentTimeMillis()+60*60*1000*4;
		long x6 = System.currentTimeMillis()+60*60*1000*5;
		
		listX.add(getX(x1));
		listX.add(getX(x2));
		listX.add(getX(x3));
		listX.add(getX(x4));
		listX.add(getX(x5));
		listX.add(getX(x6));
		
		// Drags shift this copy; listX keeps the unshifted positions.
		linkedNewList = new LinkedList<Object>(listX);
	}

	LinkedList<Object> linkedNewList;

	public void drawPointAndLine() {
		Log.v("RecordCurveDay", "ssssssssssss="+moveX);
		
		Paint circlePaint = new Paint();
		circlePaint.setColor(Color.BLACK);
		circlePaint.setAntiAlias(true);
		int radius = 10;
		int i;
		// Both lists are read by the same index, so listY needs at least as many entries; values
		// are Floats parsed back through toString.
		for (i = 0; i < linkedNewList.size(); i++) {
			Object xValue = linkedNewList.get(i);
			Object yValue = listY.get(i);
			float x = Float.parseFloat(xValue.toString());
			float y = Float.parseFloat(yValue.toString());
			canvas.drawCircle(x, y, radius, circlePaint);
		}
		float startX = 0;
		float startY = 0;
		Paint connectLinePaint = new Paint();
		connectLinePaint.setColor(Color.RED);
		connectLinePaint.setAntiAlias(true);
		connectLinePaint.setStrokeWidth(5);
		for (i = 0; i < linkedNewList.size(); i++) {
			Object xValue = linkedNewList.get(i);
			Object yValue = listY.get(i);
			float x = Float.parseFloat(xValue.toString());
			float y = Float.parseFloat(yValue.toString());

			// The first point only sets the pen, and each later one draws a segment from the
			// previous point, giving one polyline in list order.
			if (i == 0) {
				startX = x;
				startY = y;
			} else {
				float stopX = x;
				float stopY = y;
				canvas.drawLine(startX, startY, stopX, stopY, connectLinePaint);
				startX = stopX;
				startY = stopY;
			}

		}

	}

	/**
	 * Removing and re-adding at the same index keeps size and order, so pairing with listY holds.
	 * It and draw run one at a time, so the draw thread never iterates a list being shifted.
	 */
	public synchronized void copylinedNewList(float movex) {
		for (int i = 0; i < linkedNewList.size(); i++) {
			float x = Float.parseFloat(linkedNewList.get(i).toString());
			x = x + movex;
			linkedNewList.remove(i);
			linkedNewList.add(i, x);
		}
	}

	private float initMinX = 0;
	private float initMaxX = 0;
	private float initx = 0;
	/**
	 * Initialisers run in order, so this uses the starting 138 and stays 2.3 pixels even after
	 * draw changes oneBisectWidth.
	 */
	private float moveX = oneBisectWidth  / 60;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			initx = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			break;
		case MotionEvent.ACTION_MOVE:
			// Until the first frame has laid out the points there is nothing to move.
			if (linkedNewList == null) {
				break;
			}
			float lastx = event.getX();
			// Past a 5-pixel dead zone, the points shift one moveX and resultX steps once;
			// resetting initx makes each later step need another 5 pixels. Returning true keeps
			// the rest of the gesture coming.
			if (lastx > initx + 5) {
				isFirstInit = false;
				copylinedNewList(moveX);
				draw(1);
				initx = lastx;
			} else if (lastx < initx - 5) {
				isFirstInit = false;
				copylinedNewList(-moveX);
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
	public void surfaceChanged(SurfaceHolder holder, int arg1, int arg2,
			int arg3) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Only the first frame comes from this thread; later frames come from touch events.
		new Thread(this).start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/**
	 * Returns a new bitmap the size of the tag image, holding the tag and up to two white text
	 * blocks wrapped to its width. Translations add up, so the temperature text starts at (15, 25)
	 * when time is present and at (10, 20) otherwise.
	 */
	public Bitmap watermarkBitmap(Canvas cvs, String time, String temValue) {
		Bitmap src = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.record_curve_tag_bg);
		int w = src.getWidth();
		int h = src.getHeight();
		Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888); // 创建一个新的和SRC长度宽度一样的位图
		Canvas cv = new Canvas(newb);
		cv.setBitmap(newb);
		cv.drawBitmap(src, 0, 0, null);
		new Paint();
		if (time != null) {
			Typeface font = Typeface.create("宋体", Typeface.BOLD);

			TextPaint textPaint = new TextPaint();
			textPaint.setColor(Color.WHITE);
			textPaint.setTypeface(font);
			textPaint.setTextSize(25.0f);
			StaticLayout layout = new StaticLayout(time, textPaint, w,
					Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);

			cv.translate(5, 5);

			layout.draw(cv);
		}

		if (temValue != null) {
			Typeface font = Typeface.create("宋体", Typeface.BOLD);

			TextPaint textPaint2 = new TextPaint();
			textPaint2.setColor(Color.WHITE);
			textPaint2.setTypeface(font);
			textPaint2.setTextSize(30.0f);
			StaticLayout layout2 = new StaticLayout(temValue, textPaint2, w,
					Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);

			cv.translate(10, 20);

			layout2.draw(cv);
		}

		cv.save(Canvas.ALL_SAVE_FLAG);// 保存
		cv.restore();// 恢复

		return newb;
	}

}
