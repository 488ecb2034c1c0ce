/*
 * Builds the five style pages of SubtitleStyleFragment on demand, stores each new layout in the
 * fragment's matching field, copies the fragment's listener fields into it, and then calls the
 * fragment's styleCallback so the page shows the current mark. Positions map as 0 adjust, 1 text
 * styles, 2 fonts, 3 font colors, 4 alignment. The page view itself is the key object handed back
 * to ViewPager.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.videomaster.ui.subtitle.FontColorsLayout;
import com.yixia.videomaster.ui.subtitle.FontStylesLayout;
import com.yixia.videomaster.ui.subtitle.FontsLayout;
import com.yixia.videomaster.ui.subtitle.MarkAdjustLayout;
import com.yixia.videomaster.ui.subtitle.SubtitleAlignmentLayout;

import java.lang.ref.WeakReference;

/**
 * 字幕样式调整适配器
 */
final class SubtitlePagerAdapter extends PagerAdapter {
    /**
     * Held weakly so the adapter, kept by the fragment's ViewPager, does not on its own keep the
     * fragment reachable.
     */
    private WeakReference<SubtitleStyleFragment> markFragmentCache;

    public SubtitlePagerAdapter(SubtitleStyleFragment fragment) {
        markFragmentCache = new WeakReference<>(fragment);
    }

    @Override
    public int getCount() {
        // Must agree with the switch in instantiateItem: a position with no case returns a null
        // item.
        return 5;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself, so identity is the match.
        return view == o;
    }

    /**
     * Listeners are copied at creation, so a listener field assigned on the fragment after a page
     * exists does not reach that page until it is built again. The shown callback runs after the
     * fragment field is set and the view added, because MarkStyleUpdater reads that field.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = null;
        SubtitleStyleFragment fragment = markFragmentCache.get();
        switch (position) {
            case 4:
                fragment.alignmentLayout = new SubtitleAlignmentLayout(fragment.getContext());
                fragment.alignmentLayout.listener = fragment.listener;
                container.addView(fragment.alignmentLayout);
                if (fragment.styleCallback != null) {
                    fragment.styleCallback.onAlignmentShown();
                }
                itemView = fragment.alignmentLayout;
                break;

            case 0:
                fragment.markAdjustLayout = new MarkAdjustLayout(fragment.getContext());
                fragment.markAdjustLayout.userScrollListener = fragment.userScrollListener;
                fragment.markAdjustLayout.markListener = fragment.alignmentListener;
                container.addView(fragment.markAdjustLayout);

                if (fragment.styleCallback != null) {
                    fragment.styleCallback.onAdjustShown();
                }

                itemView = fragment.markAdjustLayout;

                break;
            case 1:
                fragment.fontStylesLayout = new FontStylesLayout(fragment.getContext());
                FontStylesLayout stylesLayout = fragment.fontStylesLayout;
                stylesLayout.styleListener = fragment.fontStyleListener;
                // When the layout already has an adapter, the same style listener is pushed into
                // it so both carry one listener.
                if (stylesLayout.adapter != null) {
                    stylesLayout.adapter.listener = stylesLayout.styleListener;
                }

                container.addView(fragment.fontStylesLayout);

                if (fragment.styleCallback != null) {
                    fragment.styleCallback.onTextStyleShown();
                }

                itemView = fragment.fontStylesLayout;

                break;

            case 2:
                fragment.fontsLayout = new FontsLayout(fragment.getContext());
                FontsLayout fontsLayout = fragment.fontsLayout;
                fontsLayout.listener = fragment.fontListener;
                if (fontsLayout.adapter != null) {
                    fontsLayout.adapter.listener = fontsLayout.listener;
                }
                fragment.fontsLayout.adapter.fragment = fragment;

                container.addView(fragment.fontsLayout);

                if (fragment.styleCallback != null) {
                    fragment.styleCallback.onFontShown();
                }

                itemView = fragment.fontsLayout;

                break;

            case 3:
                fragment.fontColorsLayout = new FontColorsLayout(fragment.getContext());
                fragment.fontColorsLayout.listener = fragment.fontColorListener;

                container.addView(fragment.fontColorsLayout);

                if (fragment.styleCallback != null) {
                    fragment.styleCallback.onFontColorShown();
                }

                itemView = fragment.fontColorsLayout;

                break;
        }

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view; the fragment's layout field keeps pointing at it until the
        // position is instantiated again.
        container.removeView((View) object);
    }
}
