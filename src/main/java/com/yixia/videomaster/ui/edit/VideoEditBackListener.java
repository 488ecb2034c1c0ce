/*
 * Forwards a back event to the edit activity, so it behaves like pressing the system back button.
 */
package com.yixia.videomaster.ui.edit;

import unnamed.BackListener;

final class VideoEditBackListener implements BackListener {
    final VideoEditActivity activity;

    VideoEditBackListener(final VideoEditActivity activity) {
        this.activity = activity;
    }

    public final void onBack() {
        this.activity.onBackPressed();
    }
}
