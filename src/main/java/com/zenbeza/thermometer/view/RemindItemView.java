/*
 * Builds a list row by inflating remind_item_view into itself: two text labels on the left and a
 * toggle button on the right, with setters and getters that pass straight through to those
 * children. All three constructors call initView, so the children exist whether the row comes from
 * XML or from code, and every accessor can be used right after construction. Listeners for the row
 * and for the toggle are supplied by the caller; the row has no state of its own.
 */
package com.zenbeza.thermometer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zenbeza.momoto.R;

public class RemindItemView extends RelativeLayout {
    private TextView tvLeftTop;
    private TextView tvLeftBottom;
    private ToggleButton rightToggleBtn;

    public RemindItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public RemindItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public RemindItemView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as the root attaches the inflated children to this layout, so the
        // findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.remind_item_view, this);
        tvLeftTop = (TextView) findViewById(R.id.leftTop);
        tvLeftBottom = (TextView) findViewById(R.id.leftBottom);
        rightToggleBtn = (ToggleButton) findViewById(R.id.rightToggleBtn);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
    }

    /**
     * Changing the checked state here also fires any OnCheckedChangeListener already set on the
     * toggle.
     */
    public void setToggleButtonCheck(boolean check) {
        rightToggleBtn.setChecked(check);
    }

    public boolean getToggleButtonCheck() {
        return rightToggleBtn.isChecked();
    }

    public void setToggleBtnOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener l) {
        rightToggleBtn.setOnCheckedChangeListener(l);
    }

    public void setLeftTopTextColor(int color) {
        tvLeftTop.setTextColor(color);
    }

    public void setLeftBottomTextColor(int color) {
        tvLeftBottom.setTextColor(color);
    }

    public void setLeftTopTextBackground(int res) {
        tvLeftTop.setBackgroundResource(res);
    }

    /**
     * Returns the label's current text as a String, never null, since the label text is converted
     * with toString.
     */
    public String getLeftTopTxt() {
        String leftTxt = tvLeftTop.getText().toString();
        if (leftTxt.equals("")) {
            leftTxt = "";
        }
        return leftTxt;
    }

    public void setLeftTopText(String str) {
        tvLeftTop.setText(str);
    }   
    /**
     * Takes one of View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setLeftTopVisisble(int visible) {
        tvLeftTop.setVisibility(visible);
    } 
    
    public void setLeftBottomText(String str) {
        tvLeftBottom.setText(str);
    }
   
}
