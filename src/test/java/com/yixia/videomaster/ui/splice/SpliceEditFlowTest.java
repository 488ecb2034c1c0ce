/*
 * Walks the splice flow under Robolectric. setUp adds three album videos to TestMediaStore, opens
 * SpliceTemplateActivity, taps its sixth template and builds SpliceEditActivity from the intent
 * that the tap starts. fill takes one cell through a tap, ImportVideoActivity and
 * SplicePreProcessingActivity. It passes each result back by hand with receiveResult, because
 * Robolectric only records started activities. loadPreview gives the editor's GLVideoView a
 * surface and a size so the preview loads its clips. waitUntil advances the main looper until
 * asynchronous work has landed. The tests share the controller and editor fields, which setUp
 * rebuilds before each test, and they use VideoEditManager's global scene.
 */
package com.yixia.videomaster.ui.splice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.App;
import com.yixia.videomaster.AppStartTest;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.api.music.MusicResultData;
import com.yixia.videomaster.data.drafts.Draft;
import com.yixia.videomaster.data.drafts.DraftRepository;
import com.yixia.videomaster.data.drafts.ProjectInfo;
import com.yixia.videomaster.data.drafts.Splice;
import com.yixia.videomaster.data.media.Media;
import com.yixia.videomaster.data.media.Span;
import com.yixia.videomaster.data.media.TestMediaStore;
import com.yixia.videomaster.data.music.MusicSystemDataSource;
import com.yixia.videomaster.data.splice.RelativelyRect;
import com.yixia.videomaster.data.splice.SpliceFrame;
import com.yixia.videomaster.data.splice.TenSecsTimelineFrameList;
import com.yixia.videomaster.ui.albums.ImportVideoActivity;
import com.yixia.videomaster.ui.dubbing.SpliceMusicSelectActivity;
import com.yixia.videomaster.ui.share.ShareActivity;
import com.yixia.videomaster.widget.splice.SpliceView;
import com.yixia.videomaster.widget.video.surfaceview.GLVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import unnamed.MediaAdapter;
import unnamed.MediaListFragment;
import unnamed.ResultSubscriber;
import unnamed.MovieEditFragment;
import unnamed.SpliceFragment;
import unnamed.TimelineFrame;

/**
 * A template chosen on the template pages opens the splice editor on it; each cell takes a video
 * picked in the albums and pre-processed to the cell's size; with every cell filled the editor
 * plays, takes music and exports to the share step.
 */
@RunWith(RobolectricTestRunner.class)
public class SpliceEditFlowTest {

    /**
     * Built in setUp. controller drives the lifecycle steps in loadPreview, and editor is the
     * activity the tests click on and inspect.
     */
    private ActivityController<SpliceEditActivity> controller;
    private SpliceEditActivity editor;

