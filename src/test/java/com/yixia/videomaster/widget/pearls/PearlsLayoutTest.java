/*
 * Drives PearlsLayout under Robolectric with synthetic touch events and checks where its indicator
 * lands and which indices its style listener reports. Each test builds the view with nine pearls
 * from an attribute set and sets layout type 102. The first test lays it out at a fixed 540 by
 * 144, so pearl positions are known before any touch. The tap case has to idle the main looper
 * past the animation and draw once before its report arrives; the drag case is checked with
 * neither.
 */
package com.yixia.videomaster.widget.pearls;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.yixia.videomaster.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.FontSizeCallback;

/**
 * In style mode the indicator starts on the chosen pearl; a tap on another pearl moves it there
 * and reports that pearl when the move ends; dragging the indicator snaps it to the pearl it
 * passes and reports each new one at once.
 */
@RunWith(RobolectricTestRunner.class)
public class PearlsLayoutTest {

    /**
     * Indices handed to the listener, in call order; the tap check reads the last entry, and the
     * list is cleared before the drag so the drag's first report sits at index 0.
     */
    private final List<Integer> sizes = new ArrayList<>();

    @Test
    public void tapMovesToThePearlAndDragSnaps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.pearlCount, "9").build();
        PearlsLayout pearls = new PearlsLayout(activity, attrs);
        // Both fields are set before measure and layout; once laid out, the indicator must sit
        // exactly on pearl 4, with zero tolerance.
        pearls.layoutType = 102;
        pearls.selectedIndex = 4;
        pearls.styleSelectListener = new FontSizeCallback() {
            @Override
            public void onSizeSelected(int index) {
                sizes.add(index);
            }
        };
        // Exact specs fix the view at 540 by 144, so the pearl x positions come from layout alone.
        pearls.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(144, View.MeasureSpec.EXACTLY));
        pearls.layout(0, 0, 540, 144);
        assertEquals(pearls.pearls[4].x, pearls.indicator.x, 0f);

        // A down and an up at the same x is a tap on pearl 8; the helper puts y at half the view's
        // height.
        touch(pearls, MotionEvent.ACTION_DOWN, pearls.pearls[8].x);
        touch(pearls, MotionEvent.ACTION_UP, pearls.pearls[8].x);
        // Advancing the main looper by 600 ms lets the indicator's move run; the half-pixel
        // tolerance below allows for the animated end position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The move is committed when the last frame of the animation is drawn.
        pearls.draw(new Canvas(Bitmap.createBitmap(540, 144, Bitmap.Config.ARGB_8888)));
        assertEquals(8, (int) sizes.get(sizes.size() - 1));
        assertEquals(pearls.pearls[8].x, pearls.indicator.x, 0.5f);

        sizes.clear();
        // The drag starts on the indicator itself, which now rests on pearl 8, and moves over
        // pearl 2.
        float start = pearls.indicator.x;
        touch(pearls, MotionEvent.ACTION_DOWN, start);
        touch(pearls, MotionEvent.ACTION_MOVE, pearls.pearls[2].x);
        touch(pearls, MotionEvent.ACTION_UP, pearls.pearls[2].x);
        // The drag reports index 2 as its first entry with no looper idle or draw, and the
        // indicator ends exactly on pearl 2, not between pearls.
        assertEquals(2, (int) sizes.get(0));
        assertEquals(pearls.pearls[2].x, pearls.indicator.x, 0f);
    }

    @Test
    public void styleModeIsKeptWhenTheScreenIsRecreated() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.pearlCount, "9").build();
        PearlsLayout pearls = new PearlsLayout(activity, attrs);
        // Hierarchy state is saved and restored by view id, so both instances carry the same id.
        pearls.setId(R.id.f_editor_subtitle_font_size_pearls);
        pearls.layoutType = 102;
        SparseArray<Parcelable> state = new SparseArray<>();
        pearls.saveHierarchyState(state);

        // A new view from the same attributes; its layoutType is read only after the saved state
        // is restored into it.
        PearlsLayout recreated = new PearlsLayout(activity, attrs);
        recreated.setId(R.id.f_editor_subtitle_font_size_pearls);
        recreated.restoreHierarchyState(state);
        assertEquals(102, recreated.layoutType);
    }

    /**
     * Calls onTouchEvent directly, skipping dispatch, with down time equal to event time and y at
     * half the current height.
     */
    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0));
    }
}
