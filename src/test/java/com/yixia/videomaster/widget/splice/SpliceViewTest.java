package com.yixia.videomaster.widget.splice;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.yixia.videomaster.App;
import com.yixia.videomaster.data.splice.SpliceFrameGenerator;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.SpliceListener;

/**
 * A tap on a drawn splice frame asks to import into the cell under the finger; the frame is fitted
 * to the view by its ratio, so a tap outside it, or before the first draw, imports nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class SpliceViewTest {

    private final List<Integer> imports = new ArrayList<>();

    @Test
    public void tapImportsIntoTheCellUnderTheFinger() {
        SpliceView view = new SpliceView(App.context);
        // 4:3 frame whose width fills the view: 400 wide, 300 tall, 50 px above and below.
        view.setFrame(SpliceFrameGenerator.next(2, 4));
        view.listener = new SpliceListener() {
            @Override
            public void onImport(int index) {
                imports.add(index);
            }
        };
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);

        tap(view, 300, 200);
        assertEquals(0, imports.size());

        view.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
        tap(view, 300, 200);
        tap(view, 100, 320);
        tap(view, 100, 20);
        assertEquals(2, imports.size());
        assertEquals(1, (int) imports.get(0));
        assertEquals(0, (int) imports.get(1));
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
