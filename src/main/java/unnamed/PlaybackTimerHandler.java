package unnamed;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * {@link android.os.Handler} that ticks the timer every 10 milliseconds for as long as
 * {@link PlaybackTimer#tick()} returns true. Ticking is started by sending message 1.
 */
public final class PlaybackTimerHandler extends Handler {

    private WeakReference<PlaybackControl> timerOwnerRef;
    private WeakReference<PlaybackTimer> timerRef;

    public PlaybackTimerHandler(
            final PlaybackControl controller,
            final PlaybackTimer timer) {

        super();

        timerOwnerRef = new WeakReference<>(controller);
        timerRef = new WeakReference<>(timer);
    }

    @Override
    public final void handleMessage(final Message msg) {

        super.handleMessage(msg);

        final PlaybackControl controller = timerOwnerRef.get();
        final PlaybackTimer timer = timerRef.get();

        // A collected owner or timer drops the message, which ends the tick loop.
        if (controller == null || timer == null) return;

        switch (msg.what) {
            case 1:
                if (timer.tick()) {
                    // The timer decides when ticking stops. A false return from tick() ends the
                    // loop until message 1 is sent again.
                    sendMessageDelayed(obtainMessage(1), 10L);
                }
                break;
        }
    }
}
