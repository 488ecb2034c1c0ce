package unnamed;

import java.util.HashSet;
import java.util.Set;

/**
 * Holds the running subscriptions of a screen or presenter, so that they stop together.
 */
public final class SubscriptionManager implements RxSubscription {

    private Set<RxSubscription> subscriptions;
    private volatile boolean unsubscribed;

    /**
     * Keeps s until clear or unsubscribe; once unsubscribed, s is stopped at once.
     */
    public void add(RxSubscription s) {
        if (s == null || s.isUnsubscribed()) {
            return;
        }
        synchronized (this) {
            if (!unsubscribed) {
                if (subscriptions == null) {
                    subscriptions = new HashSet<RxSubscription>(4);
                }
                subscriptions.add(s);
                return;
            }
        }
        s.unsubscribe();
    }

    /**
     * Stops every subscription held so far; later ones are still taken.
     */
    public void clear() {
        Set<RxSubscription> toStop;
        synchronized (this) {
            toStop = subscriptions;
            subscriptions = null;
        }
        stopAll(toStop);
    }

    /**
     * Stops every subscription held, and every one added later.
     */
    @Override
    public void unsubscribe() {
        Set<RxSubscription> toStop;
        synchronized (this) {
            if (unsubscribed) {
                return;
            }
            unsubscribed = true;
            toStop = subscriptions;
            subscriptions = null;
        }
        stopAll(toStop);
    }

    @Override
    public boolean isUnsubscribed() {
        return unsubscribed;
    }

    private static void stopAll(Set<RxSubscription> subscriptions) {
        if (subscriptions != null) {
            for (RxSubscription s : subscriptions) {
                s.unsubscribe();
            }
        }
    }
}
