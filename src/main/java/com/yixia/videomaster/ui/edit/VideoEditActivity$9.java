package com.yixia.videomaster.ui.edit;

final class VideoEditActivity$9 implements Runnable {
    final VideoEditActivity activity;

    VideoEditActivity$9(final VideoEditActivity activity) {
        this.activity = activity;
    }

    /**
     * Refreshes the activity's system UI when run.
     */
    public final void run() {
        this.activity.updateSystemUi();
    }
}
