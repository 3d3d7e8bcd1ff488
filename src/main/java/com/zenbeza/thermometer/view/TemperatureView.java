/*
 * Draws a thermometer dial. A fixed background drawable is centred in the view, and a second
 * drawable is rotated about the centre by an angle derived from the current temperature. The
 * temperature number is written along an invisible arc that starts near the hand's angle.
 * setTemperatureValue stores the value and invalidates, onSizeChanged flags that drawable bounds
 * must be recomputed, and onDraw consumes that flag once per size change. The angle mapping
 * depends on defaultTempValue, angleOffSet and angleSween, which setTemperatureUnit switches
 * between Celsius and Fahrenheit settings.
 */
package com.zenbeza.thermometer.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.zenbeza.momoto.R;

public class TemperatureView extends View {
	public static final int CUNIT = 1;
	public static final int FUNIT = 2;
	private float temperatureValue;
	private Resources res;
	/**
	 * Static, so it is shared by every instance; calling setTemperatureUnit on one view changes
	 * the reference temperature used by all of them.
	 */
	public static float defaultTempValue = 37.0f;
	private float angleOffSet = 7.f;// 起始角度从7开始
	private float angleSween = 40.0f;// 扫描的角度为40度
	private float angleUnit = 30.f;// 每一度温度对应旋转的圆环角度

	private int mDialWidth;
	private int mDialHeight;
	private Drawable backgroundDial;

	private Drawable tempValueDial;
	/**
	 * Set by onSizeChanged and cleared by the next onDraw, so setBounds runs only once after each
	 * size change; the Drawables keep their bounds between draws.
	 */
	private boolean mChanged;
	public Context mContext;
	private Paint paint;

