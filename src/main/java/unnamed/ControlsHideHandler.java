/*
 * Auto-hides the player controls, checking state only when the delayed message arrives. Playback
 * resumed before the delay ends still gets its controls hidden, while paused playback keeps them
 * visible. Any other message code is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * message codes 0 and 1 both hide the controls once while playing; neither reschedules itself.
 */
public final class ControlsHideHandler extends Handler {

    private WeakReference<ControlView> controlRef;
    private WeakReference<MediaPlayerControl> playerRef;

    public ControlsHideHandler(ControlView control, MediaPlayerControl player) {
        controlRef = new WeakReference<>(control);
        playerRef = new WeakReference<>(player);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        final ControlView controlView = controlRef.get();
        final MediaPlayerControl playerControl = playerRef.get();

        // If either referent was collected after the message was queued, the message is dropped
        // without effect.
        if (controlView != null && playerControl != null) {
            switch (msg.what) {
                case 0:
                    if (playerControl.isPlaying()) {
                        controlView.hideControls();
                    }
                    break;
                case 1:
                    if (playerControl.isPlaying()) {
                        controlView.hideControls();
                    }
                    break;

            }
        }
    }

}
