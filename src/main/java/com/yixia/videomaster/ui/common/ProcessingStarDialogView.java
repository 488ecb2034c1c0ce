/*
 * A LinearLayout that inflates widget_processing_star_dialog into itself and starts the frame
 * animation of its animation_view image as soon as it is constructed.
 */
package com.yixia.videomaster.ui.common;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yixia.videomaster.R;

public class ProcessingStarDialogView extends LinearLayout {

    public ProcessingStarDialogView(Context context) {
        this(context, null);
    }

    public ProcessingStarDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.widget_processing_star_dialog, this);
        ImageView imageView = ((ImageView) findViewById(R.id.animation_view));
        // The cast requires the image's drawable to be an AnimationDrawable, or construction
        // throws ClassCastException.
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
        animationDrawable.start();
    }
}
