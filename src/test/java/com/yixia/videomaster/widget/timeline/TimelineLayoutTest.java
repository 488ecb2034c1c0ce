/*
 * Inflates the subtitle timeline layout from its resource, fills it with 100 labelled items and
 * lays it out at 400 by 200. Touch events then go through dispatchTouchEvent to check scrolling,
 * mark selection and adding a subtitle. setUp installs listeners that record seek times, tapped
 * mark lists and picked marks into instance lists, which JUnit creates fresh for each test. Taps
 * and long presses idle the main looper, so delayed tap and long-press handling runs before the
 * assertions.
 */
package com.yixia.videomaster.widget.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.yixia.videomaster.R;
import com.yixia.videomaster.data.sticker.MovieSubtitleMark;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.HighlightMarkListener;
import unnamed.MarkListener;
import unnamed.TimelineMarkChangeListener;
import unnamed.SeekListener;

/**
 * The editor's three-track timeline as its fragment inflates it: dragging scrolls the ruler in
 * items, a tap on overlapping marks reports all of them, a long press picks one up for dragging,
 * the first indicator adds a subtitle at the cursor.
 */
@RunWith(RobolectricTestRunner.class)
public class TimelineLayoutTest {

    private SubtitleTimelineLayout layout;
    /**
     * Seek times reported while scrolling, in order.
     */
    private final List<Float> positions = new ArrayList<>();
    /**
     * Marks handed to onMarkSelected; the long-press check expects exactly the mark that was
     * picked up.
     */
    private final List<Object> picked = new ArrayList<>();

