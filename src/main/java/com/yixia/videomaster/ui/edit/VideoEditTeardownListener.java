/*
 * Tears down the edit session once the bundle is ready. It clears the appointed-play flag,
 * destroys the renderer, resets the edit engine, restores the selected media list from the
 * activity's copy, and finishes the activity. Sessions that began from capture also delete the
 * captured clips and start the home screen before finishing.
 */
package com.yixia.videomaster.ui.edit;

import android.content.Intent;
import android.os.Bundle;

import com.yixia.videoedit.CaptureManager;
import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.data.VideoEditParam;
import com.yixia.videomaster.data.media.SelectedMediaList;
import com.yixia.videomaster.ui.home.HomeActivity;

import unnamed.OnBundleListener;

final class VideoEditTeardownListener implements OnBundleListener {
    final VideoEditActivity activity;

    VideoEditTeardownListener(final VideoEditActivity activity) {
        this.activity = activity;
    }

    public final void onBundleReady(final Bundle bundle) {
        VideoEditParam.setIsAppointPlay(false);
        VideoEditManager.renderDestroy();
        VideoEditManager.reset();
        // The list is cleared before addAll, so it ends up holding only the activity's media and
        // nothing left from editing.
        SelectedMediaList.clear();
        SelectedMediaList.addAll(this.activity.selectedMedia);
        if (this.activity.fromCapture) {
            // Clips are deleted before the home screen starts, and finish runs on both paths.
            CaptureManager.getInstance().deleteAllClips();
            final Intent intent = HomeActivity.createIntent(this.activity.getApplicationContext());
            this.activity.startActivity(intent);
        }
        this.activity.finish();
    }
}
