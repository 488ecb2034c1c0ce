/*
 * The single INSTANCE hands out workers that run actions synchronously inside schedule. Each
 * worker returns itself as the subscription, so unsubscribing any returned handle stops the whole
 * worker.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

/**
 * Runs each action at once on the calling thread; a delayed action first sleeps for its delay.
 */
public final class InlineScheduler extends AbstractScheduler {

    public static final InlineScheduler INSTANCE = new InlineScheduler();

    private InlineScheduler() {
    }

    @Override
    public SchedulerWorker createWorker() {
        return new InlineWorker();
    }

    private static final class InlineWorker extends SchedulerWorker {
        private volatile boolean unsubscribed;

        @Override
        public RxSubscription schedule(Action0 action) {
            // After unsubscribe, new actions are dropped without running; an action already
            // running is not interrupted.
            if (!unsubscribed) {
                action.call();
            }
            return this;
        }

        @Override
        public RxSubscription schedule(Action0 action, long delayTime, TimeUnit unit) {
            // The caller's thread is blocked for the delay. The unsubscribed check comes
            // afterwards, so an unsubscribe during the wait drops the action.
            QueuedScheduler.sleep(unit.toMillis(delayTime));
            return schedule(action);
        }

        @Override
        public void unsubscribe() {
            unsubscribed = true;
        }

        @Override
        public boolean isUnsubscribed() {
            return unsubscribed;
        }
    }
}
