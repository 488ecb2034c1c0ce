package com.yixia.videomaster.ui.community;

import unnamed.LoadMoreCallback;

/**
 * This is the retry for a failed load-more footer. It repeats loadMore when the presenter exists.
 */
final class HotVideoListActivity$6 implements LoadMoreCallback {
    final HotVideoListActivity activity;

    HotVideoListActivity$6(HotVideoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoadMore() {
        if (this.activity.presenter != null) {
            this.activity.presenter.loadMore();
        }
    }
}
