package com.yixia.videomaster.ui.edit;

import android.view.MotionEvent;
import android.view.View;

final class VideoEditTouchBlocker implements View.OnTouchListener {
    final VideoEditActivity activity;

    VideoEditTouchBlocker(final VideoEditActivity activity) {
        this.activity = activity;
    }

    // Consumes every touch so it does not reach the views below
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        // Returning false instead would let touches pass through to views below.
        return true;
    }
}
