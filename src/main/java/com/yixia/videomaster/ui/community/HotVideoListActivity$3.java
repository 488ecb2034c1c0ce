package com.yixia.videomaster.ui.community;

import android.support.v7.widget.LinearLayoutManager;

import unnamed.EndlessScrollListener;

final class HotVideoListActivity$3 extends EndlessScrollListener {
    final HotVideoListActivity activity;

    HotVideoListActivity$3(HotVideoListActivity activity, LinearLayoutManager linearLayoutManager) {
        super(linearLayoutManager);
        this.activity = activity;
    }

    @Override
    public final void onLoadMore(int page) {
        if (this.activity.presenter != null) {
            this.activity.presenter.loadMore();
        }
    }
}
