/*
 * Robolectric tests that drive the music screens through their real views: picking a track from
 * the backend list or the phone, searching with a kept history, and cutting, fading or dropping a
 * chosen track. Each test opens activities through open or openSearch, which record their
 * controllers in opened so tearDown can close them. setUp resets the static selection state and
 * the shared mark list, so assertions on MusicMarkManager.getMarks() see only what the current
 * test added. Results that arrive later are awaited with waitUntil, which drains the main looper
 * until a condition holds. Clicks, taps and drags are all sent as view events.
 */
package com.yixia.videomaster.ui.dubbing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.yixia.videoedit.nativeAPI.YXVideoEditInterface;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.MusicSelectParam;
import com.yixia.videomaster.data.api.TestBackend;
import com.yixia.videomaster.data.api.music.MusicResultData;
import com.yixia.videomaster.data.media.TestMediaStore;
import com.yixia.videomaster.data.music.MusicMark;
import com.yixia.videomaster.data.music.MusicSystemDataSource;
import com.yixia.videomaster.ui.dubbing.widget.LoadingNoMoreView;
import com.yixia.videomaster.ui.dubbing.widget.MusicSearchView;
import com.yixia.videomaster.ui.dubbing.widget.MusicSelectMyLayout;
import com.yixia.videomaster.ui.dubbing.widget.MusicSelectOnlineLayout;
import com.yixia.videomaster.ui.dubbing.widget.musicedit.MusicCutView;
import com.yixia.videomaster.widget.WarpLinearLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import unnamed.MusicListAdapter;
import unnamed.MusicMarkManager;
import unnamed.MusicSelectFragment;
import unnamed.MusicCategoryFragment;

