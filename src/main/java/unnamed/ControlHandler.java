/*
 * Hides the player controls after a delay. A sender queues a message with what 0, and when it
 * arrives on the Looper of the thread that created this handler, the controls are hidden only if
 * the player still reports playing.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 播放状态下隐藏控制栏 (hides the controls while playing)
 */
public final class ControlHandler extends Handler {

    /**
     * Weak references stop a queued message from keeping the view and player alive. If either is
     * collected, the message does nothing.
     */
    private WeakReference<ControlView> controlRef;
    private WeakReference<MediaPlayerControl> playerRef;

    public ControlHandler(ControlView control, MediaPlayerControl player) {
        controlRef = new WeakReference<>(control);
        playerRef = new WeakReference<>(player);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        final ControlView controlView = controlRef.get();
        final MediaPlayerControl playerControl = playerRef.get();

        if (controlView != null && playerControl != null) {
            switch (msg.what) {
                // hides the controls once, only while playing; nothing re-posts it.
                case 0:
                    if (playerControl.isPlaying()) {
                        controlView.hideControls();//隐藏控制栏
                    }
                    break;

            }
        }
    }

}
