/*
 * Wraps the guide_replace_img layout in a RelativeLayout and lets callers replace, by resource id,
 * either the layout's own background or the inner image's drawable.
 */
package com.zenbeza.thermometer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenbeza.momoto.R;

public class GuideImgReplace extends RelativeLayout {

	private ImageView guide_img;

	public GuideImgReplace(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public GuideImgReplace(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public GuideImgReplace(Context context) {
		super(context);
		initView(context);
	}
	
	private void initView(Context context) {
		LayoutInflater.from(context).inflate(
				R.layout.guide_replace_img, this, true);
		// Every constructor runs initView, so guide_img is looked up before setGuideImgBackground
		// can be called.
		guide_img = (ImageView) findViewById(R.id.guide_img);
		
	}
	
	public void setBackground(int res) {
		this.setBackgroundResource(res);	
	}
	
	public void setGuideImgBackground(int res) {
		guide_img.setImageResource(res);
	}
}
