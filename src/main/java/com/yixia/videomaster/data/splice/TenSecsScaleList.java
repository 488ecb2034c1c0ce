/*
 * Builds the tick marks of a timeline ruler, ten per second of duration and never fewer than 100,
 * all with the same rounded width.
 */
package com.yixia.videomaster.data.splice;

import java.util.ArrayList;

import unnamed.DensityUtils;
import unnamed.ScreenUtils;

/**
 * data class for video timeline scale list
 */
public class TenSecsScaleList extends ArrayList<Scale> {
    private final static String TAG = TenSecsScaleList.class.getSimpleName();

    public static TenSecsScaleList list(float clipRealDuration) {
        return new TenSecsScaleList(clipRealDuration);
    }

    public TenSecsScaleList(float clipTotalDuration) {
        clear();
        // Each tick is one hundredth of the screen width less 40dp, rounded to whole pixels; if
        // 1000px remain, each tick is 10px.
        float scaleWidth = (ScreenUtils.getScreenWidth() - DensityUtils.dpToPx(40.0f)) / 100.0f;
        int rounded = Math.round(scaleWidth);
        new StringBuilder("scale width: ").append(scaleWidth).append(", rounded width: ").append(rounded);
        // The cast truncates, so 12.37 s gives 123 ticks, and any duration under 10 s is raised to
        // 100 ticks.
        int scaleCount = (int) (10 * clipTotalDuration);
        if(clipTotalDuration < 10) {
            scaleCount = 100;
        }
        for (int i = 0; i < scaleCount; i++) {
            Scale scale = new Scale();
            scale.setScaleWidth(rounded);
            // Ticks 0, 10, 20… get the tallest mark, ticks 5, 15… the middle one, and all the rest
            // the shortest.
            if (i % 10 == 0) {
                scale.setScaleHeight(Scale.MAX);
            } else if (i % 5 == 0) {
                scale.setScaleHeight(Scale.MIDDLE);
            } else {
                scale.setScaleHeight(Scale.MIN);
            }
            add(scale);
        }
    }
}
