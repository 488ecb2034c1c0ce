/*
 * Builds a vertical stack of three equal, initially invisible indicator images and routes their
 * clicks to one IndicatorClickListener. The fields are public, so callers set the listener and
 * show or hide each indicator directly.
 */
package com.yixia.videomaster.widget.timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yixia.videomaster.R;

import unnamed.IndicatorClickListener;

/**
 * Column of three add buttons on the timeline's cursor, one per track, hidden until shown. A tap
 * on the first, second or third asks listener.onFirstIndicatorClick, onSecondIndicatorClick or
 * onThirdIndicatorClick.
 */
public class IndicatorLayout extends LinearLayout implements View.OnClickListener {
    public IndicatorClickListener listener;
    public ImageView firstIndicator;
    public ImageView secondIndicator;
    public ImageView thirdIndicator;

    public IndicatorLayout(Context context) {
        this(context, null);
    }

    public IndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        firstIndicator = addIndicator();
        secondIndicator = addIndicator();
        thirdIndicator = addIndicator();
    }

    private ImageView addIndicator() {
        ImageView indicator = new ImageView(getContext());
        indicator.setImageResource(R.drawable.timeline_indicator);
        indicator.setVisibility(INVISIBLE);
        indicator.setOnClickListener(this);
        // Height 0 with weight 1 splits the layout's height evenly among the three, and INVISIBLE
        // keeps each slot's space while hidden.
        addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0F));
        return indicator;
    }

    @Override
    public void onClick(View view) {
        // Clicks that arrive before a listener is set are dropped.
        if (listener == null) {
            return;
        }
        // Views are matched by identity against the three fields.
        if (view == firstIndicator) {
            listener.onFirstIndicatorClick();
        } else if (view == secondIndicator) {
            listener.onSecondIndicatorClick();
        } else if (view == thirdIndicator) {
            listener.onThirdIndicatorClick();
        }
    }
}
