package unnamed;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页数据适配器.
 */
public final class GuidePagerAdapter extends PagerAdapter {
    // 视图集合
    private List<View> pages;

    /**
     * 引导页Adapter构造函数.
     * @param pages 页面view集合
     */
    public GuidePagerAdapter(List<View> pages) {
        // The list is stored by reference. A null list reports zero pages.
        this.pages = pages;
    }

    // 返回显示的页数
    @Override
    public final int getCount() {
        return pages != null ? pages.size() : 0;
    }

    // 摧毁某页元素
    @Override
    public final void destroyItem(ViewGroup container, int position, Object object)  {
        ((ViewPager) container).removeView(pages.get(position));
    }

    // 判断instantiateItem(ViewGroup, int)函数所返回来的Key与一个页面视图是否是原先
    // 那个关联的。
    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page View itself as the key, so an identity check is enough.
        return view == (View) object;
    }

    // 加载某个位置的view
    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        ((ViewPager) container).addView(pages.get(position), 0);
        // The container must be a ViewPager. A View has only one parent, so a page must be removed
        // by destroyItem() before it is added again.
        return pages.get(position);
    }
}
