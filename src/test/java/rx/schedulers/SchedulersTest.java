/*
 * Checks three of the app's schedulers by having their workers' actions append to lists and then
 * comparing the lists. immediate and trampoline are compared through the helper nested, whose
 * action schedules a second action from inside itself. newThread is checked for action order and
 * for the thread the actions run on. TestScheduler is checked for running actions by virtual time
 * and for dropping the actions of an unsubscribed worker.
 */
package rx.schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import unnamed.Action0;
import unnamed.SchedulerWorker;

/**
 * The app's schedulers: where and in which order their workers run actions, and the virtual clock
 * of TestScheduler.
 */
public class SchedulersTest {

    @Test
    public void immediateRunsNestedWorkAtOnceWhileTrampolineQueuesIt() {
        // With immediate, the inner schedule call runs the inner action before it returns, so
        // "inner" lands between the two outer entries. With trampoline, the inner action is queued
        // and runs only after the outer action has returned.
        assertEquals(Arrays.asList("outer-start", "inner", "outer-end"), nested(Schedulers.immediate()));
        assertEquals(Arrays.asList("outer-start", "outer-end", "inner"), nested(Schedulers.trampoline()));
    }

    /**
     * The list is read as soon as the outer schedule call returns, so these assertions rely on
     * each scheduler finishing all of its work, nested work included, on the calling thread before
     * that call returns.
     */
    private static List<String> nested(unnamed.AbstractScheduler scheduler) {
        final List<String> order = new ArrayList<String>();
        // One worker is shared, so the inner action is scheduled on the same worker that is
        // running the outer one.
        final SchedulerWorker worker = scheduler.createWorker();
        worker.schedule(new Action0() {
            @Override
            public void call() {
                order.add("outer-start");
                worker.schedule(new Action0() {
                    @Override
                    public void call() {
                        order.add("inner");
                    }
                });
                order.add("outer-end");
            }
        });
        return order;
    }

    @Test
    public void newThreadRunsAWorkersActionsInOrderOffTheCallingThread() throws Exception {
        final List<Integer> order = new ArrayList<Integer>();
        // One-slot arrays let the anonymous action store the thread it ran on, because captured
        // locals must be final.
        final Thread[] thread = new Thread[1];
        final CountDownLatch done = new CountDownLatch(1);
        SchedulerWorker worker = Schedulers.newThread().createWorker();
        // Only the last action (n == 4) counts the latch down, so the wait covers all five actions
        // only because a worker runs them one after another in scheduling order, which the list
        // assertion then checks.
        for (int i = 0; i < 5; i++) {
            final int n = i;
            worker.schedule(new Action0() {
                @Override
                public void call() {
                    thread[0] = Thread.currentThread();
                    order.add(n);
                    if (n == 4) {
                        done.countDown();
                    }
                }
            });
        }
        // The five-second timeout makes a stuck worker fail the test instead of hanging it.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList(0, 1, 2, 3, 4), order);
        assertNotSame(Thread.currentThread(), thread[0]);
        worker.unsubscribe();
    }

    @Test
    public void testSchedulerRunsActionsWhenItsVirtualClockGetsThere() {
        TestScheduler scheduler = Schedulers.test();
        final List<String> order = new ArrayList<String>();
        SchedulerWorker worker = scheduler.createWorker();
        // Actions are scheduled out of time order: at-20, then at-10, then "now" with no delay.
        // Advancing to 15 runs only the actions due at or before 15, in due order: now at 0, then
        // at-10 at 10, while at-20 stays queued.
        worker.schedule(action(order, "at-20"), 20, TimeUnit.MILLISECONDS);
        worker.schedule(action(order, "at-10"), 10, TimeUnit.MILLISECONDS);
        worker.schedule(action(order, "now"));

        scheduler.advanceTimeBy(15, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList("now", "at-10"), order);
        // now() reads virtual milliseconds, so it is exactly 15 however long the test really took.
        assertEquals(15, scheduler.now());

        // an unsubscribed worker's actions are dropped when their time comes
        SchedulerWorker cancelled = scheduler.createWorker();
        cancelled.schedule(action(order, "cancelled"), 1, TimeUnit.MILLISECONDS);
        cancelled.unsubscribe();
        // advanceTimeTo is absolute. Going from 15 to 30 runs at-20, while the cancelled action,
        // due at 15 + 1 = 16, is dropped.
        scheduler.advanceTimeTo(30, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList("now", "at-10", "at-20"), order);
        assertEquals(30, scheduler.now());
        // A worker reads the clock of the scheduler that created it.
        assertEquals(scheduler.now(), worker.now());
    }

    private static Action0 action(final List<String> order, final String name) {
        return new Action0() {
            @Override
            public void call() {
                order.add(name);
            }
        };
    }
}
