/*
 * Checks ScaleHorizontalListView's scrolling against a 101-entry scale: two programmatic scrolls
 * and one finger drag, with each range and end callback recorded as a string. After every scroll
 * the view is measured and laid out again at 400 by 45 before the recorded list is compared. The
 * expected pixels follow from 3.75 px a step.
 */
package com.yixia.videomaster.widget.timeline;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import com.yixia.videomaster.data.ScaleList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The thumbnail strip under the subtitle zipper: a scroll to a time lands on its pixel (3.75 px a
 * step at mdpi), stays within the scale and reports its end; a drag reports itself as the user's.
 */
@RunWith(RobolectricTestRunner.class)
public class ScaleHorizontalListViewTest {

    /**
     * Each entry keeps only what the assertions compare: the pixel x and the user or end flags.
     */
    private final List<String> reports = new ArrayList<>();

    @Test
    public void scrollsToTimesWithinTheScaleAndTellsWhoScrolled() {
        ScaleHorizontalListView view = new ScaleHorizontalListView(RuntimeEnvironment.getApplication());
        ScaleList scales = ScaleList.list(0, 0);
        for (int i = 0; i <= 100; i++) {
            scales.add(String.valueOf(i));
        }
        view.setScaleList(scales);
        view.rangeListener = (time, fraction, x, byUser) -> reports.add("range " + x + " " + byUser);
        view.stateListener = (x, animated, fromUser) -> reports.add("end " + x + " " + animated + " " + fromUser);

        // Time 25 is 25 × 3.75 = 93.75 px and is reported as 94, together with an end report. Time
        // 500 is past the scale's last step, so it lands at 100 × 3.75 = 375 and, with these
        // flags, reports no end.
        view.scrollTo(25f, false, true, true, true);
        relayout(view);
        view.scrollTo(500f, false, false, false, false);
        relayout(view);
        assertEquals(Arrays.asList("range 94 false", "end 94 true true", "range 375 false"), reports);

        reports.clear();
        // A 60 px leftward finger move from x 200 to 260 takes the view from 375 back to 315 and
        // marks the report as by the user.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 260, 20, 0));
        relayout(view);
        assertEquals(Arrays.asList("range 315 true"), reports);
    }

    private static void relayout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(45, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 45);
    }
}
