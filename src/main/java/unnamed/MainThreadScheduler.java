/*
 * getInstance returns the one scheduler, and each createWorker call gives a new worker with its
 * own Handler on the main looper. Every scheduled action gets its own subscription, which cancels
 * only that action. Unsubscribing the worker cancels all of its pending actions at once.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

/**
 * Runs actions on the main looper, in the order they are scheduled.
 */
public final class MainThreadScheduler extends AbstractScheduler {

    private static final MainThreadScheduler INSTANCE = new MainThreadScheduler();

    public static MainThreadScheduler getInstance() {
        return INSTANCE;
    }

    private MainThreadScheduler() {
    }

    @Override
    public SchedulerWorker createWorker() {
        return new HandlerWorker(new Handler(Looper.getMainLooper()));
    }

    /**
     * Posts each action as a message whose token is the worker itself, so that unsubscribing
     * removes the ones not yet run.
     */
    private static final class HandlerWorker extends SchedulerWorker {
        private final Handler handler;
        private volatile boolean unsubscribed;

        HandlerWorker(Handler handler) {
            this.handler = handler;
        }

        @Override
        public RxSubscription schedule(Action0 action) {
            // Even with no delay the action is posted, so it never runs inside this call, even
            // when called on the main thread.
            return schedule(action, 0, TimeUnit.MILLISECONDS);
        }

        @Override
        public RxSubscription schedule(final Action0 action, long delayTime, TimeUnit unit) {
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Covers a message already taken off the queue when the worker is
                    // unsubscribed.
                    if (!unsubscribed) {
                        action.call();
                    }
                }
            };
            Message message = Message.obtain(handler, runnable);
            message.obj = this;
            // Uptime does not count deep sleep: a 500 ms delay scheduled at uptime 10000 runs at
            // uptime 10500 or later.
            handler.sendMessageAtTime(message, SystemClock.uptimeMillis() + unit.toMillis(delayTime));
            return new RxSubscription() {
                private volatile boolean removed;

                @Override
                public void unsubscribe() {
                    removed = true;
                    // Removes only this action's pending message; the worker's other actions stay
                    // queued.
                    handler.removeCallbacks(runnable);
                }

                @Override
                public boolean isUnsubscribed() {
                    return removed || unsubscribed;
                }
            };
        }

        @Override
        public void unsubscribe() {
            unsubscribed = true;
            // One call clears every message this worker posted, whatever its delay.
            handler.removeCallbacksAndMessages(this);
        }

        @Override
        public boolean isUnsubscribed() {
            return unsubscribed;
        }
    }
}
