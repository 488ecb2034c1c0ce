/*
 * Builds a category page whenever the pager asks for one and runs a selection side effect on
 * refresh. Both refresh paths record MusicCategoryFragment.selectedIndex, and getItemPosition then
 * clears the selection of the matching page or toggles its check box, depending on which path
 * triggered the refresh.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.videomaster.data.api.music.MusicCategoryData;
import com.yixia.videomaster.data.api.music.MusicCategoryResult;
import com.yixia.videomaster.ui.dubbing.widget.MusicSelectOnlineLayout;
import com.yixia.videomaster.ui.dubbing.widget.MusicSelectOnlineLayoutListener;

/**
 * One MusicSelectOnlineLayout page per category. The page count comes from the static
 * MusicCategoryFragment.categoryCount.
 */
final class MusicSelectPagerAdapter extends PagerAdapter {
    /**
     * Tag of the page to update on the next refresh, copied from the static selectedIndex.
     */
    private int selectedPosition = -1;
    private boolean keepSelection = false;
    /**
     * True for a refresh that clears the page's selection; refreshAfterSelection sets it to false
     * only for its own call.
     */
    private boolean fullRefresh = true;
    private MusicCategoryFragment fragment;
    private MusicCategoryResult categoryResult;
    private MusicItemSelectListener itemListener;
    private MusicListLoadListener loadListener;

    public MusicSelectPagerAdapter(MusicCategoryFragment fragment, MusicCategoryResult categoryResult, MusicItemSelectListener itemListener, MusicListLoadListener loadListener) {
        this.fragment = fragment;
        this.categoryResult = categoryResult;
        this.itemListener = itemListener;
        this.loadListener = loadListener;
    }

    /**
     * Creates a new page on each call, wires it to the fragment's listeners and starts its first
     * load. The position is stored as the tag that getItemPosition compares.
     */
    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        MusicSelectOnlineLayout page = new MusicSelectOnlineLayout(this.fragment.getContext());
        page.musicSelectListener = this.itemListener;
        page.resultListener = this.loadListener;
        page.fragment = this.fragment;
        MusicCategoryData category = this.categoryResult.data.get(position);
        page.searchMode = false;

        new StringBuilder("getMusicList=").append(category.category_name).append(":").append(category.id);
        page.selectedIndex = position;
        page.category = category;
        page.adapter.setup(new MusicSelectOnlineLayoutListener(page), page.selectedIndex);
        page.loadPage(1);
        page.setTag(Integer.valueOf(position));
        container.addView(page);
        return page;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public final int getCount() {
        return MusicCategoryFragment.categoryCount;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public final void notifyDataSetChanged() {
        this.fullRefresh = true;
        this.selectedPosition = MusicCategoryFragment.selectedIndex;
        super.notifyDataSetChanged();
    }

    public final void refreshAfterSelection(boolean selection) {
        this.fullRefresh = false;
        this.keepSelection = selection;
        this.selectedPosition = MusicCategoryFragment.selectedIndex;
        super.notifyDataSetChanged();
        // Restored after the notify call, so later refreshes clear selections again.
        this.fullRefresh = true;
    }

    @Override
    public final int getItemPosition(Object object) {
        MusicSelectOnlineLayout page = (MusicSelectOnlineLayout) object;
        if (this.selectedPosition == ((Integer) page.getTag()).intValue()) {
            if (this.fullRefresh) {
                page.adapter.selectedIndex = -1;
                page.adapter.notifyDataSetChanged();
            } else
                page.setShowCheckBox(this.keepSelection);
        }
        return -1;
    }
}
