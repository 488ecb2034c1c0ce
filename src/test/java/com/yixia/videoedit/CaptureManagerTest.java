/*
 * Tests CaptureManager's recording and its shared fifteen-minute limit under Robolectric, with a
 * back camera registered on the camera shadow. setUp removes the capture folder, initialises the
 * engine of the shared singleton on a GLSurfaceView, and logs each listener callback as a string
 * in events. Tests advance the main looper's clock to let recording time pass, then wait for the
 * stop that runs on the io scheduler to report back. Clips are found in getMediaList by path.
 * tearDown deletes every clip and frees the engine, since the singleton outlives each test.
 */
package com.yixia.videoedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Looper;

import com.yixia.videomaster.data.camera.CaptureClip;
import com.yixia.videomaster.data.camera.FilterData;
import com.yixia.videomaster.data.exception.RecordingTimeTooShortException;
import com.yixia.videomaster.data.media.Media;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.AssetCopier;
import unnamed.StoragePaths;

/**
 * CaptureManager records a clip over the engine stand-in, the camera and microphone being
 * Robolectric's, and hands it back.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureManagerTest {

    /**
     * The callbacks in call order. Tests compare the whole list with List.of, so any extra or
     * missing callback fails them.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private CaptureManager manager;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera 0 is registered as back-facing before the engine is initialised.
        ShadowCamera.addCameraInfo(0, info);
        // as on a fresh install, where the program has to make the capture folder
        StoragePaths.deleteRecursively(new File(AssetCopier.getCaptureDir()));
        // The singleton is reused across tests, so any clips left by one test would affect the
        // next unless tearDown deletes them.
        manager = CaptureManager.getInstance();
        manager.initEngine(720, 720, activity, 0, new GLSurfaceView(activity));
        manager.setRecordingListener(new CaptureManager.RecordingListener() {
            @Override public void onRecordingStarted() { events.add("started"); }
            @Override public void onRecordingBeStopped() { events.add("beStopped"); }
            @Override public void onRecordingTaskBeCancel() { events.add("taskCancel"); }
            @Override public void onRecordingCancel() { events.add("cancel"); }
            @Override public void onRecordingStopped() { events.add("stopped"); }
            @Override public void onStopRecordingFailed() { events.add("failed"); }
            @Override public void onReset() { events.add("reset"); }
        });
    }

    @After
    public void tearDown() throws InterruptedException {
        // The clips are kept by the capture singleton, which all tests share; they are deleted on
        // the io thread.
        manager.deleteAllClips();
        // Waits up to about 5 s for the io thread to empty the media list, then idles the looper
        // so the main-thread callbacks run before freeAll.
        for (int i = 0; i < 500 && !manager.getMediaList().isEmpty(); i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        manager.freeAll();
    }

    /** The stop runs on the io scheduler and reports back on the main looper. */
    private void waitForStop() throws InterruptedException {
        // Gives the stop up to about 2 s, idling the main looper each time so its report back can
        // be delivered.
        for (int i = 0; i < 200 && !events.contains("stopped"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Media find(String path) {
        for (Media media : manager.getMediaList()) {
            if (media.getPath().equals(path)) {
                return media;
            }
        }
        return null;
    }

    @Test
    public void recordsAClipAndHandsItBack() throws Exception {
        CaptureClip clip = manager.startRecording(0, new FilterData());
        assertNotNull(clip);
        assertEquals(List.of("started"), events);
        // Advancing 1200 ms of looper time gets past the one-second minimum a stop requires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        // the capture timer ticks every 10 ms of real time and keeps the clip's length
        Thread.sleep(50);

        manager.stopRecording();
        waitForStop();

        assertEquals(List.of("started", "stopped"), events);
        assertTrue(new File(clip.getPath()).length() > 0);
        Media media = find(clip.getPath());
        assertNotNull(media);
        // The clip's recorded length must cover at least the 1000 ms that passed.
        assertTrue(media.getDuration() >= 1000);
    }

    @Test
    public void aStopWithinTheFirstSecondIsRefusedAndRecordingGoesOn() throws Exception {
        CaptureClip clip = manager.startRecording(1, new FilterData());
        try {
            // A stop at zero elapsed time throws, and the recording keeps going.
            manager.stopRecording();
            fail();
        } catch (RecordingTimeTooShortException expected) {
            // still recording
        }
        // exactly one second is long enough
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        manager.stopRecording();
        waitForStop();
        assertEquals(List.of("started", "stopped"), events);
        assertNotNull(find(clip.getPath()));
    }

    @Test
    public void theFifteenMinutesAreSharedByTheClipsAndDeletingOneGivesItsTimeBack() throws Exception {
        manager.startRecording(0, new FilterData());
        // One minute is used by the first clip, leaving 14 of the 15 minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        Thread.sleep(50);
        manager.stopRecording();
        waitForStop();

        // the second clip is stopped by the timer when the 14 minutes left are used up
        CaptureClip second = manager.startRecording(1, new FilterData());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14));
        // The timer's own stop is reported as beStopped rather than stopped, after waiting up to
        // about 2 s for it.
        for (int i = 0; i < 200 && !events.contains("beStopped"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of("started", "stopped", "started", "beStopped"), events);
        assertEquals(2, manager.getMediaList().size());
        assertTrue(find(second.getPath()).getDuration() >= 14 * 60 * 1000);
        // With 1 plus 14 minutes recorded, no time is left to start another clip.
        assertFalse(manager.canRecordable());

        // Deleting a clip frees its recorded time, so recording becomes possible again.
        manager.deleteClip();
        assertEquals(1, manager.getMediaList().size());
        assertTrue(manager.canRecordable());
    }
}
