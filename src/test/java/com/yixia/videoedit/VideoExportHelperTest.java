/*
 * Exercises VideoExportHelper from a scene built in VideoEditManager to a finished or cancelled
 * export. setUp writes a small video and picture into the activity cache and gives the video a
 * 4000 ms duration through the shadow retriever. It also empties VideoEditManager and the three
 * static overlay stores, so no scene or mark carries over between tests. Each export test hands
 * the helper a Callback, starts the export and lets waitFor pump the main looper until the
 * callback reports an end. The last test drives ExportProgressHandler directly with hand-built
 * messages.
 */
package com.yixia.videoedit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.Message;

import com.yixia.videomaster.data.sticker.MovieSubtitleMark;
import com.yixia.videomaster.data.sticker.StaticStickerMark;
import com.yixia.videomaster.data.sticker.StickerSubtitleMark;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.ClipManager;
import unnamed.SubtitleTimeline;
import unnamed.VideoTimeline;

/**
 * An edit built through VideoEditManager is exported by VideoExportHelper over the engine
 * stand-in, with the subtitles and stickers placed on the editor's timelines; the export reports
 * to its ExportCallback on the main thread, and a cancel stops it.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoExportHelperTest {

    private Activity activity;
    private File video;
    private File picture;
    private File output;
    /**
     * JUnit makes a new test instance for each test, so each test gets a fresh Callback with empty
     * progress and no end recorded.
     */
    private final Callback callback = new Callback();

    /** Records what the export reports, and that it comes on the main thread. */
    static class Callback implements ExportCallback {
        final List<Integer> progress = new CopyOnWriteArrayList<>();
        String finished;
        boolean cancelled;
        boolean offMainThread;

        @Override public void onFinished(String path) { check(); finished = path; }
        @Override public void onProgress(int value) { check(); progress.add(value); }
        @Override public void onCancel() { check(); cancelled = true; }

        private void check() {
            // OR-assignment keeps the flag set once any one call arrives off the main thread, even
            // if later calls come on it.
            offMainThread |= Looper.myLooper() != Looper.getMainLooper();
        }

        boolean ended() {
            // Both ends count, a finish with a non-null path or a cancel, so waitFor stops on
            // either.
            return finished != null || cancelled;
        }
    }

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        video = write("clip.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        picture = write("photo.jpg", new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff});
        output = new File(activity.getCacheDir(), "export.mp4");
        // The shadow retriever answers 4000 ms for this path, the 4 s that the trim in the first
        // test cuts down to 2 s.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        // Releasing here as well as in tearDown clears anything a test from another class left in
        // the static manager.
        VideoEditManager.release();
        clearTimelines();
    }

    @After
    public void tearDown() {
        VideoEditManager.release();
        clearTimelines();
    }

    private static void clearTimelines() {
        SubtitleTimeline.clearAll();
        ClipManager.clearClips();
        VideoTimeline.clearAll();
    }

    private File write(String name, byte[] content) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return file;
    }

    private void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Up to 300 rounds of idling and 10 ms sleeps, about three seconds. The idle after the
        // loop delivers anything posted during the last sleep.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Runs even when the loop timed out, so the asserts that follow see every message posted
        // so far.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void exportsTheEditedClipsToAFile() throws Exception {
        // The video and the picture as two clips. The nested array has one row per clip.
        assertTrue(VideoEditManager.createScene(new String[]{video.getPath(), picture.getPath()},
                new String[]{""}, new String[][]{{""}, {""}}, 0));
        assertEquals(2, VideoEditManager.getClipNumbers());
        // Keeps 1.0 to 3.0 s of the 4 s video, so the first clip lasts 2 s in the sequence.
        assertTrue(VideoEditManager.trimClip(0, 1.0f, 3.0f, null));
        assertTrue(VideoEditManager.changeFilter(1, "warm", "{}", null));
        assertEquals(1.0f, VideoEditManager.getClipTrimIn(0), 0f);
        assertEquals(3.0f, VideoEditManager.getClipTrimOut(0), 0f);
        assertEquals("warm", VideoEditManager.getClipFilterName(1));
        // 2 s of the video, then the picture's 3 s
        assertEquals(2.0f, VideoEditManager.getClipSequenceIn(1), 0.001f);
        assertEquals(5.0f, VideoEditManager.getSequenceDuration(), 0.001f);

        VideoExportHelper.getInstance().setExportCallback(callback);
        VideoExportHelper.getInstance().export(activity, output.getPath(), 720, 720);
        waitFor(callback::ended);

        assertEquals(output.getPath(), callback.finished);
        assertFalse(callback.cancelled);
        assertFalse(callback.offMainThread);
        assertFalse(callback.progress.isEmpty());
        // The finished file is expected to hold exactly the source video's bytes.
        assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(output.toPath()));
    }

    @Test
    public void exportRendersTheSubtitlesAndStickersPlacedInTheEditor() throws Exception {
        assertTrue(VideoEditManager.createScene(new String[]{video.getPath()}, new String[]{""}, new String[][]{{""}}, 0));
        // The three overlays go to three separate static stores: the subtitle to SubtitleTimeline,
        // the movie subtitle to ClipManager and the sticker to VideoTimeline. clearTimelines
        // empties all three between tests.
        StickerSubtitleMark subtitle = new StickerSubtitleMark();
        subtitle.setId("subtitle");
        subtitle.setEnd(20);
        subtitle.setText("Hi");
        subtitle.setFontColor("#ffffff");
        SubtitleTimeline.updateMark(subtitle);
        MovieSubtitleMark movie = new MovieSubtitleMark();
        movie.setId("movie");
        movie.setEnd(20);
        movie.setText("The end");
        movie.setFontColor("#ff0000");
        ClipManager.replaceMark(movie);
        StaticStickerMark sticker = new StaticStickerMark();
        sticker.setId("sticker");
        sticker.setEnd(20);
        sticker.setStickerPath(picture.getPath());
        VideoTimeline.updateMark(sticker);

        VideoExportHelper helper = VideoExportHelper.getInstance();
        helper.setExportCallback(callback);
        helper.export(activity, output.getPath(), 720, 720);
        waitFor(callback::ended);

        // each overlay became one caption of the engine
        assertEquals(output.getPath(), callback.finished);
        // Each id array is expected to hold exactly one id, one per overlay of its kind, and each
        // id to be zero or more.
        assertEquals(1, helper.mStickerSubIds.length);
        assertTrue(helper.mStickerSubIds[0] >= 0);
        assertEquals(1, helper.mMovieSubIds.length);
        assertTrue(helper.mMovieSubIds[0] >= 0);
        assertEquals(1, helper.mStaticStickerIds.length);
        assertTrue(helper.mStaticStickerIds[0] >= 0);
    }

    @Test
    public void cancelStopsTheExportAndRemovesItsFile() throws Exception {
        assertTrue(VideoEditManager.createScene(new String[]{video.getPath()}, new String[]{""}, new String[][]{{""}}, 0));
        VideoExportHelper.getInstance().setExportCallback(callback);
        VideoExportHelper.getInstance().export(activity, output.getPath(), 720, 720);
        // Cancelling only after the first progress value makes sure the export is already running
        // when the cancel comes.
        waitFor(() -> !callback.progress.isEmpty());

        VideoExportHelper.getInstance().cancel();
        waitFor(callback::ended);

        assertTrue(callback.cancelled);
        assertNull(callback.finished);
        // No 100 among the progress values, so the cancel landed before the export completed.
        assertFalse(callback.progress.contains(100));
        assertFalse(output.exists());
    }

    @Test
    public void progressHandlerDeliversUntilTheLastEventOnly() {
        // Bound to the main looper, so the messages below are only handled when the test idles it.
        VideoExportHelper.ExportProgressHandler handler = new VideoExportHelper.ExportProgressHandler(Looper.getMainLooper());
        handler.init(activity, output.getPath());
        handler.setExportCallback(callback);
        // what: 0 progress (arg1), 1 completed, 2 cancelled
        handler.sendMessage(Message.obtain(handler, 0, 40, 0));
        // The completed message ends delivery: the 60 sent after it is dropped and the callback is
        // cleared, so progress holds only 40.
        handler.sendMessage(Message.obtain(handler, 1));
        handler.sendMessage(Message.obtain(handler, 0, 60, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(40), callback.progress);
        assertEquals(output.getPath(), callback.finished);

        // the callback was cleared with the final event: a later cancel reaches no one
        handler.sendMessage(Message.obtain(handler, 2));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(callback.cancelled);

        Callback other = new Callback();
        // A callback set after the end receives events again. Here the cancel arrives, and the
        // progress message sent after it is dropped, just as after completion.
        handler.setExportCallback(other);
        handler.sendMessage(Message.obtain(handler, 2));
        handler.sendMessage(Message.obtain(handler, 0, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(other.cancelled);
        assertTrue(other.progress.isEmpty());
    }
}
