package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * An observer that is also its own subscription: unsubscribing it stops delivery, and unsubscribes
 * every subscription added to it.
 */
public abstract class ResultSubscriber<T> implements RxObserver<T>, RxSubscription {

    /**
     * The subscriptions of this subscriber; a subscriber built to share them with another one
     * holds the same list.
     */
    private final Subscriptions subscriptions;

    protected ResultSubscriber() {
        this(null, false);
    }

    /**
     * Shares the subscriptions of the given subscriber, so that unsubscribing either stops both.
     */
    protected ResultSubscriber(ResultSubscriber<?> subscriber) {
        this(subscriber, true);
    }

    protected ResultSubscriber(ResultSubscriber<?> subscriber, boolean shareSubscriptions) {
        this.subscriptions = shareSubscriptions && subscriber != null
                ? subscriber.subscriptions : new Subscriptions();
    }

    /**
     * Called before the first item arrives.
     */
    public void onStart() {
    }

    /**
     * Adds a subscription to stop together with this one; it is stopped at once when this one
     * already is.
     */
    public final void add(RxSubscription s) {
        subscriptions.add(s);
    }

    @Override
    public final void unsubscribe() {
        subscriptions.unsubscribe();
    }

    @Override
    public final boolean isUnsubscribed() {
        return subscriptions.unsubscribed;
    }

    private static final class Subscriptions {
        private List<RxSubscription> list;
        volatile boolean unsubscribed;

        void add(RxSubscription s) {
            synchronized (this) {
                if (!unsubscribed) {
                    if (list == null) {
                        list = new ArrayList<RxSubscription>(4);
                    }
                    list.add(s);
                    return;
                }
            }
            s.unsubscribe();
        }

        void unsubscribe() {
            List<RxSubscription> toStop;
            synchronized (this) {
                if (unsubscribed) {
                    return;
                }
                unsubscribed = true;
                toStop = list;
                list = null;
            }
            if (toStop != null) {
                for (RxSubscription s : toStop) {
                    s.unsubscribe();
                }
            }
        }
    }
}
