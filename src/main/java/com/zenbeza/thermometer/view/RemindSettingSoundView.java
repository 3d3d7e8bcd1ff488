/*
 * Builds a sound-settings panel from remind_setting_sound_view: an on/off toggle, ringtone and
 * sound-duration rows that take click listeners, a volume seek bar and three separator lines.
 * setCheck shows or hides every row under the toggle and its separators together. The panel starts
 * switched on with everything visible. Flipping the toggle, by the user or through
 * setToggleButtonCheck, does not call setCheck by itself, so the caller's listener must call
 * setCheck to keep the rows in step with the toggle.
 */
package com.zenbeza.thermometer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zenbeza.momoto.R;

public class RemindSettingSoundView extends RelativeLayout {
    private TextView tvRingtone;
    private TextView tvSoundDuration;
    private ToggleButton soundToggleBtn;
    private SeekBar volumnSeekBar;
    private RelativeLayout relativeLayoutSound;
    private RelativeLayout relativeLayoutRingtone;
    private RelativeLayout relativeLayoutSoundDuration;
    private RelativeLayout relativeLayoutVolumn;
    private View lineBg1;
    private View lineBg2;
    private View lineBg3;
    private Context mContext;

    public RemindSettingSoundView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public RemindSettingSoundView(Context context, AttributeSet attrs) {

        super(context, attrs);
        initView(context);
    }

    public RemindSettingSoundView(Context context) {

        super(context);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;

        // With attachToRoot true, inflate returns this layout itself, so the lookups below search
        // the attached children.
        View view = LayoutInflater.from(context).inflate(
                R.layout.remind_setting_sound_view, this, true);

        relativeLayoutSound = (RelativeLayout) view
                .findViewById(R.id.relativeLayoutSound);

        relativeLayoutRingtone = (RelativeLayout) view
                .findViewById(R.id.relativeLayoutRingtone);

        relativeLayoutSoundDuration = (RelativeLayout) view
                .findViewById(R.id.relativeLayoutSoundDuration);

        relativeLayoutVolumn = (RelativeLayout) view
                .findViewById(R.id.relativeLayoutVolumn);

        tvSoundDuration = (TextView) view.findViewById(R.id.tvSoundDuration);
        tvRingtone = (TextView) view.findViewById(R.id.tvRingtone);

        soundToggleBtn = (ToggleButton) view.findViewById(R.id.soundToggleBtn);
        lineBg1 = view.findViewById(R.id.line_bg1);
        lineBg2 = view.findViewById(R.id.line_bg2);
        lineBg3 = view.findViewById(R.id.line_bg3);
        volumnSeekBar = (SeekBar) view.findViewById(R.id.volumnSeekBar);
        // Sets the starting state before any caller listener is attached, so no callback fires;
        // setCheck then makes the rows match it.
        soundToggleBtn.setChecked(true);
        setCheck(soundToggleBtn.isChecked());
    }

    /**
     * Taps on the whole ringtone row, not just its text, reach this listener.
     */
    public void setRingtoneOnClickListener(android.view.View.OnClickListener l) {
        relativeLayoutRingtone.setOnClickListener(l);
    }

    public void setSoundDurationOnClickListener(android.view.View.OnClickListener l) {
        relativeLayoutSoundDuration.setOnClickListener(l);
    }

    /**
     * Text set through this reference skips the eight-character cut made by setTvRingtoneText.
     */
    public TextView getTvRingtone() {
        return tvRingtone;
    }

    /**
     * Keeps at most eight characters, e.g. a 13-character name shows only its first eight; a null
     * text throws NullPointerException.
     */
    public void setTvRingtoneText(String text) {
        String str = text;
        if (text.length() > 8) {
            str = text.substring(0, 8);
        }
        tvRingtone.setText(str);
    }

    /**
     * Fires any listener set on the toggle but does not change row visibility unless that listener
     * calls setCheck.
     */
    public void setToggleButtonCheck(boolean check) {
        soundToggleBtn.setChecked(check);
    }

    public boolean getToggleButtonCheck() {
        return soundToggleBtn.isChecked();
    }

    public void setToggleBtnOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener l) {
        soundToggleBtn.setOnCheckedChangeListener(l);
    }

    public void setSoundDurationText(String str) {
        tvSoundDuration.setText(str);
    }

    /**
     * True shows the ringtone, duration and volume rows and the three separators; false hides them
     * with GONE so the panel shrinks to the toggle row.
     */
    public void setCheck(boolean check) {
        if (check) {
            relativeLayoutRingtone.setVisibility(View.VISIBLE);
            relativeLayoutSoundDuration.setVisibility(View.VISIBLE);
            relativeLayoutVolumn.setVisibility(View.VISIBLE);
            lineBg1.setVisibility(View.VISIBLE);
            lineBg2.setVisibility(View.VISIBLE);
            lineBg3.setVisibility(View.VISIBLE);
        } else {
            relativeLayoutRingtone.setVisibility(View.GONE);
            relativeLayoutSoundDuration.setVisibility(View.GONE);
            relativeLayoutVolumn.setVisibility(View.GONE);
            lineBg1.setVisibility(View.GONE);
            lineBg2.setVisibility(View.GONE);
            lineBg3.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the top of the volume scale; values passed to setVolumnSeekBarProgress and read back
     * from getVolumnSeekBarProgress use the same scale.
     */
    public void setVolumnSeekBarMax(int max) {
        volumnSeekBar.setMax(max);
    }

    public void setVolumnSeekBarProgress(int progress) {
        volumnSeekBar.setProgress(progress);
    }

    public int getVolumnSeekBarProgress() {
        return volumnSeekBar.getProgress();
    }

    /**
     * The listener is told about both user drags and calls to setVolumnSeekBarProgress.
     */
    public void setVolumnSeekBarOnChangeListener(
            SeekBar.OnSeekBarChangeListener l) {
        volumnSeekBar.setOnSeekBarChangeListener(l);
    }
   
}
