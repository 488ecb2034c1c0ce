package com.yixia.videomaster.ui.community;

import android.os.Build;
import android.view.View;
import android.widget.AbsListView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

final class HotVideoListActivity$4 implements PtrHandler {
    final HotVideoListActivity activity;

    HotVideoListActivity$4(HotVideoListActivity activity) {
        this.activity = activity;
    }

    // Pull-to-refresh is allowed only when the content cannot scroll further up.
    @Override
    public final boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        boolean z;
        // Before API 14, a list with no children counts as being at the top. A list scrolled past
        // position 0, or whose first child sits above the top padding, counts as scrolled.
        if (Build.VERSION.SDK_INT < 14) {
            if (content instanceof AbsListView) {
                AbsListView absListView = (AbsListView) content;
                if (absListView.getChildCount() <= 0) {
                    z = false;
                } else if (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0).getTop() < absListView.getPaddingTop()) {
                    z = true;
                } else {
                    z = false;
                }
            } else {
                z = content.getScrollY() > 0;
            }
        } else {
            // A direction of -1 asks about scrolling up, so true means the content is not at the
            // top.
            z = content.canScrollVertically(-1);
        }
        return !z;
    }

    @Override
    public final void onRefreshBegin(PtrFrameLayout frame) {
        if (this.activity.presenter != null) {
            this.activity.presenter.refresh();
        }
    }
}
