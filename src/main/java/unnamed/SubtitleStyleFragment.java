/*
 * Hosts the tabbed subtitle style editor and keeps its pages in step with the mark the activity
 * reports as selected. onCreate registers the fragment as the activity's mark listener;
 * onCreateView wires a tab strip and a ViewPager to each other and to SubtitlePagerAdapter. When a
 * mark is selected, layouts that already exist are updated at once, and a MarkStyleUpdater is
 * stored so pages created later are filled from the same mark.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.flyco.tablayout.CommonTabLayout;
import com.yixia.videomaster.data.sticker.MovieSubtitleMark;
import com.yixia.videomaster.data.sticker.StickerSubtitleMark;
import com.yixia.videomaster.ui.subtitle.FontColorsLayout;
import com.yixia.videomaster.ui.subtitle.FontStylesLayout;
import com.yixia.videomaster.ui.subtitle.FontsLayout;
import com.yixia.videomaster.ui.subtitle.MarkAdjustLayout;
import com.yixia.videomaster.ui.subtitle.SubtitleAlignmentLayout;
import com.yixia.videomaster.ui.subtitle.SubtitleEditActivity;
import com.yixia.videomaster.widget.timeline.Mark;

import java.util.ArrayList;

public final class SubtitleStyleFragment extends Fragment implements OnMarkSelectedListener {

    public static SubtitleStyleFragment newInstance() {
        return new SubtitleStyleFragment();
    }

    /**
     * Filled by SubtitlePagerAdapter as each page is created; each stays null until its page is
     * first built, and onMarkSelected skips null ones.
     */
    SubtitleAlignmentLayout alignmentLayout;
    MarkAdjustLayout markAdjustLayout;
    FontsLayout fontsLayout;
    FontStylesLayout fontStylesLayout;
    FontColorsLayout fontColorsLayout;
    String[] tabTitles;
    /**
     * One tab entry per title, rebuilt in every onCreateView.
     */
    private ArrayList<TabItem> tabs = new ArrayList<>();

    /**
     * Null until the first non-null mark is selected; the adapter skips its call while null.
     */
    StyleUpdateCallback styleCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a SubtitleEditActivity; any other activity makes this cast throw
        // ClassCastException.
        SubtitleEditActivity activity = (SubtitleEditActivity) getActivity();
        activity.markListener = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.subtitle_style_fragment, container, false);
        CommonTabLayout tabLayout = (CommonTabLayout) view.findViewById(R.id.tab_layout);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);

        tabTitles = getResources().getStringArray(2131558409);

        // 设置TabLayout固定宽度
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabLayout.getLayoutParams();
        layoutParams.width = (int)DensityUtils.dpToPx(320.0f);
        tabLayout.setLayoutParams(layoutParams);
        tabLayout.setTabSpaceEqual();

        // Cleared first because the list is a field that outlives the view; a recreated view would
        // otherwise append a second set of tabs.
        tabs.clear();
        for (int i = 0; i < tabTitles.length; i++) {
            tabs.add(new SubtitleTabTitleProvider(this, i));
        }

        viewPager.addOnPageChangeListener(new SubtitleTabPageChangeListener(this, tabLayout));
        // TabSelectListener maps a tapped tab index straight to the same pager position, so tab
        // order must match adapter positions.
        tabLayout.tabSelectListener = new TabSelectListener(this, viewPager);
        tabLayout.setTabData(tabs);

        viewPager.setAdapter(new SubtitlePagerAdapter(this));

        return view;
    }

    @Override
    public void onMarkSelected(Mark mark) {
        // A null mark changes nothing and keeps the previous styleCallback.
        if (mark != null) {
            // style changed callback
            styleCallback = new MarkStyleUpdater(this, mark);

            if (markAdjustLayout != null && mark instanceof MovieSubtitleMark) {
                MovieSubtitleMark movieMark = (MovieSubtitleMark) mark;
                markAdjustLayout.setMark(movieMark);
            }
            if (fontStylesLayout != null && mark instanceof MovieSubtitleMark) {
                MovieSubtitleMark movieMark = (MovieSubtitleMark) mark;
                fontStylesLayout.scrollToStyle(movieMark.getTextStyle());
            }
            if (alignmentLayout != null) {
                if (mark instanceof StickerSubtitleMark) {
                    StickerSubtitleMark stickerMark = (StickerSubtitleMark) mark;
                    alignmentLayout.setAlignment(stickerMark.getAlignment());
                } else if (mark instanceof MovieSubtitleMark) {
                    MovieSubtitleMark movieMark = (MovieSubtitleMark) mark;
                    alignmentLayout.setAlignment(movieMark.getAlignment());
                }
            }
            if (fontColorsLayout != null) {
                if (mark instanceof StickerSubtitleMark) {
                    StickerSubtitleMark stickerMark = (StickerSubtitleMark) mark;
                    fontColorsLayout.setColorWithLightness(stickerMark.getFontColor(), stickerMark.getColorLightness());
                } else if (mark instanceof MovieSubtitleMark) {
                    MovieSubtitleMark movieMark = (MovieSubtitleMark) mark;
                    fontColorsLayout.setColorWithLightness(movieMark.getFontColor(), movieMark.getColorLightness());
                }
            }
            // The applier stored here replaces any retry callback set by MarkStyleUpdater, so a
            // later font refresh reselects this mark's font.
            if (fontsLayout != null) {
                if (mark instanceof StickerSubtitleMark) {
                    StickerSubtitleMark stickerMark = (StickerSubtitleMark) mark;
                    fontsLayout.selectFont(stickerMark.getFontId());
                    fontsLayout.callback = new StickerFontApplier(this, stickerMark);
                } else if (mark instanceof MovieSubtitleMark) {
                    MovieSubtitleMark movieMark = (MovieSubtitleMark) mark;
                    fontsLayout.selectFont(movieMark.getFontId());
                    fontsLayout.callback = new MovieFontApplier(this, movieMark);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the font page's listener and refresh callback, which hold the fragment and the
        // mark, and clears the field so onMarkSelected skips fonts until the adapter builds that
        // page again; the other layout fields are kept.
        if (fontsLayout != null) {
            fontsLayout.listener = null;
            fontsLayout.callback = null;
            fontsLayout = null;
        }
    }

    /**
     * Copied by SubtitlePagerAdapter into the pages at creation: listener to alignment,
     * fontListener to fonts, fontStyleListener to text styles, fontColorListener to colors,
     * userScrollListener and alignmentListener to the adjust page.
     */
    public SubtitleAlignmentListener listener;
    public OnFontSelectedListener fontListener;
    public OnTextStyleSelectedListener fontStyleListener;
    public FontColorPickListener fontColorListener;
    public OnUserScrollListener userScrollListener;
    public OnMarkDragListener alignmentListener;

}
