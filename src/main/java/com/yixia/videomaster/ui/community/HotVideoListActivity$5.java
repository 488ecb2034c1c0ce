package com.yixia.videomaster.ui.community;

import unnamed.DismissCallback;

/**
 * Dismissing the screen finishes it with the same exit transition used by onBackPressed.
 */
final class HotVideoListActivity$5 implements DismissCallback {
    final HotVideoListActivity activity;

    HotVideoListActivity$5(HotVideoListActivity activity) {
        this.activity = activity;
    }

    @Override
    final public void onDismiss() {
        this.activity.finish();
        this.activity.overridePendingTransition(0, 2131034142);
    }
}
