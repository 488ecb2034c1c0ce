/*
 * Shows three image options from one inflated layout and keeps one of them selected. Each click
 * marks the clicked image selected, clears the other two, and then reports its index 0, 1 or 2 to
 * the public listener if one is set.
 */
package com.yixia.videomaster.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.yixia.videomaster.R;

import unnamed.SelectorListener;

public class SelectorView extends FrameLayout implements View.OnClickListener {
    /**
     * Receives the zero-based index of the picked option; while it is null, clicks only change the
     * selection state.
     */
    public SelectorListener listener;
    private ImageView firstImage;
    private ImageView secondImage;
    private ImageView thirdImage;

    public SelectorView(Context context) {
        this(context, null);
    }

    public SelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = inflate(context, R.layout.include_selector, this);

        firstImage = (ImageView) view.findViewById(R.id.selector_dialog_first);
        secondImage = (ImageView) view.findViewById(R.id.selector_dialog_second);
        thirdImage = (ImageView) view.findViewById(R.id.selector_dialog_third);
        firstImage.setOnClickListener(this);
        secondImage.setOnClickListener(this);
        thirdImage.setOnClickListener(this);

        // The first option starts out selected, but no listener call is made for this initial
        // state.
        firstImage.setSelected(true);
        secondImage.setSelected(false);
        thirdImage.setSelected(false);
    }


    @Override
    public void onClick(View v) {
        // Clicks from views other than the three images match no case and have no effect.
        switch (v.getId()) {
            case R.id.selector_dialog_first:
                firstImage.setSelected(true);
                secondImage.setSelected(false);
                thirdImage.setSelected(false);
                if (listener != null) {
                    listener.onSelected(0);
                }
                break;

            case R.id.selector_dialog_second:
                firstImage.setSelected(false);
                secondImage.setSelected(true);
                thirdImage.setSelected(false);
                if (listener != null) {
                    listener.onSelected(1);
                }
                break;

            case R.id.selector_dialog_third:
                firstImage.setSelected(false);
                secondImage.setSelected(false);
                thirdImage.setSelected(true);
                if (listener != null) {
                    listener.onSelected(2);
                }
                break;
        }

    }
}
