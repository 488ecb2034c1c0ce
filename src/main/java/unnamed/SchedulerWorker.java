package unnamed;

import java.util.concurrent.TimeUnit;

/**
 * Runs actions in the order they are scheduled; once unsubscribed it runs no more of them.
 */
public abstract class SchedulerWorker implements RxSubscription {

    public abstract RxSubscription schedule(Action0 action);

    public abstract RxSubscription schedule(Action0 action, long delayTime, TimeUnit unit);

    public long now() {
        return System.currentTimeMillis();
    }
}
