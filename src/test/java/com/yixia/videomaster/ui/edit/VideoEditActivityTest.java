/*
 * Drives the video editor under Robolectric with two videos and a photo loaded into the
 * selected-media list, then checks what reaches the edit engine and the project's edit records.
 * setUp fills the fake media store and duration metadata, builds the editor and gives its video
 * view a surface. Each test waits on the engine's clip count before acting, and tearDown clears
 * the engine so the next scene starts fresh. The helpers share one pattern: act, then run the main
 * looper in a bounded loop until a condition holds, failing with an assertion when it never does.
 * open, pick, drag and assertRows act on the clip list and on the screens the editor starts.
 */
package com.yixia.videomaster.ui.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.App;
import com.yixia.videomaster.AppStartTest;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.drafts.Draft;
import com.yixia.videomaster.data.drafts.EditInfo;
import com.yixia.videomaster.data.drafts.ProjectInfo;
import com.yixia.videomaster.data.media.Media;
import com.yixia.videomaster.data.media.SelectedMediaList;
import com.yixia.videomaster.data.media.TestMediaStore;
import com.yixia.videomaster.ui.share.ShareActivity;
import com.yixia.videomaster.ui.works.WorksActivity;
import com.yixia.videomaster.widget.Toolbar;
import com.yixia.videomaster.widget.rangesliderView.SwitchView;
import com.yixia.videomaster.widget.timeline.Mark;
import com.yixia.videomaster.widget.rangesliderView.VolumeRangeSeekBar;
import com.yixia.videomaster.widget.video.surfaceview.GLVideoView;
import com.yixia.videomaster.widget.videocut.seekbar.RangeSeekBar;
import com.yixia.videomaster.widget.videoedit.VideoEditRotateLayout;
import com.yixia.videomaster.widget.videoedit.VideoEditSpeedLayout;
import com.yixia.videomaster.widget.videoedit.VideoEditVolumeLayout;
import com.yixia.videomaster.widget.videoedit.VideoPictureDurationLayout;
import com.yixia.videomaster.widget.videoedit.VideoPictureMotionLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import unnamed.AlertDialogFragment;
import unnamed.EditPagerFragment;
import unnamed.MovieEditFragment;
import unnamed.StoragePaths;
import unnamed.SubtitleTimeline;
import unnamed.VideoEditTabFragment;

