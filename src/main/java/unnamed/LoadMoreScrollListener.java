/*
 * Links the list's endless scrolling to the presenter: each onLoadMore calls loadVideoList and
 * ignores the page number it is given.
 */
package unnamed;

import android.support.v7.widget.LinearLayoutManager;

final class LoadMoreScrollListener extends EndlessScrollListener {
    final WorkListFragment listener;

    LoadMoreScrollListener(WorkListFragment listener, LinearLayoutManager layoutManager) {
        super(layoutManager);
        this.listener = listener;
    }

    @Override
    public final void onLoadMore(int currentPage) {
        if (listener.presenter != null) {
            listener.presenter.loadVideoList();
        }
    }
}
