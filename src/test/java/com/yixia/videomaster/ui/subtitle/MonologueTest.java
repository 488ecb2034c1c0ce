/*
 * Opens MonologueActivity for clip 0 of an engine scene built from two pictures, with two EditInfo
 * entries in ProjectInfo. After onLoadFinished, each test drives the screen's controls: the
 * caption input, the duration slider, the background list, and the style panel's size pearls and
 * font row. It then reads the results back through MonologueHelper's marks for clip 0,
 * ProjectInfo.getEditInfo(0) and the result intent. The engine, ProjectInfo and MarkManager are
 * static and shared, so setUp rebuilds the scene and the EditInfo list before each test, and
 * tearDown releases the engine.
 */
package com.yixia.videomaster.ui.subtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.App;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.VideoEditData;
import com.yixia.videomaster.data.api.TestBackend;
import com.yixia.videomaster.data.VideoEditParam;
import com.yixia.videomaster.data.drafts.EditInfo;
import com.yixia.videomaster.data.drafts.ProjectInfo;
import com.yixia.videomaster.data.sticker.MonologueSubtitleMark;
import com.yixia.videomaster.widget.pearls.PearlsLayout;
import com.yixia.videomaster.widget.rangesliderView.VolumeRangeSeekBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AssetCopyAction;
import unnamed.BackConfirmDialog;
import unnamed.MarkManager;
import unnamed.MonologueHelper;

/**
 * A monologue is written on its screen: the typed caption, the chosen duration, background and
 * text size land in the clip's monologue marks and EditInfo, and the screen hands back the
 * monologue clip.
 */
@RunWith(RobolectricTestRunner.class)
public class MonologueTest {

    /**
     * Releases any earlier scene before creating a new one. The EditInfo list is replaced and gets
     * one entry per picture, and position 0 selects the first clip.
     */
    @Before
    public void setUp() {
        VideoEditManager.release();
        VideoEditManager.createScene(new String[]{"a.jpg", "b.jpg"}, new String[]{""}, new String[][]{{""}, {""}}, 0);
        ProjectInfo.sEditInfoList = new ArrayList<>();
        ProjectInfo.addEditInfo();
        ProjectInfo.addEditInfo();
        VideoEditParam.setPosition(0);
    }

    @After
    public void tearDown() {
        VideoEditManager.release();
    }

    @Test
    public void captionDurationAndBackgroundLandInTheClip() {
        MonologueActivity activity = Robolectric.buildActivity(MonologueActivity.class,
                MonologueActivity.createIntent(App.context, false, 0)).setup().get();
        // The preview player reports its project loaded: the clip gets its two caption marks.
        activity.onLoadFinished();
        // MonologueHelper reads the marks through the ids that EditInfo 0 keeps, so these are the
        // marks the screen just created.
        List<MonologueSubtitleMark> marks = MonologueHelper.getMonologueMarks(0);
        assertEquals(2, marks.size());

        // A double tap on the first line opens the input; sending stores the text in that mark.
        activity.editFragment.subtitleLayout.currentMark = MonologueHelper.findMarkBySort(0,
                ProjectInfo.getEditInfo(0).getMonologueIds());
        // The handler acts on subtitleLayout.currentMark, so setting it first picks which caption
        // the input edits.
        activity.onDoubleTapMonologueSubtitle(activity.editFragment.subtitleLayout);
        activity.inputLayout.editText.setText("Hello monologue");
        activity.inputLayout.sendButton.performClick();
        MonologueSubtitleMark first = MonologueHelper.findMarkBySort(0, ProjectInfo.getEditInfo(0).getMonologueIds());
        assertEquals("Hello monologue", first.getText());
        // Text the user sends clears the default-text flag.
        assertEquals(false, first.isDefText());
        // The id count stays at 2, so sending edits the existing mark instead of adding a new one.
        assertEquals(2, ProjectInfo.getEditInfo(0).getMonologueIds().size());

        // Slider step 50 is 6 s: the clip and both captions now last 6 s.
        View root = activity.editFragment.getView();
        VolumeRangeSeekBar slider = (VolumeRangeSeekBar) root.findViewById(R.id.duration);
        slider.rangeListener.onValueChanged(1, 50);
        EditInfo info = ProjectInfo.getEditInfo(0);
        // Six seconds of trim matches a length of 60 for each caption, so the captions' times use
        // 10 units per second: 6 × 10 = 60.
        assertEquals(6f, info.getTrimOut() - info.getTrimIn(), 0.001f);
        for (MonologueSubtitleMark mark : MonologueHelper.getMonologueMarks(0)) {
            assertEquals(60f, mark.getEnd() - mark.getStart(), 0.01f);
        }

        // The third background is chosen.
        chooseBackground(root, 2);
        // The child position in the background list is the stored background index: child 2 is
        // stored as 2.
        assertEquals(2, ProjectInfo.getEditInfo(0).getMonologueBackground());

        // The style button opens the style panel; a tap on the seventh size step, two above the
        // default, makes both captions 2 bigger than their default size.
        root.findViewById(R.id.monologue_style).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PearlsLayout sizes = (PearlsLayout) activity.findViewById(R.id.f_editor_subtitle_font_size_pearls);
        sizes.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        // The pearls get their positions only after layout, so pearls[6] is read after measuring
        // at 900 by 100.
        sizes.layout(0, 0, 900, 100);
        touch(sizes, MotionEvent.ACTION_DOWN, sizes.pearls[6].x, sizes.pearls[6].y);
        touch(sizes, MotionEvent.ACTION_UP, sizes.pearls[6].x, sizes.pearls[6].y);
        // Advances the main looper by 600 ms, so tasks posted with a delay up to that long run
        // before the sizes are checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        for (MonologueSubtitleMark mark : MonologueHelper.getMonologueMarks(0)) {
            assertEquals(mark.getTextDefSize() + 2, mark.getTextSize(), 0.01f);
        }

