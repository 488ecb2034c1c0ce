/*
 * Wraps a downstream subscriber in a parent that re-sends each event through a worker from the
 * scheduler. onNext and onCompleted are scheduled one unit later, while onError is scheduled with
 * no delay. A done flag shared by all three actions lets only the first completion or error
 * through and drops any item whose action runs after it. The worker is added to the child, and so
 * is the parent.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

/**
 * Delays each item and the completion of a source by one of the given time unit, on a worker of
 * the scheduler. An error is handed on at once.
 */
public final class TimedOperator<T> implements MapFunction<ResultSubscriber<? super T>, ResultSubscriber<? super T>> {

    private final TimeUnit unit;
    private final AbstractScheduler scheduler;

    public TimedOperator(TimeUnit unit, AbstractScheduler scheduler) {
        this.unit = unit;
        this.scheduler = scheduler;
    }

    @Override
    public ResultSubscriber<? super T> call(final ResultSubscriber<? super T> child) {
        final SchedulerWorker worker = scheduler.createWorker();
        child.add(worker);
        ResultSubscriber<T> parent = new ResultSubscriber<T>() {
            // Read and set only inside the scheduled actions, never when an event first arrives.
            private boolean done;

            @Override
            public void onNext(final T t) {
                worker.schedule(new Action0() {
                    @Override
                    public void call() {
                        if (!done) {
                            child.onNext(t);
                        }
                    }
                }, 1, unit);
            }

            @Override
            public void onError(final Throwable e) {
                // With no delay, an error can overtake items and a completion still waiting their
                // unit, and setting done then drops them.
                worker.schedule(new Action0() {
                    @Override
                    public void call() {
                        if (!done) {
                            done = true;
                            child.onError(e);
                            // The worker is released only on the error path; after a completion it
                            // stays subscribed.
                            worker.unsubscribe();
                        }
                    }
                });
            }

            @Override
            public void onCompleted() {
                worker.schedule(new Action0() {
                    @Override
                    public void call() {
                        if (!done) {
                            done = true;
                            child.onCompleted();
                        }
                    }
                }, 1, unit);
            }
        };
        child.add(parent);
        return parent;
    }
}
