/*
 * Feeds the sticker pager one page per entry in categories. Each page is a new StickerItemLayout
 * bound to its category and to the owning fragment, which starts loading its stickers before the
 * page is attached to the container. The page view is also its own key object, so isViewFromObject
 * compares identity and destroyItem only removes the view.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.videomaster.data.api.sticker.StaticStickerCategoryResult.StaticStickerCategory;
import com.yixia.videomaster.ui.sticker.StickerItemLayout;

import java.util.ArrayList;
import java.util.List;

final class StickerPagerAdapter extends PagerAdapter {

	final StickerPickerFragment fragment;
	List<StaticStickerCategory> categories = new ArrayList<>();

	public StickerPagerAdapter(StickerPickerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final StickerItemLayout stickerItemLayout = new StickerItemLayout(fragment.getContext());
		// The categories list must be filled before the pager asks for a page, or get(position)
		// throws; the page for the third category is tagged 2.
		stickerItemLayout.category = this.categories.get(position);
		stickerItemLayout.setTag(Integer.valueOf(position));

		stickerItemLayout.stickerDownloader = fragment;
		stickerItemLayout.fragment = fragment;

		// Loading starts before addView, so category and both fragment links must already be set
		// at this point.
		stickerItemLayout.loadStaticStickers();

		container.addView(stickerItemLayout);
		return stickerItemLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View cachedView = (View) object;
		container.removeView(cachedView);
	}
}
