package com.yixia.videomaster.ui.community;

import unnamed.EmptyCallback;

/**
 * The empty-view retry does nothing until the presenter exists.
 */
final class HotVideoListActivity$1 implements EmptyCallback {
    final HotVideoListActivity activity;

    HotVideoListActivity$1(HotVideoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRetry() {
        if (this.activity.presenter != null) {
            this.activity.presenter.refresh();
        }
    }
}
