/*
 * Base of the chart views: a View that draws by calling render(Canvas), and the padding that
 * leaves room around a bar or line chart for its axis labels.
 */
package com.zenbeza.thermometer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public abstract class CurveGraphicalView extends View {

	public CurveGraphicalView(Context context) {
		super(context);
	}

	public CurveGraphicalView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CurveGraphicalView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 左、上、右、下的留白：左边放刻度值，下边放分类标签
	 */
	public int[] getBarLnDefaultSpadding() {
		float density = getResources().getDisplayMetrics().density;
		return new int[] { (int) (40 * density), (int) (40 * density), (int) (20 * density),
				(int) (30 * density) };
	}

	public abstract void render(Canvas canvas);

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		render(canvas);
	}
}
