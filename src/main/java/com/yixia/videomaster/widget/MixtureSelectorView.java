/*
 * Inflates a layout of three image buttons into this frame and forwards their taps to listener,
 * doing nothing while no listener is set. Focus and flash report the opposite of their current
 * selected flag, and nothing here ever sets that flag, so whoever handles the callback has to
 * update the button's selected state; otherwise every tap reports the same value.
 */
package com.yixia.videomaster.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.yixia.videomaster.R;

import unnamed.CameraControlsListener;

/**
 * The title bar's camera controls: focus, flash and lens switch buttons.
 */
public class MixtureSelectorView extends FrameLayout {
    /**
     * Public and read at each click, so it can be set or cleared at any time after construction.
     */
    public CameraControlsListener listener;
    public ImageView focusButton;
    public ImageView flashButton;
    public ImageView switchButton;

    public MixtureSelectorView(Context context) {
        this(context, null);
    }

    public MixtureSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With this view as root the layout's children are attached here and the call returns this
        // view, so the lookups below search inside it.
        View view = inflate(context, R.layout.include_mixture_selector, this);
        focusButton = (ImageView) view.findViewById(R.id.mixture_focus);
        flashButton = (ImageView) view.findViewById(R.id.mixture_flash);
        switchButton = (ImageView) view.findViewById(R.id.mixture_switch);
        // Focus and flash toggle their selected state, which the screen keeps as on or off.
        focusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports the wanted state, not the current one: an unselected focus button
                    // makes this pass true.
                    listener.onAutoFocusToggled(!focusButton.isSelected());
                }
            }
        });
        flashButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFlashToggled(!flashButton.isSelected());
                }
            }
        });
        switchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The lens switch has no on/off state of its own; it only asks for a switch.
                    listener.onLensSwitchRequested();
                }
            }
        });
    }
}
