/*
 * Draws a scrollable seven-day temperature curve on a SurfaceView, with a background chart image,
 * day labels along the bottom, degree labels up the side, the points joined by a red line, and a
 * highlighted middle day with a date and temperature bubble. The constructor decodes the bitmaps
 * and fills mapMonth with generated points. surfaceCreated starts a thread that draws the first
 * frame with draw(0). Each horizontal drag of more than 5 pixels then calls draw(1) or draw(-1),
 * which shifts the first visible day resultX by one and redraws the whole frame.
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
import com.zenbeza.thermometer.util.Arithmetic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordCurveWeekHorizontalSufaceView extends SurfaceView implements
		SurfaceHolder.Callback, Runnable {

	private Handler handler;

	private int height;

	private int width;

	private SurfaceHolder mSurfaceHolder;
	private Canvas canvas;
	private Paint xAxisPoint;
	private int xWidth;
	private int yHeight;

	private int move = 40;
	private int xTextSize = 10;
	private int bisect = 6;// x轴上的网格数
	private int bisectY = 7;
	private float oneBisectWidth = 138;// X轴上一个网格的像素宽度
	private float oneBisectYWidth = 147;// Y轴上一个网格的像素宽度
	/**
	 * Not read by any of the drawing code shown.
	 */
	private int scale = 10;
	// 几个都是和字符串相关的间隔值
	private int textBottomPadding = 40;
	private int textLeftPadding = 0;

	/**
	 * Set in draw to sx, so the first x label sits at the chart image's left edge.
	 */
	private int xOrigin = 0;// x坐标起始点真实坐标
	/**
	 * Set in draw to sy + bh - 5, which is 1079 with the defaults; this is the pixel row of the
	 * lowest degree, yMin.
	 */
	private int yOrigin = 0;// y坐标起始点真实坐标
	private int leftpadding = 50;
	private int bottompadding = 150;
	private int bottomPicPadding = 5;
	private int textYPadding = 50;
	/**
	 * resultX is clamped into [xMin, xMax], so the first visible day runs from 1 to 25. With six
	 * grid steps the last label reaches 31, the last key in mapMonth.
	 */
	private int xMax = 25;
	private int xMin = 1;
	private int initValue = 1;
	/**
	 * The number of days that one drag step or one draw(±1) moves the window.
	 */
	private int leastValue = 1;
	/**
	 * The first visible day key. It starts at 0 and is clamped to xMin on the first draw.
	 */
	private int resultX;
	private int resultY;
	private boolean isFirstInit;
	int[] location = new int[2];
	// 要显示的图片图片原点坐标,图片宽度图片高度
	int bx = -40;
	int by = 0;
	int bw = 840;
	int bh = 954;

	/**
	 * Screen position at which the chart image bg is drawn; the axis origin is derived from it.
	 */
	int sx = 80;
	int sy = 130;
	private int yMax = 40;
	private int yMin = 34;
	List<Object> listY = new ArrayList<Object>();
	List<Object> listX = new ArrayList<Object>();
	/**
	 * Maps a day label string to the pixel x of its point. draw rebuilds the entries for the
	 * visible days before any point is drawn.
	 */
	Map<String, Float> mapX = new HashMap<String, Float>();
	int i = 0;
	/**
	 * Keyed by day 1..31; filled once by setMapData.
	 */
	Map<Integer, XyPoint> mapMonth = new HashMap<Integer, XyPoint>();
	private Context mContext;

	public RecordCurveWeekHorizontalSufaceView(Context context) {
		super(context);
		mContext = context;
		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(this);
		bg = BitmapFactory.decodeResource(getResources(),
				R.drawable.record_week_bg);
		bg_y = BitmapFactory.decodeResource(getResources(),
				R.drawable.record_week_y_bg);
		bg_red = BitmapFactory.decodeResource(getResources(),
				R.drawable.record_week_mid_red_bg);
		all_bg = BitmapFactory.decodeResource(getResources(),
				R.drawable.iv_main_background);
		xAxisPoint = new Paint();
		// The data must exist before the surface thread runs the first draw(0).
		setMapData();
	}

	/**
	 * Must only be called from draw, after lockCanvas, because it paints onto the shared canvas
	 * field. It copies the top-left bw x bh area of bg to the same size at (sx, sy).
	 */
	public void initData() {
		// 判断现在进入时的日子是5的多少倍+1
		bx = (int) (oneBisectWidth + 3);
		if (resultX != 0) {
			int mod = (int) (Arithmetic.div(resultX, leastValue, 1) % 5);
			bx += mod * oneBisectWidth;

		}
		Rect src = new Rect();
		src.left = 0;
		src.top = by;
		src.right = 0 + bw;
		src.bottom = bh;

		Rect dst = new Rect();
		dst.left = sx;
		dst.top = sy;
		dst.right = sx + bw;
		dst.bottom = sy + bh;

		canvas.drawBitmap(bg, src, dst, xAxisPoint);
	}

	@Override
	public void run() {
		draw(0);
	}

	/**
	 * A direction of 1 or -1 moves the window one day later or earlier, and any other value
	 * redraws in place. Each call repaints the full frame from scratch between lockCanvas and
	 * unlockCanvasAndPost, so the two calls must stay paired.
	 */
	public void draw(int direction) {
		canvas = mSurfaceHolder.lockCanvas();
		canvas.drawColor(Color.WHITE);

		Paint p = new Paint();
		p.setColor(Color.BLACK);
		canvas.drawCircle(sx, sy, 10, p);
		if (isFirstInit) {
			isFirstInit = false;
			resultX = initValue;
		} else {
			switch (direction) {
			case -1:
				resultX -= leastValue;
				break;
			case 1:
				resultX += leastValue;
				break;

			default:
				break;
			}
		}
		// The result is clamped after the shift, so dragging past either end just redraws the edge
		// window.
		if (resultX > xMax) {
			resultX = xMax;
		}
		if (resultX < xMin) {
			resultX = xMin;
		}

		getLocationOnScreen(location);
		initData();

		xWidth = (int) (getWidth() * 0.9);

		Paint xPaint = new Paint();
		xPaint.setAntiAlias(true);
		xPaint.setColor(Color.RED);
		xPaint.setStrokeWidth(5);

		xOrigin = sx;
		yOrigin = sy + bh - 5;

		canvas.drawBitmap(bg_y, sx, sy, new Paint());

		Paint yPaintScale = new Paint();
		yPaintScale.setAntiAlias(true);
		yPaintScale.setColor(mContext.getResources().getColor(
				R.color.axis_label_color));
		yPaintScale.setTextSize(40);

		// Draws labels 34 to 40, one every 147 px upward. The +20 moves the text baseline down so
		// each number is centred on its grid line.
		for (int i = 0; i < bisectY; i++) {
			canvas.drawText(String.valueOf(yMin + i), xOrigin - textYPadding,
					yOrigin - i * oneBisectYWidth + 20, yPaintScale);
		}

		Paint textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(mContext.getResources().getColor(
				R.color.axis_label_color));
		textPaint.setTextSize(40);

		int i;
		// Draws seven labels, resultX to resultX+6, at 138 px spacing. With resultX = 1 these are
		// 1..7 at x = 80, 218, ..., 908; mapX stores each x plus 8 as the point centre.
		for (i = 0; i <= bisect; i++) {

			canvas.drawText(String.valueOf(resultX + i), xOrigin + i
					* oneBisectWidth - textLeftPadding, yOrigin
					+ textBottomPadding, textPaint);
			mapX.put(String.valueOf(resultX + i), xOrigin + i * oneBisectWidth
					- textLeftPadding + 8);

		}
		// 绘制圆点
		Paint circlePaint = new Paint();
		circlePaint.setColor(Color.BLACK);
		int radius = 10;
		// listX holds p.x from mapMonth, which equals its key here, so every value matches a label
		// string that was just stored in mapX.
		listData();
		for (i = 0; i < listX.size(); i++) {
			Object xValue = listX.get(i);
			Object yValue = listY.get(i);
			String xv = String.valueOf(xValue);
			float x = mapX.get(xv);
			float y = getY(Double.parseDouble(yValue.toString()));
			canvas.drawCircle(x, y, radius, circlePaint);

		}
		// 绘制连线

		float startX = 0;
		float startY = 0;
		Paint connectLinePaint = new Paint();
		connectLinePaint.setColor(Color.RED);
		connectLinePaint.setAntiAlias(true);
		connectLinePaint.setStrokeWidth(5);
		// Joins each point to the one before it, in order of increasing day.
		for (i = 0; i < listX.size(); i++) {
			Object xValue = listX.get(i);
			Object yValue = listY.get(i);
			String xv = String.valueOf(xValue);
			float x = mapX.get(xv);
			float y = getY(Double.parseDouble(yValue.toString()));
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

		// 绘制中间交叉的x y 轴
		Paint midAxisPaint = new Paint();
		midAxisPaint.setAntiAlias(true);
		midAxisPaint.setColor(Color.RED);
		midAxisPaint.setStrokeWidth(9);

		Paint otherAxisPaint = new Paint();
		otherAxisPaint.setAntiAlias(true);
		otherAxisPaint.setColor(Color.BLACK);
		otherAxisPaint.setStrokeWidth(9);

		// Integer division gives 6/2 = 3, so the middle axis is at 80 + 3*138 + 8 = 502: the
		// fourth visible day, which is resultX + 3.
		float xmidAxis = xOrigin + bisect / 2 * oneBisectWidth - textLeftPadding
				+ 8;
		XyPoint xp = mapMonth.get(resultX + 3);
		if (xp != null) {
			// The date text is a fixed "5/" followed by the day number.
			String monthDay = "5/" + xp.x;
			float yMidAxis = getY(xp.y);
			canvas.drawLine(xmidAxis, yOrigin, xmidAxis, yMidAxis,
					midAxisPaint);
			// The red part runs from the baseline up to the point and the black part from the
			// point up to the top, yOrigin - bh.
			canvas.drawLine(xmidAxis, yMidAxis, xmidAxis, yOrigin - bh,
					otherAxisPaint);
			canvas.drawBitmap(bg_red, xmidAxis - 22, yMidAxis - 30,
					otherAxisPaint);
			Bitmap newb = watermarkBitmap(canvas, monthDay,
					Double.toString(xp.y) + "℃");

			// The bubble is placed so its bottom edge touches the top of the chart.
			canvas.drawBitmap(newb, xmidAxis - 30, yOrigin - bh
					- (newb.getHeight()), otherAxisPaint);
		} else {
			// With no data for the middle day, a red line covers the full chart height instead.
			float yMidAxis = bh;
			canvas.drawLine(xmidAxis, yOrigin, xmidAxis, (yOrigin - yMidAxis),
					midAxisPaint);
		}

		mSurfaceHolder.unlockCanvasAndPost(canvas);

	}

	/**
	 * Maps a temperature linearly to a pixel row, with 147 px per degree above yMin. For example,
	 * 36.5 gives 1079 - 147*2.5 = 711.5. Values outside 34..40 fall outside the chart.
	 */
	public float getY(double yValue) {
		float dengfen = (float) ((yValue - yMin) * 10);
		float y = yOrigin - oneBisectYWidth * dengfen / 10;
		return y;

	}

	// 造数据
	public void setMapData() {

		// y rises by 0.5 per day and wraps to 34 once it passes 40. Day 1 is 34.5, day 12 is 40.0,
		// day 13 is 34 again, and the cycle repeats. x always equals the key, because it never
		// exceeds 31.
		float y = 34;
		int x = 1;
		for (int i = 1; i <= 31; i++) {
			XyPoint p = new XyPoint();
			if (x > 31) {
				x = 1;
			}
			p.x = x;
			x++;
			y += 0.5;
			if (y > 40) {
				y = 34;
			}
			p.y = y;
			mapMonth.put(i, p);
		}
	}

	// 绘制前查找显示区域的数据
	public void listData() {
		listY.clear();
		listX.clear();
		// Days past 31 have no entry and are skipped, so near the end the list can hold fewer than
		// seven points.
		for (int i = 0; i < 7; i++) {
			XyPoint p = mapMonth.get(resultX + i);
			if (p != null) {
				listX.add(p.x);
				listY.add(p.y);
			}
		}
	}

	class XyPoint {
		int x;
		float y;
	}

	private Bitmap bg;
	private Bitmap bg_y;
	private Bitmap bg_red;
	private Bitmap all_bg;

	private float initx = 0;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true for every event keeps the MOVE events coming after DOWN.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			initx = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			float lastx = event.getX();
			if (resultX < xMin) {
				resultX = xMin;
			} else if (resultX > this.xMax) {
				resultX = xMax;
			} else {
				// initx is reset after each step, so a long drag advances one day for every 5+ px
				// of movement. Dragging right shows later days.
				if (lastx > initx + 5) {
					isFirstInit = false;
					draw(1);
					initx = lastx;
				} else if (lastx < initx - 5) {
					isFirstInit = false;
					draw(-1);
					initx = lastx;
				}
			}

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
		// The thread draws only the first frame; later frames are drawn on the thread that
		// delivers touch events.
		new Thread(this).start();

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	/*
	 * 合成绘制显示时间的气泡
	 */
	public Bitmap watermarkBitmap(Canvas cvs, String time, String temValue) {
		// Builds a new ARGB_8888 bitmap the size of the tag image, draws the tag onto it, then
		// writes the date and temperature over it in white. Each StaticLayout wraps its text at
		// the bitmap width.
		Bitmap src = BitmapFactory.decodeResource(mContext.getResources(),
				com.zenbeza.momoto.R.drawable.record_curve_tag_bg);
		int w = src.getWidth();
		int h = src.getHeight();
		Log.v("lzf", "w=" + w + "/h=" + h);
		Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

		Canvas cv = new Canvas(newb);
		cv.setBitmap(newb);
		cv.drawBitmap(src, 0, 0, null);

		Paint paint = new Paint();
		if (time != null) {

			Typeface font = Typeface.create("宋体", Typeface.BOLD);
			TextPaint textPaint = new TextPaint();
			textPaint.setColor(Color.WHITE);
			textPaint.setTypeface(font);
			textPaint.setTextSize(25);

			StaticLayout layout = new StaticLayout(time, textPaint, w,
					Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
			cv.translate(5, 5);
			layout.draw(cv);
		}

		if (temValue != null) {
			Typeface font = Typeface.create("宋体", Typeface.BOLD);
			TextPaint textPaint2 = new TextPaint();
			textPaint2.setColor(Color.WHITE);
			textPaint2.setTypeface(font);
			textPaint2.setTextSize(30);
			StaticLayout layout2 = new StaticLayout(temValue, textPaint2, w,
					Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
			// The translations add up, so the temperature starts at (15, 25) from the bitmap
			// corner, while the date starts at (5, 5).
			cv.translate(10, 20);
			layout2.draw(cv);
		}
		cv.save(Canvas.ALL_SAVE_FLAG);
		cv.restore();
		return newb;
	}

}
