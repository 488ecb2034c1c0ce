package unnamed;

import android.os.Handler;
import android.os.Message;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.widget.video.surfaceview.FrameRatioVideoView;

import java.lang.ref.WeakReference;

/**
 * Reports play progress every 25 ms (message 101) and handles playback completion (message 102).
 */
public final class FrameRatioVideoHandler extends Handler {

    private WeakReference<FrameRatioVideoView> viewRef;

    public FrameRatioVideoHandler(FrameRatioVideoView takeVideoView) {
        super();
        viewRef = new WeakReference<>(takeVideoView);
    }

    @Override
    public final void handleMessage(final Message msg) {
        super.handleMessage(msg);

        final FrameRatioVideoView frameRatioVideoView = viewRef.get();

        switch (msg.what) {
            case 101:
                // A collected view ends the 101 loop, since nothing is re-posted.
                if (frameRatioVideoView == null) break;

                // Play state 4 stops polling and rewinds. If start and end are both -1 it rewinds
                // to 0; otherwise it rewinds to the start position.
                if (FrameRatioVideoView.getPlayState() == 4) {
                    removeAllMessages();
                    if (FrameRatioVideoView.getStartPosition() == -1 && FrameRatioVideoView.getEndPosition() == -1) {
                        frameRatioVideoView.seekTo(0f, 1);
                        FrameRatioVideoView.setPosition(0f);
                    } else {
                        frameRatioVideoView.seekTo(FrameRatioVideoView.getStartPosition(), 1);
                        FrameRatioVideoView.setPosition(FrameRatioVideoView.getStartPosition());
                    }
                    return;
                }
                if (FrameRatioVideoView.getPlayerListener(frameRatioVideoView) != null) {
                    FrameRatioVideoView.getPlayerListener(frameRatioVideoView).onProgress(VideoEditManager.getCurrentPlayProgress());
                }
                // Progress is reported every 25 ms until the state or the view ends the loop.
                sendEmptyMessageDelayed(101, 25L);
                break;
            case 102:
                // Pending ticks are cleared first, even when the view has been collected, so no
                // progress fires after completion.
                removeAllMessages();
                if (frameRatioVideoView == null) break;
                if (FrameRatioVideoView.getStartPosition() == -1 && FrameRatioVideoView.getEndPosition() == -1) {
                    frameRatioVideoView.seekTo(0f, 1);
                    FrameRatioVideoView.setPosition(0f);
                } else {
                    frameRatioVideoView.seekTo(FrameRatioVideoView.getStartPosition(), 1);
                    FrameRatioVideoView.setPosition(FrameRatioVideoView.getStartPosition());
                }
                // Rewinding happens before marking completion and notifying, so the listener sees
                // the rewound position.
                FrameRatioVideoView.markCompleted();

                if (FrameRatioVideoView.getPlayerListener(frameRatioVideoView) != null) {
                    FrameRatioVideoView.getPlayerListener(frameRatioVideoView).onPlayCompleted();
                }
                break;
            default:
                break;
        }
    }

    public final void removeAllMessages() {
        removeMessages(101);
        removeMessages(102);
        // Passing null clears every pending message and Runnable on this handler, not only 101 and
        // 102.
        removeCallbacksAndMessages(null);
    }
}