/**
 * The editor opened the way the frame-ratio screen opens it, with two videos and a photo: the
 * clip list moves, copies and deletes clips; its buttons open the cut, filter, transition and
 * photo screens, whose choices reach the clip on confirm only; the title bar's save stores a
 * draft, exports the video and opens the share screen.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoEditActivityTest {

    /**
     * The editor under test, rebuilt by each setUp; the helpers read its clip list, its buttons
     * and its toolbar.
     */
    private VideoEditActivity activity;

    @Before
    public void setUp() throws Exception {
        // The fake store must be installed before the addVideo and addImage calls below. The
        // selected list is static and outlives a test, so it is cleared before the three picks are
        // added.
        TestMediaStore.install();
        SelectedMediaList.clear();
        // The two videos get media type 1 and the photo gets 0; the editor loads its clips from
        // this list in this order.
        SelectedMediaList.add(media("1", TestMediaStore.addVideo("Camera", "first.mp4", 4000), 1));
        SelectedMediaList.add(media("2", TestMediaStore.addVideo("Camera", "second.mp4", 6000), 1));
        SelectedMediaList.add(media("3", TestMediaStore.addImage("Camera", "third.jpg"), 0));
        // Only the two videos get durations: (i + 2) * 2000 gives 4000 ms for i = 0 and 6000 ms
        // for i = 1, the same lengths the store was given.
        for (int i = 0; i < 2; i++) {
            ShadowMediaMetadataRetriever.addMetadata(SelectedMediaList.get(i).getPath(),
                    MediaMetadataRetriever.METADATA_KEY_DURATION, (i + 2) * 2000 + "");
        }
        activity = Robolectric.buildActivity(VideoEditActivity.class,
                VideoEditActivity.newIntent(App.context)).setup().get();
        // The editing fragment sits in the timeline container; its video view is reached from
        // there.
        MovieEditFragment editor = (MovieEditFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.timeline_panel_container);
        GLVideoView videoView = editor.videoView;
        // A surface and a 720 x 1280 size let the player start drawing, and the 200 ms idle runs
        // the loading work the editor has posted.
        videoView.onSurfaceReady(new Surface(new SurfaceTexture(0)));
        videoView.onSizeChanged(720, 1280);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @After
    public void tearDown() {
        // What the editor does when it is left for good, so the next test builds its own scene.
        VideoEditManager.renderDestroy();
        VideoEditManager.reset();
    }

    /**
     * Sets only id, path and media type, which are the fields these tests rely on.
     */
    private static Media media(String id, String path, int type) {
        Media media = new Media();
        media.setId(id);
        media.setPath(path);
        media.setMediaType(type);
        return media;
    }

    /**
     * Polls up to 200 times, 25 ms apart, so about 5 s, running main-looper tasks between checks.
     * The final assert fails the test when the condition never held, so callers need no check of
     * their own.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Taps view as a user would: the clip list ignores a second tap within half a second. */
    private static void tap(View view) throws InterruptedException {
        // 600 ms clears the half-second window with some margin, so two taps in a row both count.
        Thread.sleep(600);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the clip list's rows show these paths, the last row being the add button. */
    private void assertRows(String... names) throws InterruptedException {
        // The adapter's last row is the add button, which shows "add" as its title.
        final List<String> expected = new ArrayList<>(Arrays.asList(names));
        expected.add("add");
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.video_edit_list);
        final List<String> shown = new ArrayList<>();
        // A RecyclerView binds only the rows in view, so each row is scrolled to before it is
        // read. An unbound row adds null, which makes the lists differ and starts another pass, up
        // to 100 passes.
        for (int n = 0; n < 100 && !shown.equals(expected); n++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            shown.clear();
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
                shown.add(row == null ? null
                        : ((TextView) row.itemView.findViewById(R.id.tv_title)).getText().toString());
            }
        }
        assertEquals(expected, shown);
        // Scrolls back to the start so that callers looking up the first rows find them bound.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /**
     * Long-presses a row's picture, slides it dx pixels sideways in steps and lets go. The last
     * step lands past the list's edge and is let go at once, before the list scrolls by itself.
     */
    private static void drag(RecyclerView list, int row, float dx) {
        View picture = list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.iv_icon);
        int[] at = new int[2];
        int[] origin = new int[2];
        picture.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        // The events go to the list itself, so the point is the centre of the picture in the
        // list's own coordinates: the picture's window position minus the list's, plus half its
        // size.
        float x = at[0] - origin[0] + picture.getWidth() / 2f;
        float y = at[1] - origin[1] + picture.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding still for 1 s after the down event lets the long-press delay pass, so the moves
        // that follow drag the row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Move i lands at x + dx * i / 20; for example, dx = -400 gives steps of -20 px and a
        // final move at x - 400.
        for (int i = 1; i <= 20; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_MOVE, x + dx * i / 20, y, 0));
            if (i < 20) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
        }
        // The up event is sent at the same final point as the last move, x + dx.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, x + dx, y, 0));
        // The 1 s idle after release lets the drop and the reorder callbacks finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Selects a row of the clip list and taps one of the editor's buttons; the screen this starts
     * is built from the started intent, shown and focused.
     */
    private <T extends Activity> T open(Class<T> screen, int row, View button) throws Exception {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.video_edit_list);
        // The first tap selects the clip and the second taps the button, which starts a screen for
        // the selected clip.
        waitFor(() -> list.findViewHolderForAdapterPosition(row) != null);
        tap(list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.iv_icon));
        tap(button);
        ShadowActivity shadow = shadowOf(activity);
        // getNextStartedActivity takes the intent off Robolectric's queue, so a later check of
        // started screens sees only newer ones.
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The new screen is built from the started intent, so its extras reach it. It is given
        // window focus as a shown screen would have, and the 200 ms idle runs its posted work.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        controller.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return controller.get();
    }

    /** The first view of this type under root, or null. */
    public static <T> T find(View root, Class<T> type) {
        // A depth-first search in child order in which the root itself counts; it returns the
        // first match it reaches.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private List<String> clips() {
        List<String> paths = new ArrayList<>();
        // The paths as the engine holds them, in clip order, for comparison with the rows the list
        // shows.
        for (int i = 0; i < VideoEditManager.getClipNumbers(); i++) {
            paths.add(VideoEditManager.getClipFilePath(i));
        }
        return paths;
    }

    @Test
    public void picksLoadAndSavingStoresADraftAndExportsToTheShareScreen() throws Exception {
        // Waits up to 40 x 50 ms for the engine to hold the second pick at clip index 1.
        String second = SelectedMediaList.get(1).getPath();
        for (int i = 0; i < 40 && !second.equals(VideoEditManager.getClipFilePath(1)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, VideoEditManager.getClipNumbers());
        assertEquals(second, VideoEditManager.getClipFilePath(1));

        // The title bar shows back, the save icon and the selector, and no title over them.
        Toolbar bar = activity.getToolbarView();
        assertEquals(View.VISIBLE, bar.backButton.getVisibility());
        assertEquals(View.VISIBLE, bar.leftIcon.getVisibility());
        assertNotNull(bar.leftIcon.getDrawable());
        assertEquals(View.VISIBLE, bar.selectorView.getVisibility());
        assertEquals(View.GONE, bar.titleView.getVisibility());
        assertEquals(View.GONE, bar.mixtureSelectorView.getVisibility());
        AppStartTest.screenshot(activity, "editor");
        // The save icon; the loop below waits up to 100 x 50 ms for the screen this starts.
        bar.leftIcon.performClick();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        // The share screen receives the editor's draft name under the "md5" extra.
        assertEquals(activity.draftName, next.getStringExtra("md5"));

        // The works screen lists the saved draft first, and opens it in the editor again.
        WorksActivity works = Robolectric.buildActivity(WorksActivity.class).setup().get();
        final RecyclerView drafts = (RecyclerView) works.findViewById(R.id.rv_main_content);
        waitFor(() -> drafts.findViewHolderForAdapterPosition(0) != null);
        // Opening the first draft starts a screen whose "draft" extra must carry the same name, so
        // the stored draft is the one just saved.
        drafts.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity shadow = shadowOf(works);
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        Draft draft = shadow.getNextStartedActivity().getParcelableExtra("draft");
        assertEquals(activity.draftName, draft.md5);
    }

    @Test
    public void clipsShowInOrderAndAreMovedDuplicatedAndDeleted() throws Exception {
        final String[] paths = new String[3];
        for (int i = 0; i < 3; i++) {
            paths[i] = SelectedMediaList.get(i).getPath();
        }
        // Waits for all three clips to load before checking that the rows and the engine both show
        // the picks in order.
        waitFor(() -> VideoEditManager.getClipNumbers() == 3);
        assertRows(paths);
        assertEquals(Arrays.asList(paths), clips());

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.video_edit_list);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        View third = list.findViewHolderForAdapterPosition(2).itemView;
        // first.getLeft() - third.getLeft() is the negative distance from the third row to the
        // first. Going 10 px further drops the picture just past the first row's left edge, so the
        // third clip moves to index 0.
        drag(list, 2, first.getLeft() - third.getLeft() - 10);
        // The engine reorders after the drop, so the test waits for it. The rows and the engine
        // then both read 2, 0, 1.
        waitFor(() -> paths[2].equals(VideoEditManager.getClipFilePath(0)));
        assertRows(paths[2], paths[0], paths[1]);
        assertEquals(Arrays.asList(paths[2], paths[0], paths[1]), clips());

        // Row 1 now holds paths[0]. Copy inserts the duplicate right after it, which makes four
        // clips, and the edit-record list grows to match.
        tap(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_icon));
        tap(activity.findViewById(R.id.button_video_copy));
        assertRows(paths[2], paths[0], paths[0], paths[1]);
        assertEquals(Arrays.asList(paths[2], paths[0], paths[0], paths[1]), clips());
        assertEquals(4, ProjectInfo.sEditInfoList.size());

        // Row 0 now holds paths[2]. Delete removes it from the rows and the engine, and the edit
        // records drop back to three.
        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_icon));
        tap(activity.findViewById(R.id.button_video_delete));
        assertRows(paths[0], paths[0], paths[1]);
        assertEquals(Arrays.asList(paths[0], paths[0], paths[1]), clips());
        assertEquals(3, SelectedMediaList.list().size());
        assertEquals(3, ProjectInfo.sEditInfoList.size());
    }

    @Test
    public void clipImportedAfterTheFirstMovesTheLaterClipsMarksBehindIt() throws Exception {
        waitFor(() -> VideoEditManager.getClipNumbers() == 3);
        // A caption on the second clip, which starts at 4 s.
        Mark mark = new Mark();
        // The mark spans 50 to 60 on track 1 and is registered in the subtitle timeline before the
        // import.
        mark.setId("caption");
        mark.setStart(50);
        mark.setEnd(60);
        mark.setTrackId(1);
        SubtitleTimeline.addMark(mark);
        String path = TestMediaStore.addVideo("Camera", "fourth.mp4", 8000);
        // Gives the engine an 8000 ms duration for the new file.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "8000");

        // An 8 s video put right after the first clip pushes the caption 8 s later.
        VideoEditManager.importClip(path, 0, null);
        // Passing 0 as the position puts the new clip after clip 0, so it becomes clip 1.
        assertEquals(path, VideoEditManager.getClipFilePath(1));
        // The start moves from 50 to 130, which is 80 units for the 8 s clip inserted before it.
        assertEquals(130f, SubtitleTimeline.findMark("caption").getStart(), 0.01f);
    }

    @Test
    public void cutScreenAppliesTrimSpeedReverseRotationAndVolumeOnConfirm() throws Exception {
        waitFor(() -> VideoEditManager.getClipNumbers() == 3);
        // Row 1 is the 6 s video, and the play button opens the cut screen for it.
        final VideoEditCutActivity cut = open(VideoEditCutActivity.class, 1,
                activity.findViewById(R.id.button_video_play));
        View pages = cut.findViewById(R.id.tab_container);
        // The reversed copy is written beside the project, as long as its source.
        final String reversed = StoragePaths.getProjectFileFor(SelectedMediaList.get(1).getPath());
        // The reversed copy gets the same 6000 ms duration as its source, so the trim below fits
        // it.
        ShadowMediaMetadataRetriever.addMetadata(reversed, MediaMetadataRetriever.METADATA_KEY_DURATION, "6000");
        // The first switch on the pages turns reversing on. The engine's clip 1 then points at the
        // reversed file, which the wait confirms.
        find(pages, SwitchView.class).performClick();
        waitFor(() -> reversed.equals(VideoEditManager.getClipFilePath(1)));

        // The bar shows playback milliseconds: 1..5 s of the 6 s clip, then played twice as fast.
        find(pages, RangeSeekBar.class).listener.onValuesChanged(1000, 5000, 1, true);
        // Speed step 3 sets the shared speed to 2, and the wait makes sure it was applied before
        // going on.
        find(pages, VideoEditSpeedLayout.class).speedSlider.indexListener.onIndexChanged(3);
        waitFor(() -> VideoEditTabFragment.speed == 2f);
        ((RadioGroup) find(pages, VideoEditRotateLayout.class).findViewById(R.id.radio)).check(R.id.rotate_90);
        ((VolumeRangeSeekBar) find(pages, VideoEditVolumeLayout.class).findViewById(R.id.videoseek))
                .rangeListener.onValueChanged(1, 50);

        // The save icon confirms, and the screen finishes.
        cut.getToolbarView().leftIcon.performClick();
        waitFor(cut::isFinishing);
        EditInfo info = ProjectInfo.getEditInfo(1);
        // The engine trims in source seconds, 1 to 5, and plays that at double speed, so the clip
        // fills (5 - 1) / 2 = 2 s of the sequence.
        assertEquals(1f, VideoEditManager.getClipTrimIn(1), 0.001f);
        assertEquals(5f, VideoEditManager.getClipTrimOut(1), 0.001f);
        assertEquals(2f, VideoEditManager.getClipSequenceOut(1) - VideoEditManager.getClipSequenceIn(1), 0.001f);
        // The record keeps the trim divided by the speed: 1 / 2 = 0.5 and 5 / 2 = 2.5.
        assertEquals(0.5f, info.getTrimIn(), 0.001f);
        assertEquals(2.5f, info.getTrimOut(), 0.001f);
        assertEquals(2f, info.getSpeed(), 0f);
        assertTrue(info.isReverse());
        assertEquals(1, info.getRotate()); // the second choice, 90 degrees
        // The volume step 50 is stored as 0.5 in both the record and the engine.
        assertEquals(0.5f, info.getVolume(), 0f);
        assertEquals(0.5f, VideoEditManager.getClipVolume(1), 0f);
    }

    @Test
    public void cutScreenLeftWithoutConfirmLeavesTheClipAsItWas() throws Exception {
        waitFor(() -> VideoEditManager.getClipNumbers() == 3);
        // A copy is taken so that changes to the live record can't alter the baseline; the clip's
        // sequence length is kept as well.
        EditInfo before = ProjectInfo.getEditInfo(0).copy();
        float length = VideoEditManager.getClipSequenceOut(0) - VideoEditManager.getClipSequenceIn(0);
        final VideoEditCutActivity cut = open(VideoEditCutActivity.class, 0,
                activity.findViewById(R.id.button_video_play));
        View pages = cut.findViewById(R.id.tab_container);
        find(pages, RangeSeekBar.class).listener.onValuesChanged(1000, 3000, 1, true);
        find(pages, VideoEditSpeedLayout.class).speedSlider.indexListener.onIndexChanged(3);
        waitFor(() -> VideoEditTabFragment.speed == 2f);
        ((RadioGroup) find(pages, VideoEditRotateLayout.class).findViewById(R.id.radio)).check(R.id.rotate_90);
        ((VolumeRangeSeekBar) find(pages, VideoEditVolumeLayout.class).findViewById(R.id.videoseek))
                .rangeListener.onValueChanged(1, 50);

        // Back instead of confirm: every value below must equal the one taken before the screen
        // opened.
        cut.onBackPressed();
        waitFor(cut::isFinishing);
        EditInfo info = ProjectInfo.getEditInfo(0);
        assertEquals(length, VideoEditManager.getClipSequenceOut(0) - VideoEditManager.getClipSequenceIn(0), 0.001f);
        assertEquals(before.getTrimIn(), info.getTrimIn(), 0f);
        assertEquals(before.getTrimOut(), info.getTrimOut(), 0f);
        assertEquals(before.getSpeed(), info.getSpeed(), 0f);
        assertEquals(before.getRotate(), info.getRotate());
        assertEquals(before.getVolume(), info.getVolume(), 0f);
        assertEquals(before.getVolume(), VideoEditManager.getClipVolume(0), 0f);
    }

    @Test
    public void filterAndTransitionScreensSetTheirChoiceOnTheClip() throws Exception {
        waitFor(() -> VideoEditManager.getClipNumbers() == 3);
        // Row 0 is the first video.
        VideoEditFilterSelectActivity filters = open(VideoEditFilterSelectActivity.class, 0,
                activity.findViewById(R.id.button_video_filter));
        // Entry 2 has the id mono_lut.
        pick(filters, R.id.recyclerView, 2);
        // The choice reaches the record while the screen is still open, before any confirm.
        waitFor(() -> "mono_lut".equals(ProjectInfo.getEditInfo(0).getFilterId()));
        filters.getToolbarView().leftIcon.performClick();
        // Confirm finishes the screen at once, so there is no wait here, and the chosen filter
        // stays on the record.
        assertTrue(filters.isFinishing());
        assertEquals("mono_lut", ProjectInfo.getEditInfo(0).getFilterId());

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.video_edit_list);
        // The transition screen opens from row 0's own transition icon rather than from a button
        // under the list.
        VideoEditTransitionSelectActivity transitions = open(VideoEditTransitionSelectActivity.class, 0,
                list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.transition_icon));
        // Entry 0 is no transition, then the engine's: fade, black, ...
        assertEquals("black", pick(transitions, R.id.filter_list, 2));
        waitFor(() -> "black".equals(ProjectInfo.getEditInfo(0).getTransition()));
        transitions.getToolbarView().leftIcon.performClick();
        assertTrue(transitions.isFinishing());
        assertEquals("black", ProjectInfo.getEditInfo(0).getTransition());
    }

    @Test
    public void filterScreenLeftWithBackPutsTheClipBackToNoFilter() throws Exception {
        waitFor(() -> VideoEditManager.getClipNumbers() == 3);
        VideoEditFilterSelectActivity filters = open(VideoEditFilterSelectActivity.class, 0,
                activity.findViewById(R.id.button_video_filter));
        pick(filters, R.id.recyclerView, 2);
        // While the screen is open, the engine already draws clip 0 with the chosen filter.
        waitFor(() -> "mono_lut".equals(VideoEditManager.getClipFilterName(0)));
        filters.onBackPressed();
        waitFor(filters::isFinishing);
        // After back, both the record and the engine read "no filter" instead of the choice.
        assertEquals("no filter", ProjectInfo.getEditInfo(0).getFilterId());
        assertEquals("no filter", VideoEditManager.getClipFilterName(0));
    }

    @Test
    public void pictureScreenGivesThePhotoANewDurationAndMotionOnConfirmOnly() throws Exception {
        waitFor(() -> VideoEditManager.getClipNumbers() == 3);
        // The photo is clip 2; its sequence length is kept as the baseline.
        float length = VideoEditManager.getClipSequenceOut(2) - VideoEditManager.getClipSequenceIn(2);
        // First pass: set the duration and motion, then back out, after which the length and
        // motion flag must be unchanged.
        VideoPictureEditActivity left = editPicture();
        left.onBackPressed();
        waitFor(left::isFinishing);
        assertEquals(length, VideoEditManager.getClipSequenceOut(2) - VideoEditManager.getClipSequenceIn(2), 0.001f);
        assertFalse(ProjectInfo.getEditInfo(2).isPictureMotion());

        // Second pass: the same changes, now confirmed. The trim and the sequence both span 2.4 s,
        // and motion is on.
        VideoPictureEditActivity picture = editPicture();
        picture.getToolbarView().leftIcon.performClick();
        waitFor(picture::isFinishing);
        assertEquals(2.4f, VideoEditManager.getClipTrimOut(2) - VideoEditManager.getClipTrimIn(2), 0.001f);
        assertEquals(2.4f, VideoEditManager.getClipSequenceOut(2) - VideoEditManager.getClipSequenceIn(2), 0.001f);
        assertTrue(ProjectInfo.getEditInfo(2).isPictureMotion());
    }

    /** Opens the photo's screen, sets 2.4 s (step 20: 0.5 s + 20 * 0.095 s) and motion on it. */
    private VideoPictureEditActivity editPicture() throws Exception {
        // Row 2 is the photo, and the same play button opens the picture screen for it.
        VideoPictureEditActivity picture = open(VideoPictureEditActivity.class, 2,
                activity.findViewById(R.id.button_video_play));
        // The whole window is searched, since both layouts are looked up by type rather than by a
        // container id.
        View pages = picture.getWindow().getDecorView();
        ((VolumeRangeSeekBar) find(pages, VideoPictureDurationLayout.class).findViewById(R.id.videoseek))
                .rangeListener.onValueChanged(1, 20);
        find(pages, VideoPictureMotionLayout.class).findViewById(R.id.motion_layout).performClick();
        // Waits for both changes to reach the engine and the record: motion on, and a trim shorter
        // than 2.5 s.
        waitFor(() -> ProjectInfo.getEditInfo(2).isPictureMotion()
                && VideoEditManager.getClipTrimOut(2) - VideoEditManager.getClipTrimIn(2) < 2.5f);
        return picture;
    }

    /** Taps the picture of an entry of a screen's list of choices and returns the entry's title. */
    private static String pick(Activity screen, int listId, int entry) throws InterruptedException {
        // Waits for the entry to be bound, taps its picture, idles so the choice is applied, then
        // reads the title from the same row.
        final RecyclerView choices = (RecyclerView) screen.findViewById(listId);
        waitFor(() -> choices.findViewHolderForAdapterPosition(entry) != null);
        View item = choices.findViewHolderForAdapterPosition(entry).itemView;
        item.findViewById(R.id.filter_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) item.findViewById(R.id.filter_title)).getText().toString();
    }

    @Test
    public void selectorSwitchesPagesAndBackAsksBeforeLeaving() {
        // The page fragment is found by its tag "edit_selected".
        EditPagerFragment pages = (EditPagerFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("edit_selected");
        // The third option in the title bar's selector moves the pager to index 2.
        activity.getToolbarView().selectorView.findViewById(R.id.selector_dialog_third).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pages.viewPager.getCurrentItem());

        // Back first shows a confirmation dialog rather than finishing.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialogFragment dialog = (AlertDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("alert_dialog");
        // The cancel button is the one labelled "Leave"; pressing confirm keeps the editor open.
        TextView leave = (TextView) dialog.getDialog().findViewById(R.id.alert_cancel);
        assertEquals("Leave", leave.getText().toString());
        dialog.getDialog().findViewById(R.id.alert_confirm).performClick();
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (AlertDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("alert_dialog");
        // A second back shows the dialog again, and pressing "Leave" finishes the editor.
        dialog.getDialog().findViewById(R.id.alert_cancel).performClick();
        assertTrue(activity.isFinishing());
    }
}
