package com.yixia.videomaster.ui.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.Surface;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        SelectedMediaList.add(video("1", TestMediaStore.addVideo("Camera", "first.mp4", 4000)));
        SelectedMediaList.add(video("2", TestMediaStore.addVideo("Camera", "second.mp4", 6000)));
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

    private static Media video(String id, String path) {
        Media media = new Media();
        media.setId(id);
        media.setPath(path);
        media.setMediaType(1);
        return media;
    }

    @Test
    public void picksLoadAndSavingExportsToTheShareScreen() throws Exception {
        String second = SelectedMediaList.get(1).getPath();
        for (int i = 0; i < 40 && !second.equals(VideoEditManager.getClipFilePath(1)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, VideoEditManager.getClipNumbers());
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
