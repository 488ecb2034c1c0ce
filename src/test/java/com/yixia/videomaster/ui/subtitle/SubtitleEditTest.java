package com.yixia.videomaster.ui.subtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yixia.videomaster.App;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.sticker.MovieSubtitleMark;
import com.yixia.videomaster.widget.subtitle.SubtitleView;
import com.yixia.videomaster.widget.timeline.Mark;

import java.util.ArrayList;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AssetCopyAction;
import unnamed.ClipManager;

/**
 * A subtitle is written on its edit screen: typed text, a chosen font and colour land in the mark
 * that the clip manager keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class SubtitleEditTest {

    @Before
    @After
    public void clearMarks() {
        ClipManager.setMarks(new ArrayList<Mark>());
    }

    @Test
    public void typedTextFontAndColourLandInTheMark() throws Exception {
        // The app copies its bundled data (the fallback font among it) on its first start.
        new AssetCopyAction(App.context).call(null);
        MovieSubtitleMark mark = new MovieSubtitleMark();
        mark.setId(UUID.randomUUID().toString());
        mark.setStart(0);
        mark.setEnd(20);
        mark.setText("");
        mark.setFontColor("#ffffff");
        ClipManager.replaceMark(mark);

        SubtitleEditActivity activity = Robolectric.buildActivity(SubtitleEditActivity.class,
                SubtitleEditActivity.createIntent(App.context, mark.getId())).setup().get();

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
    }

    private static RecyclerView findList(ViewPager pager, Class<?> page) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (page.isInstance(child)) {
                return (RecyclerView) child.findViewById(R.id.recycler_view);
            }
        }
        throw new AssertionError("no page " + page.getSimpleName());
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
