/*
 * Opens VideoEditActivity on one selected video and works through the editor's music page under
 * Robolectric. The video is registered in TestMediaStore and added to SelectedMediaList before the
 * activity starts. The editor's video view is then given a surface and a size, and the main looper
 * is advanced in virtual time. After the toolbar switches to index 1, the overlay timeline's first
 * indicator must start MusicSelectActivity, and its third must record a take that adds a MusicMark
 * to RecordTimelineManager. The @After hook destroys VideoEditManager's rendering and resets it so
 * later tests do not see this test's edit state.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.Surface;
import android.view.View;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.App;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.media.Media;
import com.yixia.videomaster.data.media.SelectedMediaList;
import com.yixia.videomaster.data.media.TestMediaStore;
import com.yixia.videomaster.data.music.MusicMark;
import com.yixia.videomaster.ui.dubbing.MusicSelectActivity;
import com.yixia.videomaster.ui.edit.VideoEditActivity;
import com.yixia.videomaster.widget.timeline.Mark;
import com.yixia.videomaster.widget.timeline.MusicTimelineLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The editor's music page: its timeline shows the three dubbing tracks, the main music add button
 * asks for a music, and a recording lands on the record track of the edit model.
 */
@RunWith(RobolectricTestRunner.class)
public class DubbingMusicFragmentTest {

    @After
    public void tearDown() {
        VideoEditManager.renderDestroy();
        VideoEditManager.reset();
    }

    @Test
    public void musicPageShowsTracksAddsMusicAndRecords() throws Exception {
        // The test media store is installed before addVideo uses it, and the selection is cleared
        // because SelectedMediaList is static and outlives a single test.
        TestMediaStore.install();
        SelectedMediaList.clear();
        Media media = new Media();
        media.setId("1");
        media.setPath(TestMediaStore.addVideo("Camera", "first.mp4", 4000));
        media.setMediaType(1);
        SelectedMediaList.add(media);
        VideoEditActivity activity = Robolectric.buildActivity(VideoEditActivity.class,
                VideoEditActivity.newIntent(App.context)).setup().get();
        MovieEditFragment editor = (MovieEditFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.timeline_panel_container);
        // The editor's video view gets a Surface backed by a SurfaceTexture and a size, the two
        // things it receives here before rendering.
        editor.videoView.onSurfaceReady(new Surface(new SurfaceTexture(0)));
        editor.videoView.onSizeChanged(720, 1280);
        // idleFor advances the main looper 200 ms of virtual time and runs the delayed tasks that
        // fall due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        EditPagerFragment pages = (EditPagerFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("edit_selected");
        // Selecting index 1 switches the editor to its music page, and idling lets the switch
        // finish before the overlay's timeline is read.
        activity.getToolbarView().selectorListener.onSelected(1);
        shadowOf(Looper.getMainLooper()).idle();
        MusicTimelineLayout timeline = pages.overlayFragment.timeline;
        for (int id : new int[] {R.id.track_1, R.id.track_2, R.id.track_3}) {
            assertEquals(View.VISIBLE, timeline.findViewById(id).getVisibility());
        }

        timeline.indicatorLayout.firstIndicator.performClick();
        // Reads the intent started by the first indicator's click and checks it opens
        // MusicSelectActivity.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MusicSelectActivity.class.getName(), next.getComponent().getClassName());

        // The record track's button: a three-second countdown, then the take grows on the record
        // track while the video plays.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The marks are copied before recording so the new take can be found by difference even if
        // marks already exist.
        List<Mark> takes = new ArrayList<>(RecordTimelineManager.getMarks());
        timeline.indicatorLayout.thirdIndicator.performClick();
        // Each round sleeps 25 ms of real time for the recorder and advances the looper 250 ms of
        // virtual time, so the three-second countdown passes in 3000 / 250 = 12 rounds. The loop
        // stops once a mark is added, or after 400 rounds.
        for (int i = 0; i < 400 && RecordTimelineManager.getMarks().size() == takes.size(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        assertEquals(takes.size() + 1, RecordTimelineManager.getMarks().size());
        List<Mark> added = new ArrayList<>(RecordTimelineManager.getMarks());
        // removeAll leaves only the marks that were not there before, so index 0 is the new take.
        added.removeAll(takes);
        MusicMark take = (MusicMark) added.get(0);
        // The take is saved as an .m4a file, and its end lies after its start, so it has a
        // positive length.
        assertTrue(take.getPath().endsWith(".m4a"));
        assertTrue(take.getEnd() > take.getStart());
    }
}
