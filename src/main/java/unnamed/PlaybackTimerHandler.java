package unnamed;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * {@link android.os.Handler} that ticks every 10 milliseconds for as long as
 * {@link StreamPlayerControl#isPlaying()} returns true. Ticking is started by sending message 1.
 */
public final class PlaybackTimerHandler extends Handler {

    private WeakReference<StreamPlayerListener> timerOwnerRef;
    private WeakReference<StreamPlayerControl> timerRef;

    public PlaybackTimerHandler(
            final StreamPlayerListener controller,
            final StreamPlayerControl timer) {

        super();

        timerOwnerRef = new WeakReference<>(controller);
        timerRef = new WeakReference<>(timer);
    }

    @Override
    public final void handleMessage(final Message msg) {

        super.handleMessage(msg);

        final StreamPlayerListener controller = timerOwnerRef.get();
        final StreamPlayerControl timer = timerRef.get();

        // A collected owner or timer drops the message, which ends the tick loop.
        if (controller == null || timer == null) return;

        switch (msg.what) {
            case 1:
                if (timer.isPlaying()) {
                    // The player decides when ticking stops. A false return from isPlaying() ends the
                    // loop until message 1 is sent again.
                    sendMessageDelayed(obtainMessage(1), 10L);
                }
                break;
        }
    }
}
