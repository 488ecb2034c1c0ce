package com.yixia.videomaster.widget.videocut.seekbar;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import unnamed.OnRangeSeekBarChangeListener;

/**
 * The trim bar of the cut screen: its thumbs never cross and keep a clip longer than a second.
 */
@RunWith(RobolectricTestRunner.class)
public class RangeSeekBarTest {
    private RangeSeekBar<Integer> bar;
    private final List<int[]> reports = new ArrayList<>();

    @Before
    public void setUp() {
        bar = new RangeSeekBar<>(RuntimeEnvironment.getApplication());
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        parent.addView(bar);
        bar.setValues(0, 10000);
        bar.setSelectedMin(0);
        bar.setSelectedMax(5000);
        bar.measure(View.MeasureSpec.makeMeasureSpec(432, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        bar.layout(0, 0, 432, bar.getMeasuredHeight());
        bar.listener = new OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onValuesChanged(Integer min, Integer max, int thumbIndex, boolean finished) {
                reports.add(new int[]{min, max, thumbIndex, finished ? 1 : 0});
            }
        };
    }

    private void drag(float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    @Test
    public void leftThumbFollowsTheFingerAndReportsTheRangeOnRelease() {
        // 16 px thumb and 8 px padding at mdpi: x 120 is (120 - 8 - 16) / 384 of the range, 2500.
        drag(16, 120);
        int[] last = reports.get(reports.size() - 1);
        assertEquals(2500, last[0]);
        assertEquals(5000, last[1]);
        assertEquals(0, last[2]);
        assertEquals(1, last[3]);
    }

    @Test
    public void leftThumbStopsWhenTheClipWouldBeOneSecondOrShorter() {
        // x 196 would put the start at 4479, about half a second before the end: the thumb stays.
        drag(16, 196);
        int[] last = reports.get(reports.size() - 1);
        assertEquals(0, last[0]);
        assertEquals(5000, last[1]);
    }

    @Test
    public void thumbsNeverCross() {
        bar.setSelectedMin(8000);
        // The start is held at the end, 5000; a tap on the joined thumbs moves neither.
        drag(208, 208);
        int[] last = reports.get(reports.size() - 1);
        assertEquals(5000, last[0]);
        assertEquals(5000, last[1]);
    }
}
