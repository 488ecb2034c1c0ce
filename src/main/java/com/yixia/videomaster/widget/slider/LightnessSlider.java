package com.yixia.videomaster.widget.slider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.SeekBar;

import unnamed.ValueListener;

/**
 * A slider for the lightness (HSV value, 0 to 1) of a colour. While the thumb moves the listener
 * gets onValueChanging with the new value, and onValueChangeFinished when the finger lifts.
 */
public class LightnessSlider extends SeekBar implements SeekBar.OnSeekBarChangeListener {

    private static final int STEPS = 100;

    private ValueListener valueListener;

    public LightnessSlider(Context context) {
        this(context, null);
    }

    public LightnessSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(STEPS);
        setOnSeekBarChangeListener(this);
    }

    public void setValueListener(ValueListener valueListener) {
        this.valueListener = valueListener;
    }

    /**
     * Shows the colour on the bar and puts the thumb at its lightness.
     */
    public void setColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        setProgress(Math.round(hsv[2] * STEPS));
        getProgressDrawable().setColorFilter(color | 0xFF000000, PorterDuff.Mode.SRC_IN);
    }

    public float getValue() {
        return (float) getProgress() / STEPS;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && valueListener != null) {
            valueListener.onValueChanging(getValue());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (valueListener != null) {
            valueListener.onValueChangeFinished(getValue());
        }
    }
}