        // Done: the monologue clip goes back to the editor, showing the chosen background.
        activity.getRightView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // The screen returns the clip as a VideoEditData parcelable under EXTRA_MEDIA_EDIT. Its
        // 6000 ms duration is the 6 s set on the slider.
        VideoEditData clip = shadowOf(activity).getResultIntent().getParcelableExtra("EXTRA_MEDIA_EDIT");
        assertEquals("monologue_background_2", clip.name);
        assertEquals(6000L, clip.media.getDuration());
    }

    @Test
    public void fontDownloadOnMobileDataAsksFirst() throws Exception {
        // Started so that the style panel can load the font catalogue.
        TestBackend.start();
        MonologueActivity activity = Robolectric.buildActivity(MonologueActivity.class,
                MonologueActivity.createIntent(App.context, false, 0)).setup().get();
        activity.onLoadFinished();
        activity.editFragment.getView().findViewById(R.id.monologue_style).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView fonts = (RecyclerView) activity.findViewById(R.id.monologue_fonts)
                .findViewById(R.id.recycler_view);
        // Polls for up to 10 s until the font list holds at least two items, running main-looper
        // tasks and sleeping 20 ms in each round. Row 1 is the catalogue font that the test taps.
        for (long end = System.currentTimeMillis() + 10000; fonts.getAdapter().getItemCount() < 2
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        fonts.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        fonts.layout(0, 0, 1080, 300);

        // On mobile data (Robolectric's default network) a catalogue font's download asks first.
        fonts.getChildAt(1).findViewById(R.id.img_download).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("alert_dialog"));
    }

    @Test
    public void fontPickedInTheStylePanelGoesToBothCaptions() throws Exception {
        // The app copies its bundled data (the fallback font among it) on its first start.
        new AssetCopyAction(App.context).call(null);
        MonologueActivity activity = Robolectric.buildActivity(MonologueActivity.class,
                MonologueActivity.createIntent(App.context, false, 0)).setup().get();
        activity.onLoadFinished();
        for (MonologueSubtitleMark mark : MonologueHelper.getMonologueMarks(0)) {
            // A different font id is set first, so the assert below shows that the tap changed it.
            mark.setFontId("dejavu_sans");
        }

        // The style panel's font row: the bundled default font is the first one.
        activity.editFragment.getView().findViewById(R.id.monologue_style).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView fonts = (RecyclerView) activity.findViewById(R.id.monologue_fonts)
                .findViewById(R.id.recycler_view);
        fonts.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        fonts.layout(0, 0, 1080, 300);
        fonts.getChildAt(0).findViewById(R.id.frame).performClick();
        for (MonologueSubtitleMark mark : MonologueHelper.getMonologueMarks(0)) {
            assertEquals("default_video_master_font_id", mark.getFontId());
        }
    }

    @Test
    public void discardingAnEditRestoresTheClipAsItWas() throws Exception {
        // Builds the entry state that discarding must restore: a registered mark whose id is
        // listed on clip 0, together with background 1. The intent's flag is true here, unlike in
        // the other tests.
        MonologueSubtitleMark mark = new MonologueSubtitleMark();
        mark.setId("kept-monologue");
        mark.setText("Before");
        mark.setFontColor("#ffffff");
        mark.setDefFontColor("#ffffff");
        mark.setDefFontColorTransparency("#");
        mark.setTextSize(14);
        mark.setFontId("default_video_master_font_id");
        mark.setTextStyle(new MonologueHelper(App.context).textStyle);
        ProjectInfo.getEditInfo(0).addMonologueIds(mark.getId());
        ProjectInfo.getEditInfo(0).setMonologueBackground(1);
        MarkManager.putMark(mark);
        MonologueActivity activity = Robolectric.buildActivity(MonologueActivity.class,
                MonologueActivity.createIntent(App.context, true, 0)).setup().get();
        activity.onLoadFinished();
        // Moves the background away from 1, so restoring it can be seen.
        chooseBackground(activity.editFragment.getView(), 3);
        assertEquals(3, ProjectInfo.getEditInfo(0).getMonologueBackground());

        // Back asks first; discarding puts the entry state back and returns no monologue clip.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        BackConfirmDialog dialog = (BackConfirmDialog) activity.getSupportFragmentManager().findFragmentByTag("Tag");
        dialog.getView().findViewById(R.id.alert_confirm).performClick();
        // The entry state is put back on a new thread, which then finishes the screen.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        assertTrue(activity.isFinishing());
        assertEquals(1, ProjectInfo.getEditInfo(0).getMonologueBackground());
        assertEquals(Arrays.asList("kept-monologue"), ProjectInfo.getEditInfo(0).getMonologueIds());
        // No EXTRA_MEDIA_EDIT comes back, so the editor gets no monologue clip after a discard.
        assertNull(shadowOf(activity).getResultIntent().getParcelableExtra("EXTRA_MEDIA_EDIT"));
    }

    /**
     * Sends one event with the same down time and event time, then recycles it after dispatch,
     * since MotionEvent.obtain takes events from a shared pool.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Lays the list out at 1080 by 200 so that its rows exist, then taps the row at the given
     * position. That position becomes the stored background index.
     */
    private static void chooseBackground(View root, int background) {
        RecyclerView backgrounds = (RecyclerView) root.findViewById(R.id.recyclerView);
        backgrounds.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        backgrounds.layout(0, 0, 1080, 200);
        backgrounds.getChildAt(background).performClick();
    }
}
