package com.yixia.videomaster.ui.community;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.yixia.videomaster.data.api.works.Work;
import com.yixia.videomaster.ui.common.LoginActivity;
import com.yixia.videomaster.ui.works.PublishDetailActivity;

import java.util.ArrayList;

import unnamed.ViewPosition;
import unnamed.UserSession;
import unnamed.WorkClickListener;
import unnamed.WorkViewHolder;

/**
 * Handles item and mark clicks from the adapter, sent through the presenter.
 */
final class HotVideoListActivity$2 implements WorkClickListener {
    final HotVideoListActivity activity;

    HotVideoListActivity$2(HotVideoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(ArrayList<Work> works, final View shared, int position) {
        // The shared view's on-screen info goes to the detail screen. It opens with request code 0
        // and no window animation.
        final ViewPosition helper = ViewPosition.from(shared);
        this.activity.startActivityForResult(PublishDetailActivity.createIntent(this.activity, helper.pack(), works.get(position), position, "special"), 0);
        this.activity.overridePendingTransition(0, 0);
    }

    @Override
    public final void onMarkClick(WorkViewHolder holder, Work work, int position) {
        // A null work is ignored.
        if (work != null) {
            // Without a user token the login screen opens instead, and the mark is not repeated
            // after login.
            if (TextUtils.isEmpty(UserSession.getSessionId())) {
                Intent intent = LoginActivity.createIntent(this.activity);
                this.activity.startActivity(intent);
                this.activity.overridePendingTransition(0, 0);
            } else if (this.activity.presenter != null) {
                this.activity.presenter.markWork(holder, work.getCode(), position);
            }
        }
    }

    @Override
    public final void onUnmarkClick(WorkViewHolder holder, Work work, int position) {
        // A null work is ignored.
        if (work != null) {
            // Without a user token the login screen opens instead, and the unmark is not repeated
            // after login.
            if (TextUtils.isEmpty(UserSession.getSessionId())) {
                Intent intent = LoginActivity.createIntent(this.activity);
                this.activity.startActivity(intent);
                this.activity.overridePendingTransition(0, 0);
            } else if (this.activity.presenter != null) {
                this.activity.presenter.unmarkWork(holder, work.getCode(), position);
            }
        }
    }
}
