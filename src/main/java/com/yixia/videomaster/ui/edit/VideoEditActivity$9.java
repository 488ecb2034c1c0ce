package com.yixia.videomaster.ui.edit;

final class VideoEditActivity$9 implements Runnable {
    final VideoEditActivity activity;

    VideoEditActivity$9(final VideoEditActivity activity) {
        this.activity = activity;
    }

    /**
     * Calls VideoEditActivity.access$3700 on the activity when run.
     */
    public final void run() {
        VideoEditActivity.access$3700(this.activity);
    }
}
