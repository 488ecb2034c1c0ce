package unnamed;

/**
 * Builds the schedulers that rx.schedulers.Schedulers holds. A plug-in may give its own
 * computation, io or new-thread scheduler through the get methods; by default they give none, and
 * the create methods build the standard ones.
 */
public class SchedulerFactory {

    public static AbstractScheduler getComputationScheduler() {
        return null;
    }

    public static AbstractScheduler getIoScheduler() {
        return null;
    }

    public static AbstractScheduler getNewThreadScheduler() {
        return null;
    }

    /**
     * One thread for each processor, for work that computes.
     */
    public static AbstractScheduler createComputationScheduler() {
        return new ExecutorBackedScheduler(Runtime.getRuntime().availableProcessors(), "RxComputationScheduler-");
    }

    /**
     * As many threads as the work needs, for work that waits on files and the network.
     */
    public static AbstractScheduler createIoScheduler() {
        return new ExecutorBackedScheduler(0, "RxIoScheduler-");
    }

    /**
     * A thread for each piece of work that finds no idle one.
     */
    public static AbstractScheduler createNewThreadScheduler() {
        return new ExecutorBackedScheduler(0, "RxNewThreadScheduler-");
    }
}
