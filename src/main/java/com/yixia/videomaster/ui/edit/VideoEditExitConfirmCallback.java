/*
 * Bridges an exit confirmation to the edit activity: each onConfirm calls the activity's
 * saveProject, and the activity reference is the only state held.
 */
package com.yixia.videomaster.ui.edit;

import unnamed.ExitConfirmCallback;

/**
 * Exit-confirmation callback; confirming saves the project.
 */
final class VideoEditExitConfirmCallback implements ExitConfirmCallback {
    final VideoEditActivity activity;

    VideoEditExitConfirmCallback(final VideoEditActivity activity) {
        this.activity = activity;
    }

    public final void onConfirm() {
        this.activity.saveProject();
    }
}
