package unnamed;

/**
 * Lets the schedulers handed out by rx.schedulers.Schedulers be replaced; by default each is
 * handed out as it is.
 */
public final class SchedulerHooks {

    private SchedulerHooks() {
    }

    public static AbstractScheduler onComputationScheduler(AbstractScheduler scheduler) {
        return scheduler;
    }

    public static AbstractScheduler onIoScheduler(AbstractScheduler scheduler) {
        return scheduler;
    }

    public static AbstractScheduler onNewThreadScheduler(AbstractScheduler scheduler) {
        return scheduler;
    }
}