/**
 * Music for the video: picked from the backend's list, found by a search kept in the history, and
 * cut to a shorter piece.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {

    /**
     * Application context, set anew in setUp and used for intents, strings, the cache directory
     * and system services.
     */
    private Context app;
    /**
     * Every controller a test opened, in opening order; tearDown walks this list, so any activity
     * built outside open or openSearch is left running.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * Runs before every test, so state left by an earlier test in the same process cannot leak
     * into the next.
     */
    @Before
    public void setUp() throws Exception {
        // The test backend is started before any screen opens, because the online pages ask for
        // their lists as soon as they are created.
        TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        // The selection and search types are static and would otherwise keep whatever an earlier
        // test set.
        MusicSelectParam.setSelectMusicType(0);
        MusicSelectParam.setSearchMusicType(0);
        // Marks live in a shared static list; the tests assert on its size and on get(0), which
        // needs it empty at the start.
        MusicMarkManager.clearAllMarks();
        // Two pictures the engine cannot read make a 6 s sequence: marks end by 60.
        YXVideoEditInterface.getInstance().createScene(new String[]{"/none/a.jpg", "/none/b.jpg"}, null, null, 0, 0);
        // Wi-Fi is the default network here, so downloads start at once;
        // asksBeforeDownloadingOverMobileData switches to mobile to get the prompt.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** As on leaving them: the screens a test opened go, with their windows. */
    @After
    public void tearDown() {
        // Walks the controllers in the order they were opened; each one is closed even if its test
        // failed part way through.
        for (ActivityController<?> controller : opened) {
            Activity activity = controller.get();
            // Skips the lifecycle calls for an activity that already finished and was destroyed,
            // such as one closed by its confirm button.
            if (!activity.isDestroyed()) {
                controller.pause().stop().destroy();
            }
            // The decor view is removed on its own, since destroying the activity does not do it
            // here, and a window left attached would stay in the window manager for later tests.
            View decor = activity.getWindow().getDecorView();
            if (decor.isAttachedToWindow()) {
                activity.getWindowManager().removeViewImmediate(decor);
            }
        }
    }

    /**
     * Builds the activity with setup(), which takes it through create, start, resume and visible,
     * and records the controller so tearDown will close it.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /**
     * Follows one track from the list, through its download, to a confirmed mark.
     */
    @Test
    public void picksDownloadedMusicFromTheBackendList() throws Exception {
        MusicMark mark = new MusicMark();
        mark.setId("bgm");
        MusicSelectActivity activity = open(MusicSelectActivity.class, MusicSelectActivity.createIntent(app, mark));
        MusicCategoryFragment fragment = (MusicCategoryFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("music_select_fragment");
        // Waits until the first category page exists and its first row is laid out; row returns
        // null until then, so the condition stays false.
        waitUntil(() -> fragment.viewPager.getChildCount() > 0
                && row((MusicSelectOnlineLayout) fragment.viewPager.getChildAt(0), 0) != null);
        MusicSelectOnlineLayout page = (MusicSelectOnlineLayout) fragment.viewPager.getChildAt(0);
        View row = row(page, 0);
        assertEquals("Morning Walk", ((TextView) row.findViewById(R.id.title)).getText().toString());

        // A track that is not on the phone yet cannot be picked.
        row.findViewById(R.id.root).performClick();
        // A click on a row that is not yet downloaded only shows the download toast and leaves the
        // destination mark without a path.
        assertEquals(app.getString(R.string.music_download_start), ShadowToast.getTextOfLatestToast());
        assertEquals(null, activity.destMark.getPath());

        // The target file path is read from the first download task, and its duration is
        // registered before the download, so the file can be read once it lands.
        String path = page.adapter.downloadTaskManager.get(0).path;
        playable(path, 2000);
        row.findViewById(R.id.action_download).performClick();
        // The download counts as done only when the file exists and the row has hidden its
        // download button.
        waitUntil(() -> new File(path).isFile() && row.findViewById(R.id.action_download).getVisibility() == View.GONE);

        row.findViewById(R.id.root).performClick();
        // Drains the main looper so work posted by the click has run before the mark is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Morning Walk", activity.destMark.getTitle());
        assertEquals(path, activity.destMark.getPath());
        // 2000 ms of music from 0 ends at 20, inside the 6 s sequence.
        assertEquals(20, activity.destMark.getEnd(), 0);

        // Confirm closes the picker, and the picked path is what ends up in the shared mark list.
        activity.findViewById(R.id.btn_confirm).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(path, ((MusicMark) MusicMarkManager.getMarks().get(0)).getPath());
    }

    /**
     * Checks that an answer arriving after the picker is gone does no harm; any exception thrown
     * while it is delivered on the main looper would fail the test.
     */
    @Test
    public void leavingBeforeTheCategoriesArriveIsQuiet() throws Exception {
        MusicSelectActivity activity = open(MusicSelectActivity.class, MusicSelectActivity.createIntent(app, new MusicMark()));
        MusicCategoryFragment fragment = (MusicCategoryFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("music_select_fragment");
        waitUntil(() -> fragment.viewPager.getChildCount() > 0);

        // The picker goes while its categories are asked for; their answer comes after.
        fragment.loadCategories();
        // commitNow removes the fragment at once, before the categories asked for on the line
        // above have come back.
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        // The half-second sleep gives the backend time to answer; the idle that follows delivers
        // that late answer to the removed fragment.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fragment.isAdded());
    }

    /**
     * Checks that a download over mobile data waits for the user to agree.
     */
    @Test
    public void asksBeforeDownloadingOverMobileData() throws Exception {
        MusicSelectActivity activity = open(MusicSelectActivity.class, MusicSelectActivity.createIntent(app, new MusicMark()));
        MusicCategoryFragment fragment = (MusicCategoryFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("music_select_fragment");
        waitUntil(() -> fragment.viewPager.getChildCount() > 0
                && row((MusicSelectOnlineLayout) fragment.viewPager.getChildAt(0), 1) != null);
        MusicSelectOnlineLayout page = (MusicSelectOnlineLayout) fragment.viewPager.getChildAt(0);
        String path = page.adapter.downloadTaskManager.get(1).path;
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network becomes mobile only after the rows are shown, so loading the list itself
        // still ran over Wi-Fi.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));

        row(page, 1).findViewById(R.id.action_download).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The prompt is looked up by its fragment tag, and its message must be the download info
        // string.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("alert_dialog");
        assertEquals(app.getString(R.string.music_download_info),
                ((TextView) dialog.getDialog().findViewById(R.id.alert_message)).getText().toString());
        // The sleep gives a download that started without consent time to create its file, so the
        // missing file shows none began.
        Thread.sleep(200);
        assertFalse(new File(path).exists());

        // Only after confirm does the file appear.
        dialog.getDialog().findViewById(R.id.alert_confirm).performClick();
        waitUntil(() -> new File(path).isFile());
    }

    /**
     * Checks that the splice picker holds a single mark: picking from the downloaded list replaces
     * the old mark rather than adding a second one.
     */
    @Test
    public void splicePickerSetsItsOneMusicFromTheDownloadedList() throws Exception {
        File file = new File(app.getCacheDir(), "walk.wav");
        file.createNewFile();
        playable(file.getPath(), 3000);
        MusicResultData downloaded = new MusicResultData();
        downloaded.music_name = "Morning Walk";
        downloaded.music_url = "music/1.wav";
        downloaded.cache_path = file.getPath();
        downloaded.duration = "3000";
        // The cache entry says the track is already downloaded; its file exists and is registered
        // as 3000 ms long.
        MusicSystemDataSource.getInstance().saveMusicCache(downloaded);
        MusicMark old = new MusicMark();
        old.setId("old");
        // The earlier mark covers 40 to 50, that is 4 s to 5 s in the tenths the marks use.
        old.setStart(40);
        old.setEnd(50);
        MusicMarkManager.addMark(old);
        MusicMark mark = new MusicMark();
        mark.setId("splice");
        mark.setEnd(60);
        SpliceMusicSelectActivity activity = open(SpliceMusicSelectActivity.class, SpliceMusicSelectActivity.createIntent(app, mark));

        // Option 1 is the downloaded list in this picker; the wait below ensures its recycler view
        // exists and its first row is laid out.
        activity.onOptionSelected(1);
        waitUntil(() -> activity.findViewById(R.id.recycler_view) != null
                && ((RecyclerView) activity.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(0) != null);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        int position = 0;
        // The list can hold other cached entries, so the row is found by cache path; if none
        // matches, get runs past the end and throws, which fails the test.
        while (!file.getPath().equals(((MusicListAdapter) list.getAdapter()).musicList.get(position).cache_path)) {
            position++;
        }
        // The tap goes to the cover container of that row, which is the part that picks the track.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.music_cover_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btn_confirm).performClick();

        assertTrue(activity.isFinishing());
        // One mark remains, and it is the new one, with the downloaded path.
        assertEquals(1, MusicMarkManager.getMarks().size());
        assertEquals(file.getPath(), ((MusicMark) MusicMarkManager.getMarks().get(0)).getPath());
    }

    /**
     * Checks that a search keyword is kept and can be replayed from a second search screen.
     */
    @Test
    public void searchesOnlineAndKeepsTheKeywordInTheHistory() throws Exception {
        MusicSearchActivity first = openSearch();
        MusicSearchView searchView = (MusicSearchView) first.findViewById(R.id.search_view);
        searchView.searchEdit.setText("Paper");
        // The search starts from the keyboard action, as pressing the search key would.
        searchView.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> names(first).equals("Paper Boats"));
        // The count text for a single match reads "1 results".
        assertEquals("1 results", ((TextView) first.findViewById(R.id.music_count_view)).getText().toString());

        // The second screen is fresh, so the keyword it lists must come from the stored history,
        // not from the first screen's views.
        MusicSearchActivity second = openSearch();
        WarpLinearLayout history = (WarpLinearLayout) second.findViewById(R.id.history_container);
        waitUntil(() -> history.getChildCount() > 0);
        TextView keyword = (TextView) history.getChildAt(0);
        assertEquals("Paper", keyword.getText().toString());
        // A tap on the history entry runs the same search again.
        keyword.performClick();
        waitUntil(() -> names(second).equals("Paper Boats"));
    }

    /**
     * Checks that the My Music page lists only the phone's .mp3 files.
     */
    @Test
    public void myMusicListsTheMp3FilesOfThePhone() throws Exception {
        TestMediaStore.install();
        // addAudio returns the path of each file, and that path is registered with its duration so
        // the page can read it.
        playable(TestMediaStore.addAudio("newer.mp3", 4000), 4000);
        // This .amr memo is playable but must not appear in the list.
        playable(TestMediaStore.addAudio("memo.amr", 1000), 1000);
        playable(TestMediaStore.addAudio("older.mp3", 3000), 3000);
        MusicSelectActivity activity = open(MusicSelectActivity.class, MusicSelectActivity.createIntent(app, new MusicMark()));
        MusicCategoryFragment fragment = (MusicCategoryFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("music_select_fragment");
        waitUntil(() -> fragment.viewPager.getChildCount() > 0);

        // Option 2 swaps the fragment's container content for the My Music layout, which the next
        // wait checks for.
        activity.onOptionSelected(2);
        waitUntil(() -> fragment.container.getChildAt(0) instanceof MusicSelectMyLayout);
        RecyclerView list = (RecyclerView) fragment.container.findViewById(R.id.recycler_view);
        // Exactly two items are expected, and the wait also needs the second row laid out before
        // its title is read.
        waitUntil(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        // The expected order puts newer.mp3 before older.mp3.
        assertEquals("newer.mp3", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.music_title)).getText().toString());
        assertEquals("older.mp3", ((TextView) list.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.music_title)).getText().toString());
    }

    /**
     * Checks paging of an online category: a second page loads on scroll, and nothing loads past
     * the last.
     */
    @Test
    public void onlinePageLoadsTheNextPageOnScrollUntilTheLast() throws Exception {
        MusicSelectActivity activity = open(MusicSelectActivity.class, MusicSelectActivity.createIntent(app, new MusicMark()));
        MusicCategoryFragment fragment = (MusicCategoryFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("music_select_fragment");
        // The page tagged 1 is the second category; the wait needs it to exist before the pager
        // moves to it.
        waitUntil(() -> fragment.viewPager.findViewWithTag(1) != null);
        fragment.viewPager.setCurrentItem(1);
        // The second category holds 21 tracks: a first page of 20, then one more.
        MusicSelectOnlineLayout page = (MusicSelectOnlineLayout) fragment.viewPager.findViewWithTag(1);
        RecyclerView list = (RecyclerView) page.findViewById(R.id.list);
        waitUntil(() -> page.adapter.musicList.size() == 20 && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Night Train", page.adapter.musicList.get(0).music_name);

        // Scrolling to position 19, the last of the first page, is what asks for page two; page
        // then reads 2.
        list.scrollToPosition(19);
        waitUntil(() -> page.adapter.musicList.size() == 21);
        assertEquals("Calm Tune 25", page.adapter.musicList.get(20).music_name);
        assertEquals(2, page.page);

        // Past the last page a scroll asks for nothing more and says so.
        list.scrollToPosition(20);
        // The no-more view may sit at any depth inside the refresh layout, hence the recursive
        // findNoMore.
        waitUntil(() -> findNoMore(page.refreshLayout) != null);
        // The page number and the list size are unchanged, so this last scroll made no request.
        assertEquals(2, page.page);
        assertEquals(21, page.adapter.musicList.size());
    }

    /**
     * Checks that whitespace is not searched and that a word with no matches shows an empty list
     * with no count.
     */
    @Test
    public void blankSearchIsIgnoredAndAWordWithoutMatchesShowsNoCount() throws Exception {
        MusicSearchActivity activity = openSearch();
        MusicSearchView searchView = (MusicSearchView) activity.findViewById(R.id.search_view);
        // The history size is taken first, so the check below does not depend on what earlier
        // tests stored.
        int history = MusicSystemDataSource.getInstance().getMusicSearchHistory().size();

        searchView.searchEdit.setText("   ");
        // Both ways to start a search are tried: the confirm text and the keyboard action.
        activity.findViewById(R.id.text_music_action_confirm).performClick();
        searchView.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        // The history stays in place, no dialog with tag tag_dialog is shown, and the history does
        // not grow.
        assertTrue(activity.findViewById(R.id.history_container) != null);
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("tag_dialog"));
        assertEquals(history, MusicSystemDataSource.getInstance().getMusicSearchHistory().size());

        searchView.searchEdit.setText("Zebra");
        searchView.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The results layout appears for Zebra, but the count view is gone; names then reads the
        // empty list as "".
        waitUntil(() -> find((ViewGroup) activity.findViewById(R.id.music_container)) != null
                && activity.findViewById(R.id.music_count_view).getVisibility() == View.GONE);
        assertEquals("", names(activity));
    }

    /**
     * Checks that dragging the cut's end handle shortens the track.
     */
    @Test
    public void dragsTheEndHandleToCutTheMusic() throws Exception {
        MusicEditActivity activity = openEditor(10000, 6);
        MusicCutView cutView = (MusicCutView) activity.findViewById(R.id.music_mark_cut);
        assertEquals("00:00.0 - 00:06.0", ((TextView) activity.findViewById(R.id.music_mark_time)).getText().toString());

        // The end handle sits 6 s (48 ticks) in; dragging it back 16 ticks leaves 4 s.
        float tick = cutView.getResources().getDisplayMetrics().density * 5;
        // end is the handle's x: 48 ticks past an offset of floor(16 × density) pixels, with one
        // tick being 5 × density pixels.
        float end = 48 * tick + (float) Math.floor(cutView.getResources().getDisplayMetrics().density * 16);
        drag(cutView, end, end - 16 * tick);
        // The start stays at 0 and the end is about 4 s; 0.2 s of slack allows for rounding in the
        // pixel math.
        assertEquals(0, activity.mark.getTrimIn(), 0);
        assertEquals(4, activity.mark.getTrimOut(), 0.2);

        // The left toolbar icon keeps the edit, and the stored end is 40 tenths, that is 4 s, give
        // or take 0.2 s.
        activity.toolbar.leftIcon.performClick();
        assertTrue(activity.isFinishing());
        MusicMark stored = (MusicMark) MusicMarkManager.getMarks().get(0);
        assertEquals(40, stored.getEnd(), 2);
    }

    /**
     * Checks both limits of the cut: a drag to x 0 stops at 0.5 s, and a drag far right stops at 6
     * s.
     */
    @Test
    public void keepsTheCutWithinItsBoundsAndDropsTheFadesOfAShortCut() throws Exception {
        MusicEditActivity activity = openEditor(10000, 6);
        // One-second fades do not fit a half-second cut, and the test expects both to become 0.
        activity.mark.setFadeInTime(1);
        activity.mark.setFadeOutTime(1);
        MusicCutView cutView = (MusicCutView) activity.findViewById(R.id.music_mark_cut);
        float tick = cutView.getResources().getDisplayMetrics().density * 5;
        float end = 48 * tick + (float) Math.floor(cutView.getResources().getDisplayMetrics().density * 16);

        // Dragging the end handle to x 0 would make the cut empty; it stops at 0.5 s instead.
        drag(cutView, end, 0);

        assertEquals(0.5, activity.mark.getTrimOut() - activity.mark.getTrimIn(), 0.01);
        assertEquals(0, activity.mark.getFadeInTime(), 0);
        assertEquals(0, activity.mark.getFadeOutTime(), 0);

        // Nor more than the free space after the mark, 6 s here.
        drag(cutView, end, end + 24 * tick);
        assertEquals(6, activity.mark.getTrimOut() - activity.mark.getTrimIn(), 0.01);
    }

    /**
     * Checks that slider taps set the volume and both fades, and that the left icon stores them in
     * the mark.
     */
    @Test
    public void setsTheVolumeAndFadesThatTheMarkKeeps() throws Exception {
        MusicEditActivity activity = openEditor(10000, 6);
        // Each tap's fraction is the value expected in the stored mark; 0.02 of slack covers the
        // pixel rounding.
        touch(activity.findViewById(R.id.music_volume), 0.8f);
        touch(activity.findViewById(R.id.music_fade_in), 0.5f);
        touch(activity.findViewById(R.id.music_fade_out), 0.25f);

        activity.toolbar.leftIcon.performClick();

        assertTrue(activity.isFinishing());
        MusicMark stored = (MusicMark) MusicMarkManager.getMarks().get(0);
        assertEquals(0.8, stored.getVolume(), 0.02);
        assertEquals(0.5, stored.getFadeInTime(), 0.02);
        assertEquals(0.25, stored.getFadeOutTime(), 0.02);
    }

    /**
     * Checks that the back button, unlike the left icon, leaves no mark at all, edits included.
     */
    @Test
    public void backDropsTheMusicWithItsEdits() throws Exception {
        MusicEditActivity activity = openEditor(10000, 6);
        touch(activity.findViewById(R.id.music_volume), 0.3f);

        activity.toolbar.backButton.performClick();

        assertTrue(activity.isFinishing());
        assertTrue(MusicMarkManager.getMarks().isEmpty());
    }

    /**
     * Checks that a 400 ms track is refused at confirm: a toast shows and the screen stays open.
     */
    @Test
    public void refusesMusicOfHalfASecondOrLess() throws Exception {
        File file = new File(app.getCacheDir(), "short.wav");
        file.createNewFile();
        playable(file.getPath(), 400);
        MusicSearchActivity activity = openSearch();
        MusicResultData music = new MusicResultData();
        music.music_name = "Blip";
        music.cache_path = file.getPath();
        music.music_url = "blip.wav";
        MusicSelectFragment fragment = (MusicSelectFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("music_select_fragment");
        // The track goes straight to the fragment's selection method, with no list row or download
        // involved.
        fragment.onMusicSelected(music, 0);
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.btn_confirm).performClick();

        assertEquals(app.getString(R.string.music_too_short), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    /**
     * Opens the editor on a mark already in the shared list; trimOut is in seconds and the end in
     * tenths, so 6 gives an end of 60.
     */
    private MusicEditActivity openEditor(int durationMs, float trimOut) throws Exception {
        File file = new File(app.getCacheDir(), "cut.wav");
        // The empty file only has to exist; playable gives it the duration the editor will read.
        file.createNewFile();
        playable(file.getPath(), durationMs);
        MusicMark mark = new MusicMark();
        mark.setId("cut");
        mark.setPath(file.getPath());
        mark.setMusicDuration(durationMs);
        mark.setEnd(trimOut * 10);
        mark.setTrimOut(trimOut);
        mark.setMaxDuration(6000);
        MusicMarkManager.addMark(mark);
        return open(MusicEditActivity.class, MusicEditActivity.createIntent(app, mark));
    }

    /**
     * Opens the search screen and gives it window focus before draining the main looper, so work
     * posted on focus has run before the test uses it.
     */
    private MusicSearchActivity openSearch() {
        MusicMark mark = new MusicMark();
        mark.setId("search");
        ActivityController<MusicSearchActivity> controller = Robolectric.buildActivity(MusicSearchActivity.class,
                MusicSearchActivity.createIntent(app, mark)).setup();
        opened.add(controller);
        controller.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The names in the search result list, joined by commas. */
    private static String names(MusicSearchActivity activity) {
        // An empty string stands for no result list at all, as well as for a list with no tracks.
        MusicSelectOnlineLayout online = find((ViewGroup) activity.findViewById(R.id.music_container));
        if (online == null) {
            return "";
        }
        StringBuilder names = new StringBuilder();
        for (MusicResultData music : online.adapter.musicList) {
            // Names are joined with commas and no spaces: Paper Boats and Calm Tune would read
            // "Paper Boats,Calm Tune".
            names.append(names.length() == 0 ? "" : ",").append(music.music_name);
        }
        return names.toString();
    }

    /**
     * Looks only at the direct children of group; a null group, or one without such a child, gives
     * null.
     */
    private static MusicSelectOnlineLayout find(ViewGroup group) {
        for (int i = 0; group != null && i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof MusicSelectOnlineLayout) {
                return (MusicSelectOnlineLayout) group.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Gives the row's view, or null while that position has no laid-out holder, so it can be
     * polled inside waitUntil.
     */
    private static View row(MusicSelectOnlineLayout page, int position) {
        RecyclerView list = (RecyclerView) page.findViewById(R.id.list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /**
     * Searches depth first, in child order, and returns the first LoadingNoMoreView found, or
     * null.
     */
    private static View findNoMore(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            View found = child instanceof LoadingNoMoreView ? child
                    : child instanceof ViewGroup ? findNoMore((ViewGroup) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Lets the player and the metadata reader of the test host open the file. */
    private static void playable(String path, int durationMs) {
        // The duration is registered for the media player and for the metadata reader, both keyed
        // by path, so either way of reading the file sees it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(durationMs));
    }

    /** Taps a slider at the given fraction of its track. */
    private static void touch(View view, float fraction) {
        // x is fraction of the width between the paddings, plus the left padding: 0.5 on a 200 px
        // view with 10 px paddings gives 10 + 0.5 × 180 = 100.
        float x = view.getPaddingLeft() + fraction * (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight());
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart, so the tap lands at x; the y of 5 is only an
        // in-bounds height.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 5, 0));
    }

    private static void drag(View view, float fromX, float toX) {
        // One move event takes the touch from fromX to toX, with no points in between, and the up
        // is sent where the move ended.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, toX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    /** Runs the main looper until condition holds, for at most five seconds. */
    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time, because work done on other threads moves on while the
        // loop sleeps.
        long end = System.currentTimeMillis() + 5000;
        // Each round drains the main looper, so results posted by other threads are delivered
        // before the condition is read again.
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last drain and check after the loop: a condition still false after five seconds
        // fails the test here.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.call());
    }
}
