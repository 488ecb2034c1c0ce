/*
 * Turns range seek bar changes into trim times for a VideoEditCutLayout, multiplying the bar's
 * values by the layout's speed before storing and reporting them.
 */
package com.yixia.videomaster.widget.videoedit;

import unnamed.OnRangeSeekBarChangeListener;

public final class CutRangeListener implements OnRangeSeekBarChangeListener {
    final VideoEditCutLayout layout;

    public CutRangeListener(VideoEditCutLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onValuesChanged(Object val1, Object val2, int index,
            boolean isAnimating) {
        // Values must be Integers; with speed 2, a bar value of 1500 stores 3000 and reports 3.0
        // seconds.
        layout.startDelTime = (int) (((Integer) val1) * layout.speed);
        layout.endDelTime = (int) (((Integer) val2) * layout.speed);
        float start = Float.parseFloat(val1.toString()) * layout.speed / 1000;
        float end = Float.parseFloat(val2.toString()) * layout.speed / 1000;
        layout.cutListener.onTrimChanged(
                start, end, index, isAnimating);
    }
}
