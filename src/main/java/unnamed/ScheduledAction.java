package unnamed;

import rx.schedulers.TestScheduler;

/**
 * An action queued on a TestScheduler for a point of its virtual time (0: as soon as the clock is
 * advanced or triggered).
 */
public final class ScheduledAction {

    public final long time;
    public final Action0 action;
    public final SchedulerWorker worker;
    /**
     * Order of queuing, which breaks ties between actions of the same time.
     */
    final long count;

    public ScheduledAction(SchedulerWorker worker, long time, Action0 action) {
        this.worker = worker;
        this.time = time;
        this.action = action;
        this.count = TestScheduler.counter++;
    }
}
