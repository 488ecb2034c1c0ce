package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

/**
 * The one timer thread that the pooled schedulers use to wait out a delay before an action is
 * queued on its worker.
 */
public final class SharedScheduledExecutor implements StartStoppable {

    public static final SharedScheduledExecutor INSTANCE = new SharedScheduledExecutor();

    private ScheduledExecutorService executor;

    private SharedScheduledExecutor() {
    }

    /**
     * The running executor; it is started when none runs.
     */
    public synchronized ScheduledExecutorService get() {
        if (executor == null) {
            start();
        }
        return executor;
    }

    @Override
    public synchronized void start() {
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "RxScheduledExecutor");
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
    }

    @Override
    public synchronized void shutdown() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }
}
