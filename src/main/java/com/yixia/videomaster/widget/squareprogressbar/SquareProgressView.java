package com.yixia.videomaster.widget.squareprogressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Progress drawn along the edge of a square; ProgressViewState keeps one beside its index and
 * value.
 */
public class SquareProgressView extends View {

    public SquareProgressView(Context context) {
        super(context);
    }

    public SquareProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
