/*
 * Checks the region step against the video engine's static manager. Two selected media are seeded
 * and the activity is built. Its GL view is given a surface and a 720 by 720 size, and the engine
 * is polled until it holds both clips. Clicks on the frame items are then checked against
 * ProjectInfo's frame ratio, and the left toolbar icon against the next started activity. The
 * engine's state is held behind static calls, so setUp and tearDown clear it around the test.
 */
package com.yixia.videomaster.ui.region;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.Surface;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.App;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.drafts.ProjectInfo;
import com.yixia.videomaster.data.media.Media;
import com.yixia.videomaster.data.media.SelectedMediaList;
import com.yixia.videomaster.data.media.TestMediaStore;
import com.yixia.videomaster.ui.edit.VideoEditActivity;
import com.yixia.videomaster.widget.video.surfaceview.GLVideoView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The region step: its preview plays the picked clips, the frame chosen on the template page
 * becomes the project's output frame, and confirming goes on to the editor with the same clips.
 */
@RunWith(RobolectricTestRunner.class)
public class RegionActivityTest {

    /** The engine is one per process: a scene left by an earlier test is dropped first. */
    @Before
    public void setUp() {
        VideoEditManager.release();
    }

    /**
     * Runs after each test on the shared engine: first the render bound to the view's surface is
     * destroyed, then the manager is reset.
     */
    @After
    public void tearDown() {
        VideoEditManager.renderDestroy();
        VideoEditManager.reset();
    }

    /**
     * Builds a Media with only its id, path and type set; the test passes 0 for the picture and 1
     * for the video.
     */
    private static Media media(String id, String path, int type) {
        Media media = new Media();
        media.setId(id);
        media.setPath(path);
        media.setMediaType(type);
        return media;
    }

    @Test
    public void previewsTheClipsKeepsTheFrameAndConfirmOpensTheEditor() throws Exception {
        TestMediaStore.install();
        Media picture = media("1", TestMediaStore.addImage("Camera", "a.jpg"), 0);
        Media video = media("2", TestMediaStore.addVideo("Camera", "b.mp4", 5000), 1);
        // The static selection list is cleared first so that it holds exactly these two items, and
        // the order they are added in is the order asserted at the end.
        SelectedMediaList.clear();
        SelectedMediaList.add(picture);
        SelectedMediaList.add(video);
        ProjectInfo.setVideoOutputRatio(1.0F);

        RegionActivity activity = Robolectric.buildActivity(RegionActivity.class,
                RegionActivity.createIntent(App.context)).setup().get();
        GLVideoView videoView = (GLVideoView) activity.findViewById(R.id.layout_video_view);
        // The view is given a surface over a texture with name 0 and a square size, as a real
        // layout would give it. The engine is then polled up to 40 times at 50 ms each, about two
        // seconds, until it reports two clips.
        videoView.onSurfaceReady(new Surface(new SurfaceTexture(0)));
        videoView.onSizeChanged(720, 720);
        for (int i = 0; i < 40 && VideoEditManager.getClipNumbers() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(2, VideoEditManager.getClipNumbers());
        // Index 1 is the second selected item, so finding the video's path there shows that the
        // clips keep the selection order.
        assertEquals(video.getPath(), VideoEditManager.getClipFilePath(1));

        activity.findViewById(R.id.list_item_wide).performClick();
        // The comparison uses zero tolerance, so the stored ratio must equal the float expressions
        // 16/9f and 9/16f exactly.
        assertEquals(16 / 9f, ProjectInfo.getFrameRatio(), 0f);
        activity.findViewById(R.id.list_item_portrait).performClick();
        assertEquals(9 / 16f, ProjectInfo.getFrameRatio(), 0f);

        activity.findViewById(R.id.toolbar_left_icon).performClick();
        assertEquals(VideoEditActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // Confirming must leave the selection untouched; the lists are compared for equality in
        // the same order.
        assertEquals(Arrays.asList(picture, video), SelectedMediaList.list());
    }
}
