package com.yixia.videomaster.ui.subtitle;

import static com.yixia.videomaster.ui.edit.VideoEditActivityTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xinmei365.fontsdk.bean.Font;
import com.xinmei365.fontsdk.bean.FontStatus;
import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.App;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.FontsManager;
import com.yixia.videomaster.data.api.TestBackend;
import com.yixia.videomaster.data.api.font.FontList;
import com.yixia.videomaster.data.sticker.MovieSubtitleMark;
import com.yixia.videomaster.data.sticker.StickerSubtitleMark;
import com.yixia.videomaster.ui.edit.VideoEditActivity;
import com.yixia.videomaster.widget.InputLayout;
import com.yixia.videomaster.widget.subtitle.SubtitleView;
import com.yixia.videomaster.widget.timeline.IndicatorLayout;
import com.yixia.videomaster.widget.timeline.Mark;
import com.yixia.videomaster.widget.timeline.SubtitleTimelineLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AlertDialogFragment;
import unnamed.AssetCopyAction;
import unnamed.ClipManager;
import unnamed.MagicTextMarkSaver;
import unnamed.SubtitleTimeline;

/**
 * A subtitle of a project of two clips is written on its edit screen: typed text, a chosen font,
 * colour and alignment land in the mark that the clip manager keeps; text of emoji alone is kept
 * empty and back restores the old text; a font downloaded from the catalogue can be chosen. In the
 * editor, a subtitle left empty or deleted on the player leaves the track. The first tap on either
 * screen is not lost.
 */
@RunWith(RobolectricTestRunner.class)
public class SubtitleEditTest {

    private MovieSubtitleMark mark;
    private SubtitleEditActivity activity;

    @Before
    public void setUp() throws Exception {
        SubtitleAdjustTest.twoClipProject();
        ClipManager.setMarks(new ArrayList<Mark>());
        // The app copies its bundled data (the fallback font among it) on its first start.
        new AssetCopyAction(App.context).call(null);
        // The subtitle the editor's timeline added at the cursor, 1 s into the first clip.
        mark = new MovieSubtitleMark();
        mark.setId(UUID.randomUUID().toString());
        mark.setStart(10);
        mark.setEnd(30);
        mark.setText("Old");
        mark.setFontColor("#ffffff");
        ClipManager.replaceMark(mark);
        activity = Robolectric.buildActivity(SubtitleEditActivity.class,
                SubtitleEditActivity.createIntent(App.context, mark.getId())).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        ClipManager.setMarks(new ArrayList<Mark>());
        SubtitleAdjustTest.closeProject();
        // What the screen's loads post from their threads runs here: Robolectric runs a post that
        // lands in the next test's start before the app exists, where any text layout throws.
        for (int quiet = 0, i = 0; quiet < 10 && i < 250; i++) {
            Thread.sleep(20);
            quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            idle();
        }
    }

    @Test
    public void typedTextFontColourAndAlignmentLandInTheMark() throws Exception {
        // A double tap on the subtitle opens the input; the send button stores the text.
        SubtitleView subtitleView = new SubtitleView(activity);
        subtitleView.setMark((MovieSubtitleMark) ClipManager.findMark(mark.getId()));
        activity.onDoubleTapMovieSubtitle(subtitleView);
        activity.inputLayout.editText.setText("Hello there");
        activity.inputLayout.sendButton.performClick();
        assertEquals("Hello there", ((MovieSubtitleMark) ClipManager.findMark(mark.getId())).getText());

        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        // The font page: the bundled default font is the first row.
        pager.setCurrentItem(2);
        idle();
        RecyclerView fontList = findList(pager, FontsLayout.class);
        layout(fontList);
        fontList.getChildAt(0).findViewById(R.id.frame).performClick();
        assertEquals("default_video_master_font_id",
                ((MovieSubtitleMark) ClipManager.findMark(mark.getId())).getFontId());

        // The colour page: a tapped swatch becomes the subtitle's colour at full lightness.
        pager.setCurrentItem(3);
        idle();
        RecyclerView colours = findList(pager, FontColorsLayout.class);
        layout(colours);
        colours.getChildAt(3).performClick();
        MovieSubtitleMark edited = (MovieSubtitleMark) ClipManager.findMark(mark.getId());
        assertEquals(activity.getResources().getStringArray(R.array.color_palette)[3], edited.getFontColor());
        assertEquals(1f, edited.getColorLightness(), 0f);

        // The alignment page: the left button aligns the text to its start.
        pager.setCurrentItem(4);
        idle();
        page(pager, SubtitleAlignmentLayout.class).findViewById(R.id.align_left).performClick();
        assertEquals(Layout.Alignment.ALIGN_NORMAL,
                ((MovieSubtitleMark) ClipManager.findMark(mark.getId())).getAlignment());
        assertEquals(10f, ClipManager.findMark(mark.getId()).getStart(), 0f);
    }

    @Test
    public void textOfOnlyEmojiIsStoredEmptyAndBackRestoresTheOldText() {
        SubtitleView subtitleView = new SubtitleView(activity);
        subtitleView.setMark((MovieSubtitleMark) ClipManager.findMark(mark.getId()));
        activity.onDoubleTapMovieSubtitle(subtitleView);
        assertEquals("Old", activity.inputLayout.editText.getText().toString());
        activity.inputLayout.editText.setText("\uD83D\uDE00");
        activity.inputLayout.sendButton.performClick();
        assertEquals("", ((MovieSubtitleMark) ClipManager.findMark(mark.getId())).getText());

        activity.onBackPressed();
        assertEquals("Old", ((MovieSubtitleMark) ClipManager.findMark(mark.getId())).getText());
    }