    @Before
    public void setUp() throws Exception {
        TestMediaStore.install();
        for (String name : new String[]{"beach.mp4", "city.mp4", "park.mp4"}) {
            // Each video's bytes end in its own name, so a copy shows which video it came from.
            try (FileOutputStream out = new FileOutputStream(TestMediaStore.addVideo("Camera", name, 12000), true)) {
                out.write(name.getBytes("UTF-8"));
            }
        }
        SpliceTemplateActivity templates = Robolectric.buildActivity(SpliceTemplateActivity.class,
                SpliceTemplateActivity.createIntent(App.context)).setup().get();
        ViewPager pager = (ViewPager) templates.findViewById(R.id.pager);
        RecyclerView grid = (RecyclerView) ((ViewGroup) pager.getChildAt(0)).findViewById(R.id.template_recycler);
        // Measured and laid out by hand so the view holders get bound;
        // findViewHolderForAdapterPosition returns null for positions that are not bound.
        layout(grid, 960, 1600);
        // The sixth square template: two cells side by side.
        grid.findViewHolderForAdapterPosition(5).itemView.performClick();
        // Robolectric records the started activity instead of launching it, so the test takes the
        // intent and builds the editor from it.
        Intent editIntent = shadowOf(templates).getNextStartedActivityForResult().intent;
        assertEquals(SpliceEditActivity.class.getName(), editIntent.getComponent().getClassName());
        SpliceFrame frame = editIntent.getParcelableExtra("splice_frame");
        // Starts from a two-rect frame and an empty splice list in ProjectInfo; the later size and
        // count checks build on this.
        assertEquals(2, frame.getRects().size());
        assertEquals(0, ProjectInfo.getSpliceArray().size());

        controller = Robolectric.buildActivity(SpliceEditActivity.class, editIntent).setup();
        editor = controller.get();
        SpliceView spliceView = (SpliceView) editor.findViewById(R.id.splice_view);
        // Laid out at 400x400 and drawn once, which fixes the space that fill taps in. At y 200, x
        // 100 lands in the left cell and x 300 in the right cell of the two side-by-side cells.
        layout(spliceView, 400, 400);
        spliceView.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void thumbnailStripOfTwoClipsShowsEachFromItsOwnStart() throws Exception {
        String[] paths = {TestMediaStore.addVideo("Camera", "one.mp4", 4000),
                TestMediaStore.addVideo("Camera", "two.mp4", 4000)};
        for (String path : paths) {
            // Both clips get a 4000 ms duration in the retriever shadow before the scene is
            // created from them.
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        }
        VideoEditManager.release();
        VideoEditManager.createScene(paths, new String[]{""}, new String[][]{{""}, {""}}, 0);
        List<Long> secondClipTimes = new ArrayList<>();
        // Keeps only the second clip's frames from the timeline list built at scale 1f, with their
        // times in microseconds.
        for (TimelineFrame frame : TenSecsTimelineFrameList.list(1f)) {
            if (paths[1].equals(frame.path)) {
                secondClipTimes.add(frame.timeUs);
            }
        }
        // Released before the checks, so a failed check leaves no scene behind for other tests.
        VideoEditManager.release();
        assertFalse(secondClipTimes.isEmpty());
        // The second clip's first frame must be at 0 µs, its own start, not 4 000 000 µs, where it
        // begins in the sequence. No frame may fall past its 4000 ms (4 000 000 µs) length.
        assertEquals(0L, (long) secondClipTimes.get(0));
        assertTrue(secondClipTimes.get(secondClipTimes.size() - 1) <= 4000000L);
    }

    @Test
    public void eachCellKeepsItsOwnVideoAndNextExportsThemToShare() throws Exception {
        // The cells are laid out in the screen's container, below the title bar, not inside it.
        SpliceView spliceView = (SpliceView) editor.findViewById(R.id.splice_view);
        View titleBar = editor.getToolbarView();
        // Climbs the parent chain from the splice view to the root, and no ancestor may be the
        // toolbar view.
        for (View v = spliceView; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            assertTrue(v != titleBar);
        }
        // The right view is 'Next'; it stays hidden while any cell has no video.
        assertEquals(View.GONE, editor.getRightView().getVisibility());
        AppStartTest.screenshot(editor, "splice_editor");

        fill(0, 100, "beach.mp4");
        assertEquals(View.GONE, editor.getRightView().getVisibility());
        // After the first fill, rect 0 reports isEmpty and rect 1 does not.
        assertTrue(spliceView.frame.getRects().get(0).isEmpty());
        assertFalse(spliceView.frame.getRects().get(1).isEmpty());
        Splice splice = ProjectInfo.getSpliceArray().get(0);
        RelativelyRect rect = spliceView.frame.getRects().get(0);
        // The stored splice must carry its cell rect's export size, which is the size that
        // pre-processing exports at.
        assertEquals(rect.getExportWidth(), splice.getExportWidth());
        assertEquals(rect.getExportHeight(), splice.getExportHeight());
        assertEquals(1, ProjectInfo.getSpliceArray().size());

        // With both cells filled 'Next' shows, and each cell's file holds its own video, which the
        // preview plays.
        fill(1, 300, "city.mp4");
        assertEquals(View.VISIBLE, editor.getRightView().getVisibility());
        // The cells' file paths. content() reads their bytes, and the trailing name shows which
        // album video each file holds.
        String cell0 = ProjectInfo.getSpliceArray().get(0).getPath();
        String cell1 = ProjectInfo.getSpliceArray().get(1).getPath();
        assertTrue(content(cell0).endsWith("beach.mp4"));
        assertTrue(content(cell1).endsWith("city.mp4"));
        loadPreview();
        // The preview scene holds just the two cell files, in cell order.
        assertEquals(2, VideoEditManager.getClipNumbers());
        assertEquals(cell0, VideoEditManager.getClipFilePath(0));
        assertEquals(cell1, VideoEditManager.getClipFilePath(1));
        AppStartTest.screenshot(editor, "splice_editor_filled");

        // A new pick for cell 0 replaces cell 0 alone.
        fill(0, 100, "park.mp4");
        // A new pick for cell 0 reuses its file path and rewrites its bytes, while cell 1's file
        // is unchanged.
        assertEquals(cell0, ProjectInfo.getSpliceArray().get(0).getPath());
        assertTrue(content(cell0).endsWith("park.mp4"));
        assertTrue(content(cell1).endsWith("city.mp4"));
        loadPreview();

        // 'Next' compiles the cells, saves the draft and opens the share step.
        ShadowMediaMetadataRetriever.addMetadata(cell0, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "360");
        ShadowMediaMetadataRetriever.addMetadata(cell0, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        editor.getRightView().performClick();
        // The compile runs asynchronously, so the test waits until the share step has been
        // started.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(editor).peekNextStartedActivityForResult() != null;
            }
        });
        ShadowActivity.IntentForResult share = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(ShareActivity.class.getName(), share.intent.getComponent().getClassName());
        // The share step is started with request code 0. Its thumbnail file has the same bytes as
        // cell 0's file, and its md5 extra is the editor's projectHash.
        assertEquals(0, share.requestCode);
        assertEquals(content(cell0), content(share.intent.getStringExtra("thumbnail_path")));
        assertEquals(editor.projectHash, share.intent.getStringExtra("md5"));
        final List<Draft> drafts = new ArrayList<>();
        // The works can arrive after subscribing, so onNext fills a list that is polled below.
        DraftRepository.getInstance().getWorks().subscribe(new ResultSubscriber<List<Draft>>() {
            @Override
            public void onNext(List<Draft> works) {
                drafts.addAll(works);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }
        });
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !drafts.isEmpty();
            }
        });
        assertEquals(editor.projectHash, drafts.get(0).md5);
        // The saved draft's project path is the directory that holds the cell files.
        assertEquals(new File(cell1).getParent(), drafts.get(0).projectPath);
    }

    private static String content(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
    }

    @Test
    public void bothCellsFilledPlayToTheEndAndTakeMusic() throws Exception {
        fill(0, 100, "beach.mp4");
        fill(1, 300, "city.mp4");
        assertEquals(View.VISIBLE, editor.getRightView().getVisibility());
        loadPreview();
        assertEquals(2, VideoEditManager.getClipNumbers());

        // Played from near its end, the preview reaches the end and goes back to the start.
        float end = VideoEditManager.getSequenceDuration();
        // Seeks to 0.2 before the sequence end, in getSequenceDuration's units, so playback
        // reaches the end within the wait. Reaching the end resets the progress to 0, which is
        // what the wait checks.
        editor.player.seekTo(end - 0.2f, 1);
        editor.playButton.performClick();
        // The play button's tag is "pause" while the preview plays.
        assertEquals("pause", editor.playButton.getTag());
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return VideoEditManager.getCurrentPlayProgress() == 0f;
            }
        });

        File song = new File(App.context.getCacheDir(), "splice.wav");
        song.createNewFile();
        // An empty wav file is given a 30000 duration in both the retriever and MediaPlayer
        // shadows, so it can be measured and prepared for playback.
        ShadowMediaMetadataRetriever.addMetadata(song.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "30000");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(30000, 0));
        MusicResultData music = new MusicResultData();
        music.music_name = "Splice Song";
        music.music_url = "music/1.wav";
        music.cache_path = song.getPath();
        music.duration = "30000";
        // Saved in the music cache before the select screen opens, so the screen can list it.
        MusicSystemDataSource.getInstance().saveMusicCache(music);
        editor.findViewById(R.id.music).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(SpliceMusicSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
        final SpliceMusicSelectActivity musicScreen = Robolectric.buildActivity(SpliceMusicSelectActivity.class,
                pick.intent).setup().get();
        // Picks option index 1, then waits until the list's first item has a bound view holder.
        musicScreen.onOptionSelected(1);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView list = (RecyclerView) musicScreen.findViewById(R.id.recycler_view);
                return list != null && list.findViewHolderForAdapterPosition(0) != null;
            }
        });
        RecyclerView list = (RecyclerView) musicScreen.findViewById(R.id.recycler_view);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.music_cover_container).performClick();
        // Runs the work posted by the item click before confirming.
        shadowOf(Looper.getMainLooper()).idle();
        musicScreen.findViewById(R.id.btn_confirm).performClick();
        assertTrue(musicScreen.isFinishing());
        // The music screen's result goes back to the editor by hand, under the request intent the
        // editor started.
        shadowOf(editor).receiveResult(pick.intent, shadowOf(musicScreen).getResultCode(),
                shadowOf(musicScreen).getResultIntent());
        assertEquals("Splice Song", ((TextView) editor.findViewById(R.id.tv_music_name)).getText().toString());
        // With music chosen, the editor shows its music name and its recycler view.
        assertEquals(View.VISIBLE, editor.recyclerView.getVisibility());
    }

    /** Back on the editor, the preview loads the filled cells' videos once it has its surface. */
    private void loadPreview() {
        // Pausing and resuming brings the editor back to the foreground, as when a picker closes.
        controller.pause().resume();
        GLVideoView videoView = ((SpliceFragment) editor.getSupportFragmentManager()
                .findFragmentById(R.id.container)).playLayout.videoView;
        // A real GL surface does not exist here, so a Surface over a new SurfaceTexture and a
        // 400x400 size are passed in directly. The 200 ms of looper time lets the load run.
        videoView.onSurfaceReady(new Surface(new SurfaceTexture(0)));
        videoView.onSizeChanged(400, 400);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /**
     * Taps the cell at x, picks the album's video of that name for it and pre-processes it: the
     * trimmed cell is exported at the cell's size and handed back through the picker to the editor.
     */
    private void fill(int index, float x, final String video) throws Exception {
        SpliceView spliceView = (SpliceView) editor.findViewById(R.id.splice_view);
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms later at the same point make a tap at (x, 200). The view answers
        // by starting ImportVideoActivity for a result with the cell index.
        spliceView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 200, 0));
        spliceView.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 200, 0));
        ShadowActivity.IntentForResult importRequest = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(ImportVideoActivity.class.getName(), importRequest.intent.getComponent().getClassName());
        // -1 is the default, so a missing index extra fails the check.
        assertEquals(index, importRequest.intent.getIntExtra("index", -1));

        ImportVideoActivity picker = Robolectric.buildActivity(ImportVideoActivity.class, importRequest.intent)
                .setup().get();
        MediaListFragment videos = (MediaListFragment) picker.getSupportFragmentManager()
                .findFragmentByTag("videos_fragment");
        final RecyclerView grid = (RecyclerView) videos.getView().findViewById(R.id.recycler_view);
        final List<Span> items = ((MediaAdapter) grid.getAdapter()).items;
        final RecyclerView.ViewHolder[] picked = new RecyclerView.ViewHolder[1];
        // The album list fills asynchronously. The poll looks for a Media item whose path ends
        // with the video's name and has a bound view holder.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i) instanceof Media && ((Media) items.get(i)).getPath().endsWith(video)) {
                        picked[0] = grid.findViewHolderForAdapterPosition(i);
                    }
                }
                return picked[0] != null;
            }
        });
        picked[0].itemView.performClick();
        // Advances the main looper 1100 ms after the click, so any delayed start of pre-processing
        // runs before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        ShadowActivity.IntentForResult processRequest = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(SplicePreProcessingActivity.class.getName(), processRequest.intent.getComponent().getClassName());

        ActivityController<SplicePreProcessingActivity> processing =
                Robolectric.buildActivity(SplicePreProcessingActivity.class, processRequest.intent).setup();
        final SplicePreProcessingActivity activity = processing.get();
        MovieEditFragment preview = (MovieEditFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.preview);
        // The pre-processing preview gets a surface and a 720x720 size so it loads the video.
        // After that a positive trimOut and a visible 'Next' are expected.
        preview.videoView.onSurfaceReady(new Surface(new SurfaceTexture(0)));
        preview.videoView.onSizeChanged(720, 720);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(activity.trimOut > 0);
        assertEquals(View.VISIBLE, activity.getRightView().getVisibility());
        AppStartTest.screenshot(activity, "splice_pre_processing");
        activity.getRightView().performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The pre-processing activity is torn down once its result has been read.
        processing.pause().stop().destroy();

        // Results go back in the order they were requested: pre-processing's result goes to the
        // picker, which then finishes, and the picker's result goes to the editor under the import
        // request.
        shadowOf(picker).receiveResult(processRequest.intent, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        assertTrue(picker.isFinishing());
        shadowOf(editor).receiveResult(importRequest.intent, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
    }

    private static void layout(View view, int width, int height) {
        // EXACTLY specs force the given size whatever the layout params say, and layout puts the
        // view at the origin.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /** Runs the main looper until condition holds, for at most five seconds. */
    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        // Each round advances the main looper 50 ms and sleeps 20 ms so background threads can
        // post their results. The final assert fails the test if the condition never held within 5
        // s.
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }
}
