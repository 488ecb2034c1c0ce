/*
 * Removes all music from the edit engine and then resets its music state, as a Callable that
 * returns null.
 */
package com.yixia.videomaster.ui.edit;

import com.yixia.videoedit.VideoEditManager;

import java.util.concurrent.Callable;

final class VideoEditMusicClearCallable implements Callable {
    final VideoEditActivity activity;

    VideoEditMusicClearCallable(final VideoEditActivity activity) {
        this.activity = activity;
    }

    public final Object call() throws Exception {
        VideoEditManager.deleteAllMusic();
        VideoEditManager.resetMusic();
        return null;
    }
}