    @Test
    public void playbackEndingWhileATextStickerIsEditedKeepsTheScreen() {
        StickerSubtitleMark sticker = new StickerSubtitleMark();
        sticker.setId(UUID.randomUUID().toString());
        sticker.setStart(10);
        sticker.setEnd(30);
        sticker.setTrackId(1);
        sticker.setText("Hi");
        sticker.setFontColor("#ffffff");
        SubtitleTimeline.addMark(sticker);
        try {
            SubtitleEditActivity stickerEditor = Robolectric.buildActivity(SubtitleEditActivity.class,
                    SubtitleEditActivity.createIntent(App.context, sticker.getId())).setup().get();
            stickerEditor.onCompletion();
            assertFalse(stickerEditor.isFinishing());
        } finally {
            SubtitleTimeline.removeMarkById(sticker.getId());
        }
    }

    @Test
    public void fontDownloadedFromTheCatalogueIsListedAndChosen() throws Exception {
        TestBackend.start();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        pager.setCurrentItem(2);
        final RecyclerView fontList = findList(pager, FontsLayout.class);
        waitUntil(() -> fontList.getAdapter().getItemCount() > 1);
        layout(fontList);
        View row = fontList.getChildAt(1);
        assertEquals("DejaVu Sans", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());

        // On mobile data (Robolectric's default network) the download waits for a confirmation.
        row.findViewById(R.id.img_download).performClick();
        idle();
        AlertDialogFragment dialog = (AlertDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("alert_dialog");
        dialog.getView().findViewById(R.id.alert_confirm).performClick();
        waitUntil(() -> row.findViewById(R.id.img_download).getVisibility() == View.GONE);

        row.findViewById(R.id.frame).performClick();
        assertEquals("dejavu_sans", ((MovieSubtitleMark) ClipManager.findMark(mark.getId())).getFontId());
    }

    @Test
    public void firstTapOnTheScreenReachesTheStyleTabs() {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tab_layout)).getChildAt(0);
        tap(activity, tabs.getChildAt(1));
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void editorSubtitleLeftEmptyIsGoneWhenTheInputCloses() {
        VideoEditActivity editor = openEditor();
        // The screen's first tap, on the subtitle track's add button, opens the input.
        IndicatorLayout indicators = (IndicatorLayout) find(editor.getWindow().getDecorView(),
                SubtitleTimelineLayout.class).findViewById(R.id.indicator_layout);
        tap(editor, indicators.firstIndicator);
        assertTrue(find(editor.getWindow().getDecorView(), InputLayout.class).isShown());

        // A tap on the player closes the input: the new subtitle, left empty, is not kept.
        tap(editor, editor.findViewById(R.id.layout_subtitle_view));
        assertEquals(Collections.singletonList(mark), ClipManager.getMarks());
    }

    @Test
    public void deletingTheEditorsPlayerSubtitleTakesItOffTheTrackAndTheExport() {
        VideoEditActivity editor = openEditor();
        // The timeline stopped at 1.5 s shows the subtitle on the player.
        editor.onTimelineScrolled(15);
        SubtitleView shown = (SubtitleView) editor.findViewById(R.id.layout_subtitle_view);
        assertEquals(mark.getId(), shown.getMark().getId());
        // What its delete icon reports.
        editor.onDeleteMovieSubtitle(shown);
        assertNull(shown.getMark());
        assertTrue(ClipManager.getMarks().isEmpty());
        assertTrue(MagicTextMarkSaver.getMarks().isEmpty());
    }

    @Test
    public void fontDownloadedAfterItsRowShowsAnotherFontReachesTheFontsManager() throws Exception {
        TestBackend.start();
        FontsManager.getInstance().updateFontList();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        pager.setCurrentItem(2);
        final RecyclerView fontList = findList(pager, FontsLayout.class);
        waitUntil(() -> fontList.getAdapter().getItemCount() > 1);
        layout(fontList);
        FontsLayout fonts = (FontsLayout) page(pager, FontsLayout.class);
        final Font font = fonts.adapter.fonts.get(1).getFont();

        fontList.getChildAt(1).findViewById(R.id.img_download).performClick();
        idle();
        ((AlertDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("alert_dialog"))
                .getView().findViewById(R.id.alert_confirm).performClick();
        // The row is recycled to show the first font before the download ends.
        fonts.adapter.onBindViewHolder(fontList.getChildViewHolder(fontList.getChildAt(1)), 0);
        waitUntil(() -> font.getFontState() == FontStatus.LOCAL);

        assertNotNull(FontsManager.getInstance().getFont(font.getFontIdNo()));
    }

    /** The editor on the project, its subtitle page shown, the player at the start. */
    private static VideoEditActivity openEditor() {
        VideoEditManager.seek(0f, 0, 0, 0);
        VideoEditActivity editor = Robolectric.buildActivity(VideoEditActivity.class,
                VideoEditActivity.newIntent(App.context)).setup().get();
        editor.getToolbarView().selectorListener.onSelected(2);
        // The pager slides to the page as frames are drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View screen = editor.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        return editor;
    }

    /** Taps the middle of view through the screen, as a finger does. */
    private static void tap(Activity screen, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            screen.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }

    private static RecyclerView findList(ViewPager pager, Class<?> page) {
        return (RecyclerView) page(pager, page).findViewById(R.id.recycler_view);
    }

    private static View page(ViewPager pager, Class<?> page) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (page.isInstance(child)) {
                return child;
            }
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        idle();
        assertTrue(condition.call());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 300);
    }
}
