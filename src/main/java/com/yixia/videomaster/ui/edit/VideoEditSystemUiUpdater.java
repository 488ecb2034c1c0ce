/*
 * Wraps the activity's updateSystemUi call in a Runnable so the refresh can be handed to anything
 * that accepts a Runnable.
 */
package com.yixia.videomaster.ui.edit;

final class VideoEditSystemUiUpdater implements Runnable {
    final VideoEditActivity activity;

    VideoEditSystemUiUpdater(final VideoEditActivity activity) {
        this.activity = activity;
    }

    /**
     * Refreshes the activity's system UI when run.
     */
    public final void run() {
        this.activity.updateSystemUi();
    }
}
