/*
 * Gives each worker its own queue of actions and drains it with one task at a time on the
 * executor, so a worker's actions run in order while different workers may run in parallel. A
 * handed-in executor is used as is, and start and shutdown leave it alone. Otherwise this class
 * owns a daemon pool, which executor() recreates after shutdown. Delayed actions wait on the
 * shared scheduled executor and then join the worker's queue.
 */
package unnamed;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs the actions of each worker one after another on an executor's threads. The executor is
 * either handed in, or a pool of daemon threads that this scheduler starts and shuts down: a fixed
 * number of threads, or as many as the work needs when that number is 0.
 */
public class ExecutorBackedScheduler extends AbstractScheduler implements StartStoppable {

    private final Executor given;
    private final int threads;
    private final String prefix;
    private ExecutorService pool;

    public ExecutorBackedScheduler(Executor executor) {
        this.given = executor;
        this.threads = 0;
        this.prefix = null;
    }

    /**
     * Starts its own pool at once; a threads value of 0 or less gives a cached pool.
     */
    ExecutorBackedScheduler(int threads, String prefix) {
        this.given = null;
        this.threads = threads;
        this.prefix = prefix;
        start();
    }

    /**
     * The executor to run on; a pool that was shut down starts again.
     */
    synchronized Executor executor() {
        if (given != null) {
            return given;
        }
        if (pool == null) {
            start();
        }
        return pool;
    }

    @Override
    public synchronized void start() {
        if (given != null || pool != null) {
            return;
        }
        ThreadFactory factory = new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                // Names run prefix1, prefix2 and so on; daemon threads do not keep the JVM alive.
                Thread thread = new Thread(r, prefix + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        };
        pool = threads > 0 ? Executors.newFixedThreadPool(threads, factory) : Executors.newCachedThreadPool(factory);
    }

    @Override
    public synchronized void shutdown() {
        if (pool != null) {
            // shutdownNow interrupts running drains and drops queued ones; clearing pool lets
            // executor() build a new one later.
            pool.shutdownNow();
            pool = null;
        }
    }

    @Override
    public SchedulerWorker createWorker() {
        return new SerialWorker();
    }

    /**
     * Queues its actions and drains the queue in one task on the executor at a time, so they run
     * in order and never at once.
     */
    private final class SerialWorker extends SchedulerWorker implements Runnable {
        private final ConcurrentLinkedQueue<Entry> queue = new ConcurrentLinkedQueue<Entry>();
        private final AtomicInteger wip = new AtomicInteger();
        private volatile boolean unsubscribed;

        @Override
        public RxSubscription schedule(Action0 action) {
            if (unsubscribed) {
                return this;
            }
            Entry entry = new Entry(action);
            queue.offer(entry);
            // Only the caller that lifts wip from 0 submits a drain; the others just enqueue. For
            // example, three schedules before the drain starts leave wip at 3, and the drain loops
            // three times.
            if (wip.getAndIncrement() == 0) {
                executor().execute(this);
            }
            return entry;
        }

        @Override
        public RxSubscription schedule(final Action0 action, long delayTime, TimeUnit unit) {
            if (delayTime <= 0) {
                return schedule(action);
            }
            if (unsubscribed) {
                return this;
            }
            // Only the timer waits here; when it fires, the action is queued like any other, and
            // the returned subscription can cancel just the pending timer.
            final ScheduledFuture<?> future = SharedScheduledExecutor.INSTANCE.get().schedule(new Runnable() {
                @Override
                public void run() {
                    schedule(action);
                }
            }, delayTime, unit);
            return new RxSubscription() {
                @Override
                public void unsubscribe() {
                    future.cancel(false);
                }

                @Override
                public boolean isUnsubscribed() {
                    return future.isCancelled();
                }
            };
        }

        @Override
        public void run() {
            do {
                Entry entry = queue.poll();
                // Cancelled entries, and the nulls left after unsubscribe, are polled and skipped,
                // but each still counts one off wip.
                if (!unsubscribed && entry != null && !entry.removed) {
                    try {
                        entry.action.call();
                    } catch (Throwable e) {
                        // Errors go to the plugin error handler so a failing action does not stop
                        // the loop. An escaped error would leave wip above 0, and no later
                        // schedule would submit a drain.
                        PluginRegistry.getInstance().getErrorHandler().call(e);
                    }
                }
            } while (wip.decrementAndGet() > 0);
        }

        @Override
        public void unsubscribe() {
            // Cleared entries are still counted in wip, so a running drain keeps polling null
            // until the count reaches 0.
            unsubscribed = true;
            queue.clear();
        }

        @Override
        public boolean isUnsubscribed() {
            return unsubscribed;
        }
    }

    private static final class Entry implements RxSubscription {
        final Action0 action;
        /**
         * Volatile because unsubscribe may run on a different thread from the drain that reads it.
         */
        volatile boolean removed;

        Entry(Action0 action) {
            this.action = action;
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
