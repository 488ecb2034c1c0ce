package com.yixia.videomaster.ui.sticker;

import static com.yixia.videomaster.ui.edit.VideoEditActivityTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.videomaster.App;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.api.TestBackend;
import com.yixia.videomaster.data.sticker.StaticStickerMark;
import com.yixia.videomaster.data.sticker.StickerSubtitleMark;
import com.yixia.videomaster.ui.edit.VideoEditActivity;
import com.yixia.videomaster.ui.subtitle.SubtitleAdjustTest;
import com.yixia.videomaster.widget.timeline.IndicatorLayout;
import com.yixia.videomaster.widget.timeline.Mark;
import com.yixia.videomaster.widget.timeline.SubtitleTimelineLayout;
import com.yixia.videomaster.widget.zipper.ZipperView;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.AlertDialogFragment;
import unnamed.SubtitleTimeline;
import unnamed.TextOverlayItem;
import unnamed.VideoTimeline;

/**
 * A text sticker's words are written on the sticker edit screen and land in the subtitle timeline;
 * going back puts the timeline as it was. A static sticker picked from the catalogue in the editor
 * of a project of two clips is dragged and scaled on the player and its mark keeps the new place;
 * its delete icon drops it. The screen's first touch is not lost.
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
        StickerSubtitleMark mark = addTextSticker(0, 20);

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
    public void backAfterTheScreenIsRecreatedStillRestoresTheWords() {
        StickerSubtitleMark mark = addTextSticker(0, 20);
        ActivityController<StickerEditActivity> controller = Robolectric.buildActivity(StickerEditActivity.class,
                StickerEditActivity.createIntent(App.context, mark.getId())).setup();
        TextOverlayItem item = new TextOverlayItem(controller.get());
        item.setMark(SubtitleTimeline.findMark(mark.getId()));
        controller.get().onStickerSelected(item);
        controller.get().inputLayout.editText.setText("Happy birthday");
        controller.get().inputLayout.confirmButton.performClick();

        // Turning the phone recreates the screen; back still puts the words as they were on entry.
        controller.recreate();
        controller.get().onBackPressed();
        assertEquals("Hi", ((StickerSubtitleMark) SubtitleTimeline.findMark(mark.getId())).getText());
    }

    @Test
    public void catalogueStickerIsPlacedThenMovedAndScaledAndItsMarkKeepsTheBounds() throws Exception {
        SubtitleAdjustTest.twoClipProject();
        TestBackend.start();
        VideoEditActivity editor = Robolectric.buildActivity(VideoEditActivity.class,
                VideoEditActivity.newIntent(App.context)).setup().get();
        // On the sticker page of the editor, the static sticker track's add button opens the
        // picker, which lists the catalogue's categories as tabs; "Colours" holds Blue (256x256).
        editor.getToolbarView().selectorListener.onSelected(2);
        idle();
        IndicatorLayout indicators = (IndicatorLayout) find(editor.getWindow().getDecorView(),
                SubtitleTimelineLayout.class).findViewById(R.id.indicator_layout);
        assertTrue(indicators.thirdIndicator.isShown() && indicators.thirdIndicator.isEnabled());
        indicators.thirdIndicator.performClick();
        idle();
        final ViewGroup tabs = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.sticker_tabs)).getChildAt(0);
        waitUntil(() -> tabs.getChildCount() == 2);
        tabs.getChildAt(1).performClick();
        final ViewPager pages = (ViewPager) editor.findViewById(R.id.sticker_pager);
        waitUntil(() -> row(pages, "Blue") != null);
        row(pages, "Blue").findViewById(R.id.download_icon).performClick();
        // On mobile data (Robolectric's default network) the download waits for a confirmation.
        idle();
        AlertDialogFragment dialog = (AlertDialogFragment) editor.getSupportFragmentManager()
                .findFragmentByTag("alert_dialog");
        dialog.getView().findViewById(R.id.alert_confirm).performClick();
        waitUntil(() -> {
            row(pages, "Blue").findViewById(R.id.thumbnail).performClick();
            return VideoTimeline.getMarks().size() == 1;
        });
        StaticStickerMark mark = (StaticStickerMark) VideoTimeline.getMarks().get(0);
        assertEquals("Blue", mark.getTitle());
        assertTrue(new File(mark.getStickerPath()).isFile());
        float entryScale = mark.getScale();

        // A tap on the sticker's mark on the timeline opens its edit screen.
        StickerEditActivity activity = Robolectric.buildActivity(StickerEditActivity.class,
                StickerEditActivity.createIntent(editor, mark.getId())).setup().get();
        idle();
        View layer = activity.findViewById(R.id.layout_sticker);
        int spec = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        layer.measure(spec, spec);
        layer.layout(0, 0, 1000, 1000);
        // The player reports the end of playback: the sticker at the mark's start is shown where
        // the editor placed it and can be edited; it is dragged 100 right and 50 down.
        activity.onCompletion();
        PointF at = ((StaticStickerMark) VideoTimeline.findMark(mark.getId())).getPoint();
        float x = at.x + 100;
        float y = at.y + 50;
        touch(layer, MotionEvent.ACTION_DOWN, at.x, at.y);
        touch(layer, MotionEvent.ACTION_MOVE, x, y);
        touch(layer, MotionEvent.ACTION_UP, x, y);
        StaticStickerMark stored = (StaticStickerMark) VideoTimeline.findMark(mark.getId());
        assertEquals(x, stored.getPoint().x, 0.5f);
        assertEquals(y, stored.getPoint().y, 0.5f);

        // Its scale icon on the bottom-right corner of the 256x256 picture, pulled out by half
        // again, makes it 1.5 times bigger around its centre.
        float scale = stored.getScale();
        layer.draw(new Canvas(Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888)));
        touch(layer, MotionEvent.ACTION_DOWN, x + 128 * scale, y + 128 * scale);
        touch(layer, MotionEvent.ACTION_MOVE, x + 192 * scale, y + 192 * scale);
        touch(layer, MotionEvent.ACTION_UP, x + 192 * scale, y + 192 * scale);
        stored = (StaticStickerMark) VideoTimeline.findMark(mark.getId());
        assertEquals(1.5f * scale, stored.getScale(), 0.01f);
        assertEquals(x, stored.getPoint().x, 0.5f);

        // The delete icon on the top-left corner drops the sticker and closes the screen; back
        // still brings the sticker back as it was on entry.
        scale = stored.getScale();
        layer.draw(new Canvas(Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888)));
        touch(layer, MotionEvent.ACTION_DOWN, x - 128 * scale, y - 128 * scale);
        touch(layer, MotionEvent.ACTION_UP, x - 128 * scale, y - 128 * scale);
        assertNull(VideoTimeline.findMark(mark.getId()));
        assertTrue(activity.isFinishing());
        activity.onBackPressed();
        assertEquals(entryScale, ((StaticStickerMark) VideoTimeline.findMark(mark.getId())).getScale(), 0f);
    }

    @Test
    public void firstDragOnTheScreenMovesTheStickerOnTheTimeline() throws Exception {
        SubtitleAdjustTest.twoClipProject();
        StickerSubtitleMark mark = addTextSticker(10, 30);
        StickerEditActivity activity = Robolectric.buildActivity(StickerEditActivity.class,
                StickerEditActivity.createIntent(App.context, mark.getId())).setup().get();
        // The player reports the end of playback: the sticker goes under the zipper, its start
        // handle at the centre; one time unit is 3.75 px.
        activity.onCompletion();
        idle();
        ZipperView zipper = (ZipperView) activity.findViewById(R.id.zipper_view);
        zipper.draw(new Canvas(Bitmap.createBitmap(zipper.getWidth(), zipper.getHeight(), Bitmap.Config.ARGB_8888)));
        int[] at = new int[2];
        zipper.getLocationInWindow(at);
        float x = at[0] + zipper.getWidth() / 2f;
        float y = at[1] + zipper.getHeight() - 12;
        touch(activity, MotionEvent.ACTION_DOWN, x, y);
        touch(activity, MotionEvent.ACTION_MOVE, x + 37.5f, y);
        touch(activity, MotionEvent.ACTION_UP, x + 37.5f, y);
        assertEquals(20f, SubtitleTimeline.findMark(mark.getId()).getStart(), 0.01f);
    }

    /** A white "Hi" text sticker from start to end, added to the subtitle timeline. */
    private static StickerSubtitleMark addTextSticker(float start, float end) {
        StickerSubtitleMark mark = new StickerSubtitleMark();
        mark.setId(UUID.randomUUID().toString());
        mark.setStart(start);
        mark.setEnd(end);
        mark.setTrackId(1);
        mark.setText("Hi");
        mark.setFontColor("#ffffff");
        SubtitleTimeline.addMark(mark);
        return mark;
    }

    /** The row of the shown sticker page whose title is name, or null. */
    private static View row(ViewPager pages, String name) {
        for (int i = 0; i < pages.getChildCount(); i++) {
            View page = pages.getChildAt(i);
            if (page.getTag().equals(pages.getCurrentItem())) {
                RecyclerView list = (RecyclerView) page.findViewById(R.id.id_recyclerview);
                for (int j = 0; j < list.getChildCount(); j++) {
                    TextView title = (TextView) list.getChildAt(j).findViewById(R.id.title);
                    if (name.equals(title.getText().toString())) {
                        return list.getChildAt(j);
                    }
                }
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        idle();
        assertTrue(condition.call());
    }

    /** A touch at window coordinates, through the screen as a finger gives it. */
    private static void touch(Activity screen, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        screen.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
