package com.yixia.videomaster.ui.edit;

import unnamed.ExitConfirmCallback;

/**
 * Exit-confirmation callback; confirming calls VideoEditActivity.access$1900 on the activity.
 */
final class VideoEditActivity$1 implements ExitConfirmCallback {
    final VideoEditActivity activity;

    VideoEditActivity$1(final VideoEditActivity activity) {
        this.activity = activity;
    }

    public final void onConfirm() {
        VideoEditActivity.access$1900(this.activity);
    }
}
