/*
 * Supplies a two-page ViewPager: page 0 is a region template layout and page 1 a region drag
 * layout. Each page is built when the pager asks for it and wired to the listener passed in for
 * that page. It is then wrapped in a small adapter object and reported through
 * PageCreatedListener, so the owning fragment can reach it later. The drag page also receives the
 * selected media list taken at construction.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.videomaster.data.media.Media;
import com.yixia.videomaster.data.media.SelectedMediaList;
import com.yixia.videomaster.ui.region.RegionDragLayout;
import com.yixia.videomaster.ui.region.RegionTemplateLayout;

import java.util.List;

final class RegionPagerAdapter extends PagerAdapter {
    private Context context;
    private RegionTabListener tabListener;
    private FrameRatioListener scaleListener;
    private List<Media> media;
    private PageCreatedListener pageCallback;

    public RegionPagerAdapter(Context context,
                              RegionTabListener tabListener,
                              FrameRatioListener scaleListener,
                              PageCreatedListener pageCallback) {
        this.context = context;
        // The list is read once here, and every drag page created later gets this same list
        // reference.
        this.media = SelectedMediaList.list();
        this.tabListener = tabListener;
        this.scaleListener = scaleListener;
        this.pageCallback = pageCallback;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup page = null;
        RegionTemplateLayout templatePage;
        RegionDragLayout dragPage;
        RegionDragController dragView;
        FloatObserverBridge templateView;
        switch (position) {
            case 0:
                templatePage = new RegionTemplateLayout(context);
                page = templatePage;

                templatePage.listener = scaleListener;
                // The template layout reaches the owner only through this bridge, typed as an
                // Observer.
                templateView = new FloatObserverBridge(templatePage);
                if (pageCallback != null) {
                    pageCallback.onTemplatePageCreated(templateView);
                }

                container.addView(page);
                break;
            case 1:
                dragPage = new RegionDragLayout(context);
                page = dragPage;

                dragPage.listener = tabListener;
                // The controller registers itself with the drag layout in its constructor, so the
                // layout is wired before the callback and setMedia run.
                dragView = new RegionDragControllerImpl(dragPage);
                if (pageCallback != null) {
                    pageCallback.onDragPageCreated(dragView);
                }

                // Media is set after the callback, so the owner already holds the controller when
                // the drag page receives its items.
                dragView.setMedia(media);
                container.addView(page);
                break;
        }

        // Any position other than 0 or 1 would return null; getCount keeps the pager to those two.
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself, so an identity comparison is enough.
        return view == o;
    }


}
