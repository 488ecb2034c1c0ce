/*
 * Registers a 5000 ms video for a path with ShadowMediaPlayer and opens VideoPreviewActivity for a
 * Media item with that path. It then checks that the texture VideoView plays with that duration,
 * and that the control panel's play/pause button pauses it.
 */
package com.yixia.videomaster.ui.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.yixia.videomaster.R;
import com.yixia.videomaster.data.media.Media;
import com.yixia.videomaster.widget.video.textureview.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoPreviewActivityTest {

    @Test
    public void opensTheGivenVideoAndPlaysIt() {
        String path = "/sdcard/DCIM/Camera/clip.mp4";
        // The shadow player needs this info before it can prepare the path. The zero preparation
        // delay lets preparing finish once the looper runs.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
        Media media = new Media();
        media.setPath(path);
        Intent intent = VideoPreviewActivity.createIntent(RuntimeEnvironment.getApplication(), media);

        VideoPreviewActivity activity = Robolectric.buildActivity(VideoPreviewActivity.class, intent).setup().get();
        // Running the posted main-looper work lets preparation and the start of playback happen
        // before the player is checked.
        shadowOf(Looper.getMainLooper()).idle();

        VideoView videoView = (VideoView) activity.findViewById(R.id.video_view);
        assertTrue(videoView.isPlaying());
        assertEquals(5000, videoView.getDuration());

        // the panel's play/pause button pauses the preview
        activity.findViewById(R.id.mediacontroller_play_pause).performClick();
        assertFalse(videoView.isPlaying());
    }
}
