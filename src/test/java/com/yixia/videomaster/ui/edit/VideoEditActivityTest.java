package com.yixia.videomaster.ui.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.os.SystemClock;
import android.media.MediaMetadataRetriever;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.TextView;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.App;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.media.Media;
import com.yixia.videomaster.data.media.SelectedMediaList;
import com.yixia.videomaster.data.media.TestMediaStore;
import com.yixia.videomaster.ui.share.ShareActivity;
import com.yixia.videomaster.widget.video.surfaceview.GLVideoView;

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
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import unnamed.AlertDialogFragment;
import unnamed.EditPagerFragment;
import unnamed.MovieEditFragment;

/**
 * The editor opened the way the frame-ratio screen opens it: the picked clips load into the
 * engine, and the title bar's save exports the video and opens the share screen.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoEditActivityTest {

    private VideoEditActivity activity;

    @Before
    public void setUp() throws Exception {
        TestMediaStore.install();
        SelectedMediaList.clear();
        SelectedMediaList.add(media("1", TestMediaStore.addVideo("Camera", "first.mp4", 4000), 1));
        SelectedMediaList.add(media("2", TestMediaStore.addVideo("Camera", "second.mp4", 6000), 1));
        SelectedMediaList.add(media("3", TestMediaStore.addImage("Camera", "third.jpg"), 0));
        for (int i = 0; i < 2; i++) {
            ShadowMediaMetadataRetriever.addMetadata(SelectedMediaList.get(i).getPath(),
                    MediaMetadataRetriever.METADATA_KEY_DURATION, (i + 2) * 2000 + "");
        }
        activity = Robolectric.buildActivity(VideoEditActivity.class,
                VideoEditActivity.newIntent(App.context)).setup().get();
        MovieEditFragment editor = (MovieEditFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.timeline_panel_container);
        GLVideoView videoView = editor.videoView;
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

    private static Media media(String id, String path, int type) {
        Media media = new Media();
        media.setId(id);
        media.setPath(path);
        media.setMediaType(type);
        return media;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Taps view as a user would: the clip list ignores a second tap within half a second. */
    private static void tap(View view) throws InterruptedException {
        Thread.sleep(600);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the clip list's rows show these paths, the last row being the add button. */
    private void assertRows(String... names) throws InterruptedException {
        final List<String> expected = new ArrayList<>(Arrays.asList(names));
        expected.add("add");
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.video_edit_list);
        final List<String> shown = new ArrayList<>();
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
        float x = at[0] - origin[0] + picture.getWidth() / 2f;
        float y = at[1] - origin[1] + picture.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 1; i <= 20; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_MOVE, x + dx * i / 20, y, 0));
            if (i < 20) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            StringBuilder b = new StringBuilder("DBG step " + i + " lr " + list.isLayoutRequested());
            for (int k = 0; k < list.getChildCount(); k++) b.append(" ").append(list.getChildAt(k).getLeft()).append("/").append(list.getChildAt(k).getRight()).append("@").append(list.getChildAdapterPosition(list.getChildAt(k)));
            System.out.println(b);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, x + dx, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private List<String> clips() {
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < VideoEditManager.getClipNumbers(); i++) {
            paths.add(VideoEditManager.getClipFilePath(i));
        }
        return paths;
    }

    @Test
    public void picksLoadAndSavingExportsToTheShareScreen() throws Exception {
        String second = SelectedMediaList.get(1).getPath();
        for (int i = 0; i < 40 && !second.equals(VideoEditManager.getClipFilePath(1)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, VideoEditManager.getClipNumbers());
        assertEquals(second, VideoEditManager.getClipFilePath(1));

        activity.getToolbarView().leftIcon.performClick();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(activity.draftName, next.getStringExtra("md5"));
    }

    @Test
    public void clipsShowInOrderAndAreMovedDuplicatedAndDeleted() throws Exception {
        final String[] paths = new String[3];
        for (int i = 0; i < 3; i++) {
            paths[i] = SelectedMediaList.get(i).getPath();
        }
        waitFor(() -> VideoEditManager.getClipNumbers() == 3);
        assertRows(paths);
        assertEquals(Arrays.asList(paths), clips());

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.video_edit_list);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        View third = list.findViewHolderForAdapterPosition(2).itemView;
        drag(list, 2, first.getLeft() - third.getLeft() - 10);
        for (Object o : ((unnamed.VideoEditAdapter) list.getAdapter()).videoList) System.out.println("DBG row " + ((com.yixia.videomaster.data.VideoEditData) o).name);
        Thread.sleep(500); shadowOf(Looper.getMainLooper()).idle();
        System.out.println("DBG clips " + clips());
        waitFor(() -> paths[2].equals(VideoEditManager.getClipFilePath(0)));
        assertRows(paths[2], paths[0], paths[1]);
        assertEquals(Arrays.asList(paths[2], paths[0], paths[1]), clips());

        tap(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_icon));
        tap(activity.findViewById(R.id.button_video_copy));
        assertRows(paths[2], paths[0], paths[0], paths[1]);
        assertEquals(Arrays.asList(paths[2], paths[0], paths[0], paths[1]), clips());

        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_icon));
        tap(activity.findViewById(R.id.button_video_delete));
        assertRows(paths[0], paths[0], paths[1]);
        assertEquals(Arrays.asList(paths[0], paths[0], paths[1]), clips());
        assertEquals(3, SelectedMediaList.list().size());
    }

    @Test
    public void selectorSwitchesPagesAndBackAsksBeforeLeaving() {
        EditPagerFragment pages = (EditPagerFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("edit_selected");
        activity.getToolbarView().selectorListener.onSelected(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pages.viewPager.getCurrentItem());

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialogFragment dialog = (AlertDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("alert_dialog");
        TextView leave = (TextView) dialog.getDialog().findViewById(R.id.alert_cancel);
        assertEquals("Leave", leave.getText().toString());
        dialog.getDialog().findViewById(R.id.alert_confirm).performClick();
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (AlertDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("alert_dialog");
        dialog.getDialog().findViewById(R.id.alert_cancel).performClick();
        assertTrue(activity.isFinishing());
    }
}
