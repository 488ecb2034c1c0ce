package com.yixia.videomaster.ui.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.yixia.videomaster.App;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.sticker.StaticStickerMark;
import com.yixia.videomaster.data.sticker.StickerSubtitleMark;
import com.yixia.videomaster.ui.subtitle.SubtitleAdjustTest;
import com.yixia.videomaster.widget.timeline.Mark;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.SubtitleTimeline;
import unnamed.TextOverlayItem;
import unnamed.VideoTimeline;

/**
 * A text sticker's words are written on the sticker edit screen and land in the subtitle timeline;
 * going back puts the timeline as it was. A static sticker of a project of two clips is dragged and
 * scaled on the player and its mark keeps the new place; its delete icon drops it.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerEditTest {

    /** The timelines are shared by all tests: each test starts and ends with them empty. */
    @Before
    @After
    public void clearTimelines() {
        SubtitleTimeline.setMarks(new ArrayList<Mark>());
        VideoTimeline.setMarks(new ArrayList<Mark>());
        SubtitleAdjustTest.closeProject();
    }

    @Test
    public void typedWordsLandInTheStickerAndBackRestoresThem() {
        StickerSubtitleMark mark = new StickerSubtitleMark();
        mark.setId(UUID.randomUUID().toString());
        mark.setStart(0);
        mark.setEnd(20);
        mark.setTrackId(1);
        mark.setText("Hi");
        mark.setFontColor("#ffffff");
        SubtitleTimeline.addMark(mark);

        StickerEditActivity activity = Robolectric.buildActivity(StickerEditActivity.class,
                StickerEditActivity.createIntent(App.context, mark.getId())).setup().get();
        // Choosing the sticker on the player opens the input with its words.
        TextOverlayItem item = new TextOverlayItem(activity);
        item.setMark(SubtitleTimeline.findMark(mark.getId()));
        activity.onStickerSelected(item);
        assertEquals("Hi", activity.inputLayout.editText.getText().toString());

        activity.inputLayout.editText.setText("Happy birthday");
        activity.inputLayout.confirmButton.performClick();
        assertEquals("Happy birthday", ((StickerSubtitleMark) SubtitleTimeline.findMark(mark.getId())).getText());

        activity.onBackPressed();
        assertEquals("Hi", ((StickerSubtitleMark) SubtitleTimeline.findMark(mark.getId())).getText());
    }

    @Test
    public void staticStickerIsMovedAndScaledAndItsMarkKeepsTheBounds() throws Exception {
        SubtitleAdjustTest.twoClipProject();
        // The picture a catalogue sticker downloads to, placed as the sticker picker places it.
        File png = new File(App.context.getCacheDir(), "blue.png");
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StaticStickerMark mark = new StaticStickerMark();
        mark.setId("blue-sticker");
        mark.setStart(0);
        mark.setEnd(20);
        mark.setTrackId(2);
        mark.setStickerPath(png.getPath());
        mark.setTitle("Blue");
        VideoTimeline.addMark(mark);
        float entryScale = mark.getScale();

        StickerEditActivity activity = Robolectric.buildActivity(StickerEditActivity.class,
                StickerEditActivity.createIntent(App.context, mark.getId())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View layer = activity.findViewById(R.id.layout_sticker);
        int spec = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        layer.measure(spec, spec);
        layer.layout(0, 0, 1000, 1000);
        // The player reports the end of playback: the sticker at the mark's start is shown around
        // the centre and can be edited.
        activity.onCompletion();
        touch(layer, MotionEvent.ACTION_DOWN, 500, 500);
        touch(layer, MotionEvent.ACTION_MOVE, 600, 550);
        touch(layer, MotionEvent.ACTION_UP, 600, 550);
        StaticStickerMark stored = (StaticStickerMark) VideoTimeline.findMark("blue-sticker");
        assertEquals(600f, stored.getPoint().x, 0.5f);
        assertEquals(550f, stored.getPoint().y, 0.5f);

        // Its scale icon on the bottom-right corner of the 200x100 picture, pulled out by half
        // again, makes it 1.5 times bigger around its centre.
        float scale = stored.getScale();
        layer.draw(new Canvas(Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888)));
        touch(layer, MotionEvent.ACTION_DOWN, 600 + 100 * scale, 550 + 50 * scale);
        touch(layer, MotionEvent.ACTION_MOVE, 600 + 150 * scale, 550 + 75 * scale);
        touch(layer, MotionEvent.ACTION_UP, 600 + 150 * scale, 550 + 75 * scale);
        stored = (StaticStickerMark) VideoTimeline.findMark("blue-sticker");
        assertEquals(1.5f * scale, stored.getScale(), 0.01f);
        assertEquals(600f, stored.getPoint().x, 0.5f);

        // The delete icon on the top-left corner drops the sticker and closes the screen; back
        // still brings the sticker back as it was on entry.
        scale = stored.getScale();
        layer.draw(new Canvas(Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888)));
        touch(layer, MotionEvent.ACTION_DOWN, 600 - 100 * scale, 550 - 50 * scale);
        touch(layer, MotionEvent.ACTION_UP, 600 - 100 * scale, 550 - 50 * scale);
        assertNull(VideoTimeline.findMark("blue-sticker"));
        assertTrue(activity.isFinishing());
        activity.onBackPressed();
        assertEquals(entryScale, ((StaticStickerMark) VideoTimeline.findMark("blue-sticker")).getScale(), 0f);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
