/*
 * Draws a vertical temperature axis on its own surface. Each draw sets the axis height to 80% of
 * the view height above the bottom padding, splits it into seven steps, and draws the line, the
 * ticks and the labels yMin+1 to yMin+6. The getters return the geometry from the last draw and
 * are 0 before it has run. run is empty, so the thread started in surfaceCreated does nothing, and
 * nothing in this class calls draw.
 */
package com.zenbeza.thermometer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zenbeza.momoto.R;

import java.util.ArrayList;
import java.util.List;

public class RecordCurveWeekVerticalSufaceView extends SurfaceView implements SurfaceHolder.Callback,Runnable {

	private SurfaceHolder mSurfaceHolder=null;
	private Canvas canvas;
	private int yHeight;
	private int bisect = 7;
	private float oneBisectWidth=0;// 每一等份的高度
	private int scale = 10;
	private int textPadding = 50; // Y轴上的text与Y轴的间距
	private int xOrigin = 0;
	private int yOrigin = 0;
	private int leftpadding = 50;
	private int bottompadding = 150;
	public String Title;
	
	//Y轴最大最小值
	private int yMax = 40;
	private int yMin = 34;
	private List<Object> listTitle=new ArrayList<Object>();

	private Context mContext;
	public RecordCurveWeekVerticalSufaceView(Context context) {
		super(context);
		mContext=context;
		mSurfaceHolder=getHolder();
		mSurfaceHolder.addCallback(this);
	}
	@Override
	public void run() {
		
	}
	public void draw() {
		canvas=mSurfaceHolder.lockCanvas();
		canvas.drawColor(Color.WHITE);
		// 绘制Y轴
		yHeight = (int) ((getHeight()-bottompadding)*0.8);
		// Integer division: a view height of 1000 gives yHeight 680 and a step of 97, so the top
		// tick lies 582 px above the origin, below the top of the axis.
		oneBisectWidth=yHeight/bisect;
		Paint yPaint = new Paint();
		yPaint.setAntiAlias(true);
		yPaint.setColor(Color.RED);
		yPaint.setStrokeWidth(5);
		// The canvas is the view's own, so xOrigin is leftpadding from its left edge wherever the
		// view sits on screen; yOrigin sits 150 px above the view bottom.
		xOrigin = leftpadding;
		yOrigin =getHeight() - bottompadding;
		canvas.drawLine(xOrigin, yOrigin, xOrigin, yOrigin-yHeight, yPaint);
		// Y轴刻度画笔
		Paint yPaintScale = new Paint();
		yPaintScale.setAntiAlias(true);
		yPaintScale.setColor(Color.RED);
		yPaintScale.setStrokeWidth(5);
		
		Paint textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(mContext.getResources().getColor(R.color.axis_label_color));
		textPaint.setTextSize(40);
		for (int i = 0; i < bisect; i++) {
			canvas.drawLine(xOrigin, yOrigin-i*oneBisectWidth, xOrigin+scale, yOrigin-i*oneBisectWidth, yPaint);
			// The tick at the origin (i = 0) gets no label, so the labels run from 35 to 40.
			if(i!=0){
				canvas.drawText(String.valueOf(yMin + i), xOrigin - textPadding,
						yOrigin -i*oneBisectWidth+10, textPaint);
			}
			
		}
		
		mSurfaceHolder.unlockCanvasAndPost(canvas);
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		new Thread(this).start();
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
	}
	public int getXOrigin(){
		return xOrigin;
	}
	public int getYOrigin(){
		return yOrigin;
	}
	public int getYHeight(){
		return yHeight;
	}
}
