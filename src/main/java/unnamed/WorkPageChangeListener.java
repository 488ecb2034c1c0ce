/*
 * Keeps WorkDetailFragment's work and static currentPosition in step with the selected page. When
 * the third-to-last cached work is reached, it asks for the next page of the user's works. It also
 * reports a view for each newly selected work.
 */
package unnamed;

final class WorkPageChangeListener implements PageChangeListener {
    final WorkDetailFragment listener;

    WorkPageChangeListener(WorkDetailFragment listener) {
        this.listener = listener;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset) {
    }

    @Override
    public final void onPageSelected(int position) {
        listener.work = listener.adapter.getWork(position);
        WorkDetailFragment.currentPosition = position;

        // 按照每页20个算出当前的页码
        int curPageNum = WorkCache.getWorks().size() / 20;

        // 如果滑动到前倒数第三个View
        if (!"special".equals(listener.source) && position == WorkCache.getWorks().size() - 3) {
            // 加载下一页的作品
            ((WorkDetailPresenterImpl) listener.presenter).pageNum.set(curPageNum + 1);
            // With 40 cached works, curPageNum is 2, so selecting position 37 sets the page to 3
            // before loading. While browsing the hot list, no more works are loaded.
            listener.presenter.loadVideoList();
        }

        // 切换到下一个视频的时候上报播放量
        if (listener.work != null) {
            listener.presenter.watchVideo(listener.work.getCode(), position);
        }

    }
}