    @Before
    public void setUp() {
        layout = (SubtitleTimelineLayout) LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.subtitle_timeline_fragment, null);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            labels.add(String.valueOf(i));
        }
        layout.setItems(labels);
        layout.isDragViewVisible();
        // Exact 400 by 200, so the centre x is 200; the tap coordinates in the tests rely on that,
        // at 5 px an item.
        layout.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 400, 200);
        layout.scrollListener = new SeekListener() {
            @Override
            public void onTimelineScrolled(float seekTime) {
                positions.add(seekTime);
            }

            @Override
            public void onTimelineScrollStopped(float seekTime) {
            }
        };
        // A Recorder keeps every list a tap reports and the last single mark changed or released.
        layout.selectListener = new Recorder();
        layout.selectionListener = new MarkListener() {
            @Override
            public void onMarkSelected(Mark mark) {
                picked.add(mark);
            }

            @Override
            public void onMarkMoved(float time, Mark mark) {
            }

            @Override
            public void onMarkDropped(float time, Mark mark) {
            }
        };
    }

    @Test
    public void dragScrollsInWholeItemsAndIgnoresMovesFarPastTheStart() {
        // At this size an item is 5 px wide, so every 5 px of drag is one item.
        assertEquals(5, layout.itemWidth);
        // The helper's third argument is the event time, not y; y stays at 100.
        touch(MotionEvent.ACTION_DOWN, 300, 0);
        // Moving left 50 px reports item 10, and 3 px more reports 10.6, since 53 / 5 = 10.6.
        touch(MotionEvent.ACTION_MOVE, 250, 10);
        touch(MotionEvent.ACTION_MOVE, 247, 20);
        // 53 px to the left is 10 items and 3 px
        assertEquals(10, layout.scrollIndex);
        assertEquals(-3f, layout.scrollOffset, 0f);
        assertEquals(Arrays.asList(10f, 10.6f), positions);

        // 85 px back would land at item -6.4, more than 5 items before the first one: dropped
        touch(MotionEvent.ACTION_MOVE, 332, 30);
        // The rejected move leaves index and reports unchanged, but its x still counts as the last
        // position: the next move is measured from 332.
        assertEquals(10, layout.scrollIndex);
        assertEquals(2, positions.size());
        // 67 px more lands at -2.8: kept, but reported at the first item
        touch(MotionEvent.ACTION_MOVE, 399, 40);
        // From 10.6, another 67 px right is 13.4 items back, giving -2.8. That is index -2 with
        // offset +4 px (0.8 item); the offset carries the opposite sign to the fraction, as 10.6
        // gave -3.
        assertEquals(-2, layout.scrollIndex);
        assertEquals(4f, layout.scrollOffset, 0f);
        // A negative position is reported as 0.
        assertEquals(0f, positions.get(2), 0f);
    }

    @Test
    public void tapOnOverlappingMarksReportsAllOfThemAndLongPressPicksTheTopOne() {
        // Marks 0..20 and 10..30 overlap on items 10 to 20.
        Mark first = mark(0, 20, "a");
        Mark second = mark(10, 30, "b");
        layout.setMovieMarks(Arrays.asList(first, second));

        // track 1 spans y 28..60; item 0 sits at the centre x 200, item 12 at 260
        tap(260, 40);
        assertEquals(Arrays.asList(Arrays.asList(first, second)), ((Recorder) layout.selectListener).marks);
        // x 370 is item 34, past both marks, and y 90 is below track 1; neither tap adds a report.
        tap(370, 40);
        tap(260, 90);
        assertEquals(1, ((Recorder) layout.selectListener).marks.size());

        // A down with no up, followed by a second of idling, is a long press. It picks the later
        // mark of the two, shows the drag view, clears that mark's draw flag and reports no
        // single-mark change.
        long down = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 260, 40, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList(second), picked);
        assertEquals(View.VISIBLE, CaliperLayout.getDragView(layout).getVisibility());
        assertEquals(false, second.isDraw());
        assertNull(((Recorder) layout.selectListener).single);
    }

    @Test
    public void firstIndicatorAddsASubtitleSpanningTwentyStepsFromTheCursor() {
        final List<Mark> added = new ArrayList<>();
        layout.markListener = new TimelineMarkChangeListener() {
            @Override
            public void onMarkAdded(Mark mark) {
                added.add(mark);
            }

            @Override
            public void onMarkRemoved(Mark mark) {
            }

            @Override
            public void onMarkChanged(Mark mark) {
            }
        };
        // Index 5 and fraction 0.5 put the cursor at 5.5, where the new subtitle starts and from
        // which its 20 steps are counted.
        layout.setScrollPosition(5, 0.5f);
        layout.indicatorLayout.firstIndicator.performClick();

        assertEquals(1, added.size());
        Mark mark = added.get(0);
        assertTrue(mark instanceof MovieSubtitleMark);
        assertEquals(5.5f, mark.getStart(), 0f);
        assertEquals(25.5f, mark.getEnd(), 0f);
        // it is drawn on track 1 right of the cursor
        layout.setScrollPosition(0, 0f);
        tap(250, 40);
        assertEquals(Arrays.asList(Arrays.asList(mark)), ((Recorder) layout.selectListener).marks);
    }

    /**
     * Marks start with their draw flag set; the long-press test checks that the picked mark's flag
     * is then cleared.
     */
    private static Mark mark(float start, float end, String id) {
        Mark mark = new Mark();
        mark.setStart(start);
        mark.setEnd(end);
        mark.setId(id);
        mark.setDraw(true);
        return mark;
    }

    /**
     * Down time is 0 and the given time is the event time, so the moves form one gesture at y 100.
     */
    private void touch(int action, float x, long time) {
        layout.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, 100, 0));
    }

    /**
     * Idling a second after the up lets any delayed tap handling run before the caller asserts.
     */
    private void tap(float x, float y) {
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Keeps the lists of marks that taps report. */
    private static final class Recorder implements HighlightMarkListener {
        /**
         * One entry per tap report, holding the list as handed over.
         */
        final List<List<Mark>> marks = new ArrayList<>();
        /**
         * Last mark given to onMarkChanged or onMarkReleased; the long press expects it to stay
         * null.
         */
        Mark single;

        @Override
        public void onMarksSelected(List<Mark> list) {
            marks.add(list);
        }

        @Override
        public void onMarkChanged(Mark mark) {
            single = mark;
        }

        @Override
        public void onMarkReleased(Mark mark) {
            single = mark;
        }

        @Override
        public void onMarkSelected(Mark mark) {
        }

        @Override
        public void onMarksChanged(List<Mark> list) {
        }

        @Override
        public void onMarksReleased(List<Mark> list) {
        }

        @Override
        public void onHighlightDragStart(HighlightMarkView view, Mark from, Mark to) {
        }

        @Override
        public void onHighlightDragMove(HighlightMarkView view, Mark from, Mark to) {
        }

        @Override
        public void onHighlightDragEnd(HighlightMarkView view, Mark from, Mark to) {
        }
    }
}
