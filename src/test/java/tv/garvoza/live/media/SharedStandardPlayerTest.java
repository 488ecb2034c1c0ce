/*
 * Runs SharedStandardPlayer and SharedLivePlayer through start, pause, resume, stop and destroy on
 * a file URI in the cache directory. Event codes from the delegate go into a list that can be read
 * while callbacks arrive, and the first test polls until two codes are in. Another test checks
 * that the listener of the audio focus request made on start is the one abandoned on stop. Each
 * test ends with onDestroy, after which the no-argument getSharedInstance is shown to return null.
 */
package tv.garvoza.live.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioManager;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The shared player plays a URL over the native player stand-in and reports its state.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedStandardPlayerTest {

    @Test
    public void playsUrlAndReportsItsState() throws Exception {
        // The two-argument getSharedInstance creates or returns the shared player, and the
        // no-argument form checked at the end returns null once it is destroyed.
        SharedStandardPlayer player = SharedStandardPlayer.getSharedInstance(RuntimeEnvironment.getApplication(), true);
        // CopyOnWriteArrayList lets callbacks add codes while the polling loop on the test thread
        // reads the size.
        final List<Integer> events = new CopyOnWriteArrayList<>();
        player.setDelegate(new StandardPlayer.StandardPlayerDelegate() {
            @Override public void onEventCallback(int nReason, String pUserData) { events.add(nReason); }
            @Override public void onNetStatisticsCallback(int chatRoomId, String uid) { }
            @Override public void onLogCallback(int level, String pUserData) { }
            @Override public void onPlayerAudioDataCallback(byte[] data, int length) { }
            @Override public void onPlayerAudioInfoCallback(int samplerate, int channel) { }
        });
        // Only the file's URI is passed to the player, and the test itself never writes the file.
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "work.mp4");

        player.startPlay(video.toURI().toString());
        // Polls up to 100 times every 10 ms, about one second, and stops as soon as two event
        // codes have arrived.
        for (int i = 0; i < 100 && events.size() < 2; i++) {
            Thread.sleep(10);
        }
        assertTrue(player.isStart());
        // Starting reports codes 0 and then 1, and getCurrentEventId returns the latest one, 1.
        assertEquals(Arrays.asList(0, 1), events);
        assertEquals(1, player.getCurrentEventId());

        // pausePlay and resumePlay return 0 here, and isPause follows each call.
        assertEquals(0, player.pausePlay());
        assertTrue(player.isPause());
        assertEquals(0, player.resumePlay());
        assertFalse(player.isPause());
        // no picture is decoded, so there is none to capture
        assertFalse(player.capturePicture(new File(video.getParent(), "shot.jpg").getPath()));

        // Code 2 is checked right after stopPlay without polling, so it must be delivered before
        // stopPlay returns.
        player.stopPlay();
        assertFalse(player.isStart());
        assertEquals(Arrays.asList(0, 1, 2), events);

        player.onDestroy();
        assertNull(SharedStandardPlayer.getSharedInstance());
    }

    @Test
    public void stoppingGivesTheAudioFocusBack() {
        SharedStandardPlayer player = SharedStandardPlayer.getSharedInstance(RuntimeEnvironment.getApplication(), true);
        player.startPlay(new File(RuntimeEnvironment.getApplication().getCacheDir(), "work.mp4").toURI().toString());
        ShadowAudioManager audio = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AudioManager.class));
        // The listener from the last focus request is kept so the later abandon can be matched
        // against it by identity.
        AudioManager.OnAudioFocusChangeListener held = audio.getLastAudioFocusRequest().listener;

        player.stopPlay();
        // assertSame requires the very listener object that was requested, not an equal one.
        assertSame(held, audio.getLastAbandonedAudioFocusListener());
        player.onDestroy();
    }

    @Test
    public void sharedLivePlayerPlaysUrl() {
        // The live player goes through the same lifecycle without a delegate, and isStart is
        // checked right after startPlay without waiting.
        SharedLivePlayer player = SharedLivePlayer.getSharedInstance(RuntimeEnvironment.getApplication(), true);
        player.startPlay(new File(RuntimeEnvironment.getApplication().getCacheDir(), "live.mp4").toURI().toString());
        assertTrue(player.isStart());

        player.stopPlay();
        assertFalse(player.isStart());
        player.onDestroy();
        assertNull(SharedLivePlayer.getSharedInstance());
    }
}
