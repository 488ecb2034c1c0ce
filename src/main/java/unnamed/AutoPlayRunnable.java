/*
 * Plays a work's video once its page is actually on screen. It starts playback only if the
 * fragment is not paused and its position still equals WorkDetailFragment.currentPosition, so a
 * page the user has swiped past stays silent. It then sizes the player and controller to the
 * work's aspect ratio, stops the shared player and queues the URL to play 200 ms later.
 */
package unnamed;

import android.os.Handler;

import com.yixia.videomaster.widget.video.network.NetworkVideoLayout;

import tv.garvoza.live.media.SharedStandardPlayer;

final class AutoPlayRunnable implements Runnable {
    final WorkVideoFragment runnable;

    AutoPlayRunnable(WorkVideoFragment runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        if (!runnable.paused && WorkDetailFragment.currentPosition == runnable.position) {
            if (runnable.videoLayout != null) {
                NetworkVideoLayout layout = runnable.videoLayout;
                final int width = Integer.parseInt(runnable.work.getWidth());
                final int height = Integer.parseInt(runnable.work.getHeight());
                layout.fitViewToRatio(layout.playerView, width, height);
                layout.fitViewToRatio(layout.controllerPanel, width, height);

                String url = runnable.work.getVideo_url();
                SharedStandardPlayer.getSharedInstance().stopPlay();
                new Handler().postDelayed(new NetworkVideoLayout.PlayUrlTask(layout, url), 200L);
            }
        }
    }
}
