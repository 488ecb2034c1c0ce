/*
 * Exercises the clip tool pages of the video editor against a VideoEditManager scene built from
 * two files in the activity's cache. One is a video given a 2000 ms duration through Robolectric's
 * metadata shadow; the other is a photo. Each test creates a page, drives its control by calling
 * its listener or clicking a view, and reads the result back from VideoEditManager, ProjectInfo,
 * static trim fields or the recorded reports. setUp and tearDown both release the manager and
 * clear SelectedMediaList, since both are reached statically. waitFor pumps the main looper while
 * the speed, duration and motion checks wait for their reports.
 */
package com.yixia.videomaster.widget.videoedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.VideoEditParam;
import com.yixia.videomaster.data.drafts.EditInfo;
import com.yixia.videomaster.data.drafts.ProjectInfo;
import com.yixia.videomaster.data.media.Media;
import com.yixia.videomaster.data.media.SelectedMediaList;
import com.yixia.videomaster.widget.rangesliderView.VolumeRangeSeekBar;
import com.yixia.videomaster.widget.video.controller.surfacecontroller.PlayerPanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.DurationListener;
import unnamed.OnRotateListener;
import unnamed.OnSpeedChangeListener;
import unnamed.PictureMotionListener;
import unnamed.ThumbnailLoader;
import unnamed.TrimListener;
import unnamed.VideoEditTabFragment;

/**
 * The clip tools' pages on a project of a 2 s video (clip 0) and a photo (clip 1): each applies
 * its setting to the clip, and the cut page turns its bar's playback time into clip time.
 */
@RunWith(RobolectricTestRunner.class)
public class ClipToolsTest {
    private Activity activity;
    /**
     * Each listener call is stored as a float array whose layout depends on the test: speed,
     * rotation, trim range or duration.
     */
    private final List<float[]> reports = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Cleared before building as well as after each test, so no scene or media from an earlier
        // test remains.
        VideoEditManager.release();
        SelectedMediaList.clear();
        // Only a few bytes are written; the video's duration comes from the shadowed metadata
        // keyed by its path, not from the file.
        File video = write("clip.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        File photo = write("photo.jpg", new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff});
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        Media clip = new Media();
        clip.setPath(video.getPath());
        clip.setMediaType(1);
        SelectedMediaList.add(clip);
        Media picture = new Media();
        picture.setPath(photo.getPath());
        picture.setMediaType(0);
        SelectedMediaList.add(picture);
        // Scene clips follow the order of the path array, which makes the video clip 0 and the
        // photo clip 1, matching the media list.
        VideoEditManager.createScene(new String[]{video.getPath(), photo.getPath()}, new String[]{""},
                new String[][]{{""}, {""}}, 0);
        // The pages act on the clip at this position; the photo test moves it to 1 first.
        VideoEditParam.setPosition(0);
    }

    @After
    public void tearDown() {
        VideoEditManager.release();
        SelectedMediaList.clear();
    }

