/*
 * Runs a GLVideoView's playback loop on this handler's thread. It holds the view only weakly, so
 * once the view is collected both messages stop doing anything. Play state, start and end
 * positions and the current position are reached through static GLVideoView calls, so the handler
 * depends on that shared state rather than on the instance.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.widget.video.surfaceview.GLVideoView;

import java.lang.ref.WeakReference;

/**
 * Reports play progress every 25 ms (message 101) and handles playback completion (message 102).
 */
public final class FrameRatioVideoHandler extends Handler {

    /**
     * A weak reference, so a pending message does not keep the view alive.
     */
    private WeakReference<GLVideoView> viewRef;

    public FrameRatioVideoHandler(GLVideoView takeVideoView) {
        super();
        viewRef = new WeakReference<>(takeVideoView);
    }

    @Override
    public final void handleMessage(final Message msg) {
        super.handleMessage(msg);

        final GLVideoView glVideoView = viewRef.get();

        switch (msg.what) {
            case 101:
                if (glVideoView == null) break;

                // When the static play state equals 4, polling stops and the view is rewound: to 0
                // if both start and end are -1, otherwise to the start position.
                if (GLVideoView.getPlayState() == 4) {
                    removeAllMessages();
                    if (GLVideoView.getStartPosition() == -1 && GLVideoView.getEndPosition() == -1) {
                        glVideoView.seekTo(0f, 1);
                        GLVideoView.setPosition(0f);
                    } else {
                        glVideoView.seekTo(GLVideoView.getStartPosition(), 1);
                        GLVideoView.setPosition(GLVideoView.getStartPosition());
                    }
                    return;
                }
                if (GLVideoView.getPlayerListener(glVideoView) != null) {
                    GLVideoView.getPlayerListener(glVideoView).seekTo(VideoEditManager.getCurrentPlayProgress());
                }
                // Re-posting keeps the loop alive; it ends only when messages are cleared or the
                // view is gone.
                sendEmptyMessageDelayed(101, 25L);
                break;
            case 102:
                // Pending polls are cleared first, so no progress report follows the rewind.
                removeAllMessages();
                if (glVideoView == null) break;
                if (GLVideoView.getStartPosition() == -1 && GLVideoView.getEndPosition() == -1) {
                    glVideoView.seekTo(0f, 1);
                    GLVideoView.setPosition(0f);
                } else {
                    glVideoView.seekTo(GLVideoView.getStartPosition(), 1);
                    GLVideoView.setPosition(GLVideoView.getStartPosition());
                }
                GLVideoView.markCompleted();

                if (GLVideoView.getPlayerListener(glVideoView) != null) {
                    GLVideoView.getPlayerListener(glVideoView).prepare();
                }
                break;
            default:
                break;
        }
    }

    /**
     * removeCallbacksAndMessages(null) clears every message and runnable posted to this handler.
     */
    public final void removeAllMessages() {
        removeMessages(101);
        removeMessages(102);
        removeCallbacksAndMessages(null);
    }
}
