/*
 * Runs scheduled actions on the thread that schedules them, one at a time, ordered by due time and
 * then by scheduling order. The first schedule call on a worker drains its queue before returning.
 * A schedule call made by an action already running only queues its entry, which the outer loop
 * picks up after that action returns. Delayed actions block the calling thread until they are due.
 */
package unnamed;

import java.util.PriorityQueue;
import java.util.concurrent.TimeUnit;

/**
 * Runs actions on the calling thread, but one after another: an action scheduled while another one
 * of the same worker runs is queued and runs after it, in the order of its time. A delayed action
 * sleeps until its time.
 */
public final class QueuedScheduler extends AbstractScheduler {

    public static final QueuedScheduler INSTANCE = new QueuedScheduler();

    private QueuedScheduler() {
    }

    @Override
    public SchedulerWorker createWorker() {
        return new QueuedWorker();
    }

    static void sleep(long millis) {
        // A negative or zero wait, for an action already due, skips sleeping.
        if (millis > 0) {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                // An interrupt cuts the wait short, so the action runs early, and the flag is
                // restored for the caller to see.
                Thread.currentThread().interrupt();
            }
        }
    }

    private static final class QueuedWorker extends SchedulerWorker {
        private final PriorityQueue<Entry> queue = new PriorityQueue<Entry>();
        /**
         * Gives each entry a sequence number so entries with equal times run first in, first out.
         */
        private long counter;
        private boolean draining;
        private volatile boolean unsubscribed;

        @Override
        public RxSubscription schedule(Action0 action) {
            return enqueue(action, now());
        }

        @Override
        public RxSubscription schedule(Action0 action, long delayTime, TimeUnit unit) {
            return enqueue(action, now() + unit.toMillis(delayTime));
        }

        private RxSubscription enqueue(Action0 action, long time) {
            if (unsubscribed) {
                return this;
            }
            // For example, if action A schedules B and then C, both due now, they are queued with
            // counts 1 and 2 and run B then C after A returns.
            Entry entry = new Entry(action, time, counter++);
            queue.add(entry);
            // Inside a running action, this returns at once so the nested action never runs before
            // the current one finishes.
            if (draining) {
                return entry;
            }
            draining = true;
            try {
                Entry next;
                while (!unsubscribed && (next = queue.poll()) != null) {
                    // Entries cancelled through their own subscription stay in the queue and are
                    // dropped here when polled.
                    if (!next.removed) {
                        sleep(next.time - now());
                        next.action.call();
                    }
                }
            } finally {
                draining = false;
            }
            return entry;
        }

        @Override
        public void unsubscribe() {
            // The drain loop checks this flag before each poll, so no further queued action runs,
            // and later schedule calls are ignored.
            unsubscribed = true;
            queue.clear();
        }

        @Override
        public boolean isUnsubscribed() {
            return unsubscribed;
        }
    }

    private static final class Entry implements Comparable<Entry>, RxSubscription {
        final Action0 action;
        final long time;
        final long count;
        volatile boolean removed;

        Entry(Action0 action, long time, long count) {
            this.action = action;
            this.time = time;
            this.count = count;
        }

        @Override
        public int compareTo(Entry other) {
            int c = Long.compare(time, other.time);
            return c != 0 ? c : Long.compare(count, other.count);
        }

        @Override
        public void unsubscribe() {
            removed = true;
        }

        @Override
        public boolean isUnsubscribed() {
            return removed;
        }
    }
}
