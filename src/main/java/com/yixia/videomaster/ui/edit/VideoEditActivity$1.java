package com.yixia.videomaster.ui.edit;

import unnamed.ExitConfirmCallback;

/**
 * Exit-confirmation callback; confirming saves the project.
 */
final class VideoEditActivity$1 implements ExitConfirmCallback {
    final VideoEditActivity activity;

    VideoEditActivity$1(final VideoEditActivity activity) {
        this.activity = activity;
    }

    public final void onConfirm() {
        this.activity.saveProject();
    }
}
