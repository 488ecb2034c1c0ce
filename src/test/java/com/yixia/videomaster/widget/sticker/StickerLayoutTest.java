package com.yixia.videomaster.widget.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.yixia.videomaster.data.sticker.StaticStickerMark;
import com.yixia.videomaster.widget.timeline.Mark;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import unnamed.Clip;
import unnamed.VideoTimeline;

/**
 * The sticker layer of the player, as the sticker editor shows it: a static sticker of a project
 * of two clips is dragged and scaled by its corner icon, and its mark keeps the new place.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerLayoutTest {

    @After
    public void tearDown() {
        VideoTimeline.clearAll();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void dragAndScaleStoreTheNewBoundsInTheMark() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File png = new File(context.getCacheDir(), "sticker.png");
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        VideoTimeline.addClip(new Clip(30));
        VideoTimeline.addClip(new Clip(50));
        StaticStickerMark mark = new StaticStickerMark();
        mark.setId("sticker-1");
        mark.setStart(0);
        mark.setEnd(20);
        mark.setStickerPath(png.getPath());
        VideoTimeline.addMark(mark);

        AutoAlignStickerFrameLayout layout = new AutoAlignStickerFrameLayout(context);
        int spec = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        layout.measure(spec, spec);
        layout.layout(0, 0, 1000, 1000);
        layout.setEditableMarks(Collections.singletonList(mark));

        // The 200x100 sticker is centred at half the view: scale 2.5, 500x250 around (500, 500).
        touch(layout, MotionEvent.ACTION_DOWN, 500, 500);
        touch(layout, MotionEvent.ACTION_MOVE, 600, 550);
        touch(layout, MotionEvent.ACTION_UP, 600, 550);
        Mark stored = VideoTimeline.findMark("sticker-1");
        assertSame(mark, stored);
        assertEquals(600f, mark.getPoint().x, 0.5f);
        assertEquals(550f, mark.getPoint().y, 0.5f);
        assertEquals(0.2f, mark.getX(), 0.001f);
        assertEquals(-0.1f, mark.getY(), 0.001f);
        assertEquals(2.5f, mark.getScale(), 0.01f);

        // The scale icon sits on the bottom-right corner (850, 675); pulling it out by half again
        // makes the sticker 1.5 times bigger around its center.
        layout.draw(new android.graphics.Canvas(Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888)));
        touch(layout, MotionEvent.ACTION_DOWN, 850, 675);
        touch(layout, MotionEvent.ACTION_MOVE, 975, 737.5f);
        touch(layout, MotionEvent.ACTION_UP, 975, 737.5f);
        assertEquals(3.75f, mark.getScale(), 0.01f);
        assertEquals(600f, mark.getPoint().x, 0.5f);
        assertEquals(550f, mark.getPoint().y, 0.5f);
    }
}
