package unnamed;

/**
 * A place where work runs. Each worker that it creates runs its actions one after another.
 */
public abstract class AbstractScheduler {

    public abstract SchedulerWorker createWorker();

    /**
     * The scheduler's current time in milliseconds.
     */
    public long now() {
        return System.currentTimeMillis();
    }
}