    private File write(String name, byte[] content) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return file;
    }

    /**
     * Polls up to 300 times, idling the main looper and sleeping 10 ms each round, about three
     * seconds in all. It then asserts, so a timeout fails the test instead of falling through.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void speedPagePlaysTheClipTwiceAsFast() throws Exception {
        VideoEditSpeedLayout layout = new VideoEditSpeedLayout(activity);
        layout.speedListener = new OnSpeedChangeListener() {
            @Override
            public void onSpeedChanged(float speed) {
                reports.add(new float[]{speed});
            }
        };
        // Slider slots are 1/4, 1/2, 1, 2 and 4.
        layout.speedSlider.indexListener.onIndexChanged(3);
        // The speed report comes through the looper, not during the index call.
        waitFor(() -> !reports.isEmpty());
        assertEquals(2f, reports.get(0)[0], 0f);
        assertEquals("X 2", layout.speedLabel.getText().toString());
        // At speed 2 the 2 s clip spans 1 s of sequence time.
        assertEquals(1f, VideoEditManager.getClipSequenceOut(0) - VideoEditManager.getClipSequenceIn(0), 0.001f);
    }

    @Test
    public void volumeAndRotatePagesSetTheClip() {
        VideoEditVolumeLayout volume = new VideoEditVolumeLayout(activity);
        ((VolumeRangeSeekBar) volume.findViewById(R.id.videoseek)).rangeListener.onValueChanged(1, 50);
        // Slider value 50 becomes volume 0.5 and the label 50%.
        assertEquals(0.5f, VideoEditManager.getClipVolume(0), 0f);
        assertEquals("50%", ((TextView) volume.findViewById(R.id.label)).getText().toString());

        VideoEditRotateLayout rotate = new VideoEditRotateLayout(activity);
        rotate.addListener(new OnRotateListener() {
            @Override
            public void onRotate(int rotation) {
                reports.add(new float[]{rotation});
            }
        });
        // A known rotation is set first, so checking the 90 button is a change and reports 1.
        rotate.selectRotation(0);
        ((RadioGroup) rotate.findViewById(R.id.radio)).check(R.id.rotate_90);
        assertEquals(1f, reports.get(reports.size() - 1)[0], 0f);
    }

    @Test
    public void playerPanelLetsGoOfItsClip() {
        PlayerPanel panel = new PlayerPanel(activity, null);
        // A null source leaves the duration text empty.
        panel.setDataSource(null);
        assertEquals("", ((TextView) panel.findViewById(R.id.simple_player_controller_duration)).getText().toString());
    }

    @Test
    public void cutPageTurnsPlaybackTimeIntoClipTimeBySpeed() {
        VideoEditCutLayout layout = new VideoEditCutLayout(activity);
        layout.frameLoader = new ThumbnailLoader(activity, 16);
        layout.cutListener = new TrimListener() {
            @Override
            public void onTrimChanged(float start, float end, int whichDrag, boolean seek) {
                reports.add(new float[]{start, end, whichDrag});
            }
        };
        // Set directly before the range callback, which scales by it.
        layout.speed = 2f;
        // At speed 2 the bar shows 0.75..2 s of playback, which is 1.5..4 s of the clip.
        new CutRangeListener(layout).onValuesChanged(750, 2000, 1, true);
        // Bar values are playback milliseconds multiplied by the speed: 750 × 2 = 1500 and 2000 ×
        // 2 = 4000. The listener gets the same range in seconds.
        assertEquals(1500, layout.startDelTime);
        assertEquals(4000, layout.endDelTime);
        assertEquals(1.5f, reports.get(0)[0], 0.0001f);
        assertEquals(4f, reports.get(0)[1], 0.0001f);

        layout.setDeleteRange(0.5f, 1.5f);
        // setDeleteRange takes seconds and stores milliseconds without the speed: 0.5 s becomes
        // 500 although speed is still 2.
        assertEquals(500, layout.startDelTime);
        assertEquals(1500, layout.endDelTime);
    }

    @Test
    public void reversingMirrorsTheTrimAndKeepsItInsideTheClip() {
        // 0.2..1.5 s of the 2 s clip: reversed, the 0.5 s cut off the end is cut off the start.
        VideoEditTabFragment.trimStart = 0.2f;
        VideoEditTabFragment.trimEnd = 1.5f;
        VideoEditTabFragment.recalculateTrim();
        // Mirrored in the 2 s clip, the new start is 2 − 1.5 = 0.5 and the new end is 2 − 0.2 =
        // 1.8.
        assertEquals(0.5f, VideoEditTabFragment.trimStart, 0.0001f);
        assertEquals(1.8f, VideoEditTabFragment.trimEnd, 0.0001f);

        // A range reaching past the end starts at 0 once mirrored.
        VideoEditTabFragment.trimStart = 0.5f;
        VideoEditTabFragment.trimEnd = 2.5f;
        VideoEditTabFragment.recalculateTrim();
        // The new start would be 2 − 2.5 = −0.5 and is held at 0; the new end is 2 − 0.5 = 1.5.
        assertEquals(0f, VideoEditTabFragment.trimStart, 0f);
        assertEquals(1.5f, VideoEditTabFragment.trimEnd, 0.0001f);
    }

    @Test
    public void photoTakesANewDurationAndMotion() throws Exception {
        VideoEditParam.setPosition(1);
        // Read before the change, since the new trim out is expected at this value plus 2.4 s.
        float trimIn = VideoEditManager.getClipTrimIn(1);
        VideoPictureDurationLayout duration = new VideoPictureDurationLayout(activity);
        duration.durationListener = new DurationListener() {
            @Override
            public void onDurationChanged(float start, float end, boolean applied) {
                reports.add(new float[]{start, end, applied ? 1 : 0});
            }
        };
        // Step 20 of the slider is 0.5 s + 20 * 0.095 s = 2.4 s; lifting the finger applies it.
        ((VolumeRangeSeekBar) duration.findViewById(R.id.videoseek)).rangeListener.onValueChanged(1, 20);
        // Two reports arrive: first while sliding, flagged not applied, then the applied one.
        waitFor(() -> reports.size() == 2);
        assertEquals(trimIn + 2.4f, reports.get(0)[1], 0.0001f);
        assertEquals(0f, reports.get(0)[2], 0f);
        assertEquals(1f, reports.get(1)[2], 0f);
        assertEquals(trimIn + 2.4f, VideoEditManager.getClipTrimOut(1), 0.0001f);

        VideoPictureMotionLayout motion = new VideoPictureMotionLayout(activity);
        final EditInfo[] applied = new EditInfo[1];
        motion.motionListener = new PictureMotionListener() {
            @Override
            public void onMotionApplied(EditInfo info) {
                applied[0] = info;
            }
        };
        // Choosing motion reports through the listener, hence the wait. Choosing static is checked
        // at once and leaves a start scale of 1.
        motion.findViewById(R.id.motion_layout).performClick();
        waitFor(() -> applied[0] != null);
        assertTrue(ProjectInfo.getEditInfo(1).isPictureMotion());
        motion.findViewById(R.id.static_layout).performClick();
        assertEquals(false, ProjectInfo.getEditInfo(1).isPictureMotion());
        assertEquals(1f, ProjectInfo.getEditInfo(1).getPictureStartScale(), 0f);
    }
}
