/*
 * Scheduler class with a single private constructor that throws IllegalStateException, so no
 * instance can be made; it is deprecated.
 */
package rx.schedulers;

import unnamed.AbstractScheduler;
import unnamed.SchedulerWorker;

@Deprecated
public final class ImmediateScheduler extends AbstractScheduler {
    private ImmediateScheduler() {
        throw new IllegalStateException("No instances!");
    }

    @Override
    public final SchedulerWorker createWorker() {
        return null;
    }
}
