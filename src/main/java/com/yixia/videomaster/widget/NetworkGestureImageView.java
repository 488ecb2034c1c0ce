package com.yixia.videomaster.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import unnamed.ViewPosition;

/**
 * The cover of a work detail screen: it grows from the tapped list item into its own place.
 */
public class NetworkGestureImageView extends ImageView {

    public NetworkGestureImageView(Context context) {
        this(context, null);
    }

    public NetworkGestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Animates from the given screen position into this view's own bounds. */
    public void enter(ViewPosition from) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        Rect start = from.view;
        if (start.isEmpty() || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        setPivotX(0);
        setPivotY(0);
        setTranslationX(start.left - location[0]);
        setTranslationY(start.top - location[1]);
        setScaleX(start.width() / (float) getWidth());
        setScaleY(start.height() / (float) getHeight());
        animate().translationX(0).translationY(0).scaleX(1).scaleY(1).setDuration(300L).start();
    }
}
