/*
 * Exercises DraftRepository end to end: save, load, delete and rename. The project is built in
 * ProjectInfo's static lists and serialised with toJson. After a save, the draft is read back
 * through the getWorks stream and parsed with fromJson. Delete and rename report through listeners
 * that run later. The tests wait for those listeners by polling while they idle the main looper.
 */
package com.yixia.videomaster.data.drafts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PointF;
import android.os.Looper;
import android.text.Layout;

import com.yixia.videomaster.data.media.Media;
import com.yixia.videomaster.data.music.MusicMark;
import com.yixia.videomaster.data.sticker.MovieSubtitleMark;
import com.yixia.videomaster.widget.subtitle.TextStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.ResultSubscriber;

/**
 * A draft of two clips with a subtitle and a background music saves into the database and comes
 * back equal; deleting it removes the row and the project directory.
 */
@RunWith(RobolectricTestRunner.class)
public class DraftRepositoryTest {

    /**
     * Subscribes to getWorks and blocks until the stream completes or fails. It returns the last
     * list delivered, which is null if an error came before any list.
     */
    private static List<Draft> loadDrafts() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<List<Draft>> result = new AtomicReference<>();
        DraftRepository.getInstance().getWorks().subscribe(new ResultSubscriber<List<Draft>>() {
            @Override
            public void onCompleted() {
                done.countDown();
            }

            @Override
            public void onError(Throwable e) {
                // An error also releases the latch. A failure then shows up as a null list rather
                // than as the five-second timeout.
                done.countDown();
            }

            @Override
            public void onNext(List<Draft> drafts) {
                result.set(drafts);
            }
        });
        // This assertion fails only when neither completion nor an error arrives within five
        // seconds.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return result.get();
    }

    /** The repository is one per process: drafts of earlier tests may be listed too. */
    private static Draft find(List<Draft> drafts, String projectPath) {
        for (Draft draft : drafts) {
            if (draft.projectPath.equals(projectPath)) {
                return draft;
            }
        }
        // A null result means no loaded draft has that project path. The delete test relies on
        // this.
        return null;
    }

    /**
     * Builds a clip with only the fields that the media JSON round trip compares.
     */
    private static Media media(String id, String path, int type, long duration) {
        Media media = new Media();
        media.setId(id);
        media.setPath(path);
        media.setMediaType(type);
        media.setDuration(duration);
        return media;
    }

    @Test
    public void draftSavesAndLoadsBackEqual() throws Exception {
        EditInfo first = new EditInfo();
        first.setTrimOut(4f);
        first.setFilterId("lut_warm");
        EditInfo second = new EditInfo();
        second.setTrimOut(6f);
        second.setTransition("fade");
        // ProjectInfo holds the current project in static fields. toJson below serialises exactly
        // what is set here.
        ProjectInfo.sEditInfoList = new ArrayList<>(Arrays.asList(first, second));
        // A ratio of 3 is expected to come back as a frame ratio of 16/9 after loading.
        ProjectInfo.sRatio = 3;

        MovieSubtitleMark subtitle = new MovieSubtitleMark();
        subtitle.setId("subtitle-1");
        subtitle.setType(1);
        subtitle.setStart(10f);
        subtitle.setEnd(35f);
        subtitle.setText("Hello");
        subtitle.setFontColor("#ffffff");
        subtitle.setAlignment(Layout.Alignment.ALIGN_CENTER);
        subtitle.setPoint(new PointF(120f, 80f));
        TextStyle style = new TextStyle();
        style.setStartColor("#a1feff");
        style.setItalic(true);
        subtitle.setTextStyle(style);
        ProjectInfo.sMovieSubtitleList = new ArrayList<>(Arrays.asList(subtitle));

        MusicMark music = new MusicMark();
        music.setId("music-1");
        music.setStart(0f);
        music.setEnd(100f);
        music.setPath("/sdcard/music/song.mp3");
        music.setTrimOut(10f);
        music.setVolume(0.5f);
        ProjectInfo.sBackgroundMusicList = new ArrayList<>(Arrays.asList(music));

        // Two clips are used: a type-1 video of 4000 ms and a type-0 photo with no duration.
        List<Media> clips = Arrays.asList(media("7", "/sdcard/DCIM/a.mp4", 1, 4000),
                media("8", "/sdcard/DCIM/b.jpg", 0, 0));

        // The count before saving is kept because drafts from other tests are listed too.
        int before = loadDrafts().size();
        DraftRepository.getInstance().saveProjectInfo("/projects/p1", "/projects/p1/savedProject.xml",
                Draft.mediaListToJson(clips), "/projects/p1/thumb.jpg", ProjectInfo.toJson(), "00:10", "md5");

        List<Draft> drafts = loadDrafts();
        assertEquals(before + 1, drafts.size());
        Draft draft = find(drafts, "/projects/p1");

        // The static state is cleared first, so the assertions that follow can pass only if
        // fromJson refills it.
        ProjectInfo.reset();
        // reset alone might leave the subtitle list in place. Nulling it proves that fromJson
        // restores the list.
        ProjectInfo.sMovieSubtitleList = null;
        ProjectInfo loaded = ProjectInfo.fromJson(draft.projectInfo);
        // The edit infos come back on the returned instance. Subtitles and music are restored into
        // ProjectInfo's static lists.
        assertEquals(Arrays.asList(first, second), loaded.editInfoList);
        assertEquals(Arrays.asList(subtitle), ProjectInfo.sMovieSubtitleList);
        assertEquals(Arrays.asList(music), ProjectInfo.sBackgroundMusicList);
        assertEquals(16 / 9f, ProjectInfo.getFrameRatio(), 0f);
        assertEquals(clips, Draft.fromJsonToMediaList(draft.mediaList));
    }

    @Test
    public void deleteRemovesDraftAndProjectDirectory() throws Exception {
        File projectDir = new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "p2");
        // Creating a thumbnail subdirectory means the project directory is not empty. Deleting the
        // draft must therefore remove its contents as well.
        assertTrue(new File(projectDir, "thumbnail").mkdirs());
        // Empty strings, "[]" and "{}" are enough for a draft that is only deleted.
        DraftRepository.getInstance().saveProjectInfo(projectDir.getPath(), "", "[]", "", "{}", "00:05", "");
        int id = find(loadDrafts(), projectDir.getPath()).id;

        final AtomicBoolean deleted = new AtomicBoolean();
        DraftRepository.getInstance().deleteWork(id, projectDir.getPath(), new OnDeleteListener() {
            @Override
            public void onDelete(int draftId) {
                deleted.set(true);
            }
        });
        // The loop polls up to 100 times, 20 ms apart, which is about two seconds. Idling the main
        // looper runs any callback posted to the main thread.
        for (int i = 0; i < 100 && !deleted.get(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(deleted.get());
        assertNull(find(loadDrafts(), projectDir.getPath()));
        // Once the listener has fired, the row and the directory must both be gone.
        assertFalse(projectDir.exists());
    }

    @Test
    public void renamingADraftTellsItsListenerAndKeepsTheTitle() throws Exception {
        // Saving a draft gives it a row id, which the rename below needs.
        DraftRepository.getInstance().saveProjectInfo("/projects/p3", "", "[]", "", "{}", "00:05", "");
        int id = find(loadDrafts(), "/projects/p3").id;

        final AtomicReference<String> heard = new AtomicReference<>();
        DraftRepository.getInstance().updateTitle(id, "Trip", new OnUpdateTitleListener() {
            @Override
            public void onUpdateTitle(String draftId, String newTitle) {
                // The listener gets the draft id as a String. That is why it is compared with id +
                // " Trip".
                heard.set(draftId + " " + newTitle);
            }

            @Override
            public void onUpdateFailed(String draftId, String newTitle) {
                heard.set("failed");
            }
        });
        for (int i = 0; i < 100 && heard.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // A failed rename would record "failed", so this assertion also rules out the failure
        // callback.
        assertEquals(id + " Trip", heard.get());
        assertEquals("Trip", find(loadDrafts(), "/projects/p3").title);
    }
}
