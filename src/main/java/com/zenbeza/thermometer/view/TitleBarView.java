/*
 * Builds a title bar that inflates a layout into itself and wraps three text views from it: a back
 * item on the left, an item on the right and a title text. By default the back item finishes the
 * hosting Activity, which requires the view's context to be an Activity; setLefttButtonListener
 * replaces that behaviour. The title text starts hidden and is shown only by
 * setLeftTextVisibility. Every constructor runs initView, so the setters and getters, which
 * delegate straight to the wrapped views, find them already set.
 */
package com.zenbeza.thermometer.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbeza.momoto.R;

/**
 * 自定义TitleBarView，顶部title
 */
public class TitleBarView extends RelativeLayout {

	private TextView tvBack;
	private TextView tvRight;
    private TextView titleText;

	public TitleBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
		
	}
 
	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
 
	}
 
	public TitleBarView(Context context) {
		super(context);
		initView(context);
	
	}
	
	
	private void initView(Context context) {
        // Attaching to this layout adds the inflated children directly, so findViewById on this
        // view finds them.
        LayoutInflater.from(context).inflate(R.layout.title_bar, this, true);
		tvBack = (TextView) findViewById(R.id.back);
		tvRight = (TextView) findViewById(R.id.right_tv);
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setVisibility(View.GONE);
		
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) getContext()).finish();
			}
		};
 
		tvBack.setOnClickListener(listener);
		
		
	}
	
	public void setLeftTextColor(int newColor){
		tvBack.setTextColor(newColor);
	}
	
	public void setRightTextColor(int newColor){
		tvRight.setTextColor(newColor);
	}
	
	public void setRightTextGravity(int newGravity){
		tvRight.setGravity(newGravity);
	}
	
	public void setLeftTextBackground(int resid){
		tvBack.setBackgroundResource(resid);
	}
	
	/**
	 * Returns the left text as a String, which is empty when no text is set.
	 */
	public String getLeftTxt(){
		String ret = tvBack.getText().toString();
		
		if(ret.equals("")){
			ret = "";
		}
		
		return ret;
	}
	
	public void setLeftText(String txt){
		tvBack.setText(txt);
	}
	
	public void setRightButtonListener(OnClickListener listener){
		tvRight.setOnClickListener(listener);
	}

	/**
	 * Replaces the default listener set in initView, so the back item no longer finishes the
	 * Activity unless the new listener does so.
	 */
	public void setLefttButtonListener(OnClickListener listener){
		tvBack.setOnClickListener(listener);
	}
 
	public String getRightTxt(){
		String ret = tvRight.getText().toString();
		
		if(ret.equals("")){
			ret = "";
		}
		
		return ret;
	}
	
	public void setRightText(String txt){
		tvRight.setText(txt);
	}
	

	public void setRightBackground(int resid){
		tvRight.setBackgroundResource(resid);
	}
	
	/**
	 * Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE.
	 */
	public void setRightVisisble(int val){
		tvRight.setVisibility(val);
	}
	
	/**
	 * INVISIBLE still counts as visible here; only GONE returns false.
	 */
	public boolean isRightVisisble(){
		return tvRight.getVisibility() != View.GONE;
	}
	
	public void setLeftVisisble(int val){
		tvBack.setVisibility(val);
	}
	
    
	public void setRightEnalbe(boolean isEnable){
		tvRight.setEnabled(isEnable);
	}

    public void setLeftTextVisibility() {
        titleText.setVisibility(View.VISIBLE);
    }
    public void setLeftTitleText(String txt){titleText.setText(txt);}

    /**
     * Clears all four compound drawables of the title text.
     */
    public void setLeftBgGone(){ titleText.setCompoundDrawables(null,null,null,null);}
}