	public TemperatureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		res = context.getResources();
		backgroundDial = res.getDrawable(R.drawable.centigrade_bg);
		tempValueDial = res.getDrawable(R.drawable.tempeature_value);
		// Adds 8 pixels of padding to the background's intrinsic size to form the preferred view
		// size used by onMeasure.
		mDialWidth = backgroundDial.getIntrinsicWidth() + 8;
		mDialHeight = backgroundDial.getIntrinsicHeight() + 8;
		temperatureValue = defaultTempValue;

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.GREEN);
		paint.setStrokeWidth(1.0f);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(25.0f);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

		// A scale below 1 is computed only when a constrained spec is smaller than the padded
		// dial, and the smaller of the two keeps the aspect ratio; for example, 100 available
		// against a 200 wide dial gives 0.5.
		float widthScale = 1.0f, heightScale = 1.0f;
		if (widthMode != View.MeasureSpec.UNSPECIFIED
				&& widthSize < mDialWidth) {
			widthScale = (float) widthSize / (float) mDialWidth;
		}

		if (heightMode != View.MeasureSpec.UNSPECIFIED
				&& heightSize < mDialHeight) {
			heightScale = (float) heightSize / (float) mDialHeight;
		}

		float scale = Math.min(widthScale, heightScale);
		setMeasuredDimension(resolveSizeAndState(
				(int) ((float) mDialWidth * scale), widthMeasureSpec, 0),
				resolveSizeAndState(
						(int) ((float) mDialHeight * scale), heightMeasureSpec, 0));
		// resolveSize returns the scaled dial size unless the spec is EXACTLY, or AT_MOST with a
		// smaller limit, in which case the spec size is used.
		int mViewWidth = resolveSize((int) ((float) mDialWidth * scale), widthMeasureSpec);
		int mViewHeight = resolveSize((int) ((float) mDialHeight * scale), heightMeasureSpec);

		setMeasuredDimension(mViewWidth, mViewHeight);

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mChanged = true;
	}

	/**
	 * 画温度表盘
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		boolean changed = mChanged;
		if (changed) {
			mChanged = false;
		}

		int availableWidth = getWidth();// 可用控件宽度=View的总宽度
		int availableHeight = getHeight();
		int x = availableWidth / 2;
		int y = availableHeight / 2;

		// Averages half the width and half the height; for example, a 200x300 view gives x=100,
		// y=150 and r=125, the radius of the text arc.
		int r = (x + y) / 2;// 半径

		final Drawable dial = backgroundDial;
		final int dialWidth = dial.getIntrinsicWidth();
		final int dialHeight = dial.getIntrinsicHeight();
		// With the Celsius settings, 38.5 gives (38.5 - 37) * 30 + 7 = 52 degrees, while 36 gives
		// -23, which the absolute value below turns into 23.
		float angle = (temperatureValue - defaultTempValue) * angleUnit
				+ angleOffSet;// 指针旋转的角度
		if (angle < 0) {
			angle = 0 - angle;// 取绝对值
		}

		// Bounds centre the drawable at its intrinsic size, so it is not scaled to fit the view.
		if (changed) {
			dial.setBounds(x - (dialWidth / 2), y - (dialHeight / 2), x
					+ (dialWidth / 2), y + (dialHeight / 2));
		}

		dial.draw(canvas);

		final Drawable tempValueDial = this.tempValueDial;
		drawHand(canvas, tempValueDial, x, y, angle, changed);// 绘制温度指针盘

		RectF rf = new RectF(x - r, y - r, x + r, y + r);// 文字轨迹对应的外接矩形，表示文字绘制的区域
		Path mPath = new Path();// 保存文字轨迹
	 

		// The arc starts angleOffSet behind the hand; for example, angle 52 gives startArc 45 and
		// endArc 85.
		float startArc = (angle - angleOffSet) % 360;// 起始的角度为 指针指向的角度-偏移角度
		float endArc = startArc + angleSween;// 结束的角度为起始角度+扫描角度
		// endArc exceeds 360 only when startArc is above 360 - angleSween; for example, startArc
		// 325 gives 365, then 5, which is below 10 and becomes 20. addArc takes the sweep,
		// angleSween, not endArc.
		if (endArc > 360) {
			endArc = endArc % 360;// 如果结束的角度越界就取模，变为0~360的角度范围
			if (endArc < 10) {// 如果结束的角度小于10度，就设为20度
				endArc = 20 ;
			}
		}
		Log.i("startArc", "startArc="+startArc);
		Log.i("endArc", "endArc="+endArc);
		mPath.addArc(rf, startArc, angleSween);// 添加圆弧作为文字轨迹
		paint.setStyle(Paint.Style.STROKE);
		// The arc is stroked in a transparent colour so only the text that follows it is visible.
		paint.setColor(res.getColor(R.color.transparent));// 设置透明不让其显示圆环
		canvas.drawPath(mPath, paint);
 
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLACK);// 黑色
		// Text is drawn along the same path, 5 pixels along it and offset 25 pixels from it, after
		// the paint is reset to a black fill.
		canvas.drawTextOnPath(temperatureValue+"", mPath, 5f, 25.f, paint);// 在圆环上绘制文字
	}

	/**
	 * 画指针
	 */
	private void drawHand(Canvas canvas, Drawable drawable, int x, int y,
			float angle, boolean changed) {
		// save and restore confine the rotation to the hand, so the text drawn afterwards in
		// onDraw is not rotated.
		canvas.save();
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG));
		// Rotation is about the view centre, which is also the hand drawable's centre once its
		// bounds are set.
		canvas.rotate(angle, x, y);
		if (changed) {
			final int w = drawable.getIntrinsicWidth();
			final int h = drawable.getIntrinsicHeight();
			drawable.setBounds(x - (w / 2), y - (h / 2), x + (w / 2), y
					+ (h / 2));
		}
		drawable.draw(canvas);
		canvas.restore();
	}

	public float getTemperatureValue() {
		return temperatureValue;
	}

	public void setTemperatureValue(float temperatureValue) {
		this.temperatureValue = temperatureValue;
		invalidate();
	}

	/**
	 * Any value other than CUNIT selects the Fahrenheit settings. No redraw is requested, so the
	 * change appears on the next draw.
	 */
	public void setTemperatureUnit(int tempertureUnit) {
		if (tempertureUnit == CUNIT) {
			angleOffSet = 7.f;
			defaultTempValue = 37.0f;
			angleSween = 40.0f;
		} else {
			angleOffSet = 7.f;
			defaultTempValue = 95.0f;
			angleSween = 42.0f;
		}
	}

}
