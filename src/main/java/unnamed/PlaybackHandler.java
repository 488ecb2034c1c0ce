/*
 * Polls a MediaPlayerControl on this handler's thread and calls onProgressTick while it plays.
 * Both collaborators are held weakly; if either is gone, or the player has stopped, message 1 is
 * not re-posted and polling ends until it is sent again.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Notifies the listener every 10 milliseconds while the player is playing.
 * Polling is started by sending message 1 to this handler.
 */
public final class PlaybackHandler extends Handler {

    private WeakReference<PlaybackProgressListener> controllerRef;
    private WeakReference<MediaPlayerControl> playerRef;

    public PlaybackHandler(
            PlaybackProgressListener controller,
            MediaPlayerControl player) {

        super();

        this.controllerRef = new WeakReference<>(controller);
        this.playerRef = new WeakReference<>(player);
    }

    @Override
    public final void handleMessage(final Message msg) {

        super.handleMessage(msg);

        final PlaybackProgressListener controller = controllerRef.get();
        final MediaPlayerControl player = playerRef.get();

        if (controller == null || player == null) return;

        switch (msg.what) {
            case 1:
                if (player.isPlaying()) {
                    controller.onProgressTick();
                    sendMessageDelayed(obtainMessage(1), 10L);
                }
                break;
        }
    }
}
