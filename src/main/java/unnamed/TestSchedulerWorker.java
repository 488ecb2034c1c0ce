/*
 * Schedules Rx actions by adding each ScheduledAction to the TestScheduler's shared queue, and
 * hands back a subscription tied to that queue entry: unsubscribing removes the entry, and the
 * subscription counts as unsubscribed whenever the entry is no longer in the queue.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

import rx.schedulers.TestScheduler;

/**
 * Queues actions on a TestScheduler, which runs them when its virtual clock gets to their time.
 */
public final class TestSchedulerWorker extends SchedulerWorker {

    private final TestScheduler scheduler;
    private volatile boolean unsubscribed;

    public TestSchedulerWorker(TestScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public RxSubscription schedule(Action0 action) {
        return enqueue(new ScheduledAction(this, 0, action));
    }

    @Override
    public RxSubscription schedule(Action0 action, long delayTime, TimeUnit unit) {
        // The due time is the virtual clock plus the delay in nanoseconds; for example, a 2-second
        // delay at clock time 500 gives 2000000500.
        return enqueue(new ScheduledAction(this, scheduler.time + unit.toNanos(delayTime), action));
    }

    private RxSubscription enqueue(final ScheduledAction scheduled) {
        scheduler.queue.add(scheduled);
        return new RxSubscription() {
            @Override
            public void unsubscribe() {
                scheduler.queue.remove(scheduled);
            }

            @Override
            public boolean isUnsubscribed() {
                return !scheduler.queue.contains(scheduled);
            }
        };
    }

    @Override
    public long now() {
        return scheduler.now();
    }

    @Override
    public void unsubscribe() {
        // Only the flag changes here; actions already in the queue stay there.
        unsubscribed = true;
    }

    @Override
    public boolean isUnsubscribed() {
        return unsubscribed;
    }
}
