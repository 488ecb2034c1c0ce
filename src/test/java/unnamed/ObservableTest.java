/*
 * Tests the reactive core with small pipelines whose events land in Recorder. Recorder is a
 * ResultSubscriber that keeps each event as text, along with the error and the thread of the
 * latest onNext. The tests check item order through map, lift with ToListOperator, concat and zip.
 * They check how a throwing map or fromCallable ends in a single onError with the subscriber
 * unsubscribed. They check work on Schedulers.io whose results reach MainThreadScheduler only when
 * the main looper is idled, and they check SubscriptionManager dropping deliveries on clear and
 * after unsubscribe.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.exceptions.OnErrorThrowable;
import rx.schedulers.Schedulers;

/**
 * The reactive core that the repositories and screens subscribe through: the order of items, the
 * error path, delivery on the main looper and unsubscribing.
 */
@RunWith(RobolectricTestRunner.class)
public class ObservableTest {

    /** Records every event it gets, as "next:x", "error:message" and "completed". */
    static final class Recorder<T> extends ResultSubscriber<T> {
        final List<String> events = new ArrayList<String>();
        Throwable error;
        /**
         * Set on each onNext, so it holds the thread of the latest item.
         */
        Thread thread;

        @Override
        public void onNext(T t) {
            thread = Thread.currentThread();
            events.add("next:" + t);
        }

        @Override
        public void onError(Throwable e) {
            error = e;
            events.add("error:" + e.getMessage());
        }

        @Override
        public void onCompleted() {
            events.add("completed");
        }
    }

    @Test
    public void itemsKeepTheirOrderThroughMapToListConcatAndZip() {
        final List<Object> lists = new ArrayList<Object>();
        // Lifting ToListOperator gathers the mapped stream into one list emitted once, so the
        // action receives a single item, [A, B, C].
        Observable.from(new String[]{"a", "b", "c"})
                .map(new MapFunction<String, String>() {
                    @Override
                    public String call(String s) {
                        return s.toUpperCase();
                    }
                })
                .lift(ToListOperator.INSTANCE)
                .subscribe(new RxAction<Object>() {
                    @Override
                    public void call(Object list) {
                        lists.add(list);
                    }
                });
        assertEquals(Arrays.<Object>asList(Arrays.asList("A", "B", "C")), lists);

        Recorder<String> concat = new Recorder<String>();
        // concat emits all of the first source's items before the second's, and completes once
        // after both.
        Observable.concat(Observable.just("local"), Observable.from(Arrays.asList("remote1", "remote2"))).subscribe(concat);
        assertEquals(Arrays.asList("next:local", "next:remote1", "next:remote2", "completed"), concat.events);

        // zip pairs items by position and ends with the shorter source
        Recorder<String> zip = new Recorder<String>();
        // zip pairs 1 with x and 2 with y. The 3 has no partner, so it completes after two pairs.
        Observable.zip(Observable.from(Arrays.asList(1, 2, 3)), Observable.from(Arrays.asList("x", "y")),
                new CombineFunction<Integer, String, String>() {
                    @Override
                    public String call(Integer n, String s) {
                        return n + s;
                    }
                }).subscribe(zip);
        assertEquals(Arrays.asList("next:1x", "next:2y", "completed"), zip.events);
    }

    @Test
    public void anErrorEndsTheStreamAndCarriesTheFailingItem() {
        final List<Integer> seen = new ArrayList<Integer>();
        Recorder<Integer> recorder = new Recorder<Integer>();
        Observable.from(Arrays.asList(1, 2, 3))
                .doOnNext(new RxAction<Integer>() {
                    @Override
                    public void call(Integer n) {
                        seen.add(n);
                    }
                })
                .map(new MapFunction<Integer, Integer>() {
                    @Override
                    public Integer call(Integer n) {
                        if (n == 2) {
                            throw new IllegalStateException("bad " + n);
                        }
                        return n;
                    }
                })
                .subscribe(recorder);

        // the source stops at the failing item, and onCompleted never follows the error
        assertEquals(Arrays.asList(1, 2), seen);
        // The error text is the message of the exception thrown for item 2, and item 3 never
        // reaches doOnNext.
        assertEquals(Arrays.asList("next:1", "error:bad 2"), recorder.events);
        // At the end of the error's cause chain is an OnNextValue, the rx exception type that
        // records the item map was handling when it threw.
        assertTrue(CauseChains.lastCause(recorder.error) instanceof OnErrorThrowable.OnNextValue);
        // Delivering the error also leaves the subscriber unsubscribed.
        assertTrue(recorder.isUnsubscribed());

        Recorder<Object> callable = new Recorder<Object>();
        Observable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // The checked IOException arrives as onError with its message, with no next before
                // it and no completed after it.
                throw new java.io.IOException("no file");
            }
        }).subscribe(callable);
        assertEquals(Arrays.asList("error:no file"), callable.events);
    }

    @Test
    public void workRunsOnIoAndResultsComeBackOnTheMainLooper() throws Exception {
        final CountDownLatch ran = new CountDownLatch(1);
        final Thread[] workThread = new Thread[1];
        Recorder<String> recorder = new Recorder<String>();
        // subscribeOn runs the callable on an io thread, and observeOn hands delivery to the main
        // looper.
        Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() {
                workThread[0] = Thread.currentThread();
                ran.countDown();
                return "done";
            }
        }).subscribeOn(Schedulers.io()).observeOn(MainThreadScheduler.getInstance()).subscribe(recorder);

        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertNotSame(Looper.getMainLooper().getThread(), workThread[0]);
        // The callable has already run, yet nothing has been delivered, because delivery waits on
        // the main looper. The loop below idles it up to 250 times every 20 ms until "completed"
        // appears.
        assertEquals(new ArrayList<String>(), recorder.events);
        for (int i = 0; i < 250 && !recorder.events.contains("completed"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("next:done", "completed"), recorder.events);
        // onNext ran on the main looper's thread, not on the io thread that did the work.
        assertSame(Looper.getMainLooper().getThread(), recorder.thread);
    }

    @Test
    public void unsubscribingStopsDelivery() {
        SubscriptionManager subscriptions = new SubscriptionManager();
        Recorder<String> recorder = new Recorder<String>();
        // observeOn defers "late" to the main looper, so clear removes the subscription before the
        // delivery runs, and idling afterwards delivers nothing.
        subscriptions.add(Observable.just("late").observeOn(MainThreadScheduler.getInstance()).subscribe(recorder));
        subscriptions.clear();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new ArrayList<String>(), recorder.events);

        // after unsubscribe, the manager stops each new subscription at once
        subscriptions.unsubscribe();
        Recorder<String> second = new Recorder<String>();
        RxSubscription subscription = Observable.just("x").observeOn(MainThreadScheduler.getInstance()).subscribe(second);
        subscriptions.add(subscription);
        assertTrue(subscription.isUnsubscribed());
        // Because the subscription was stopped as soon as it was added, the "x" queued on the main
        // looper is never delivered when the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new ArrayList<String>(), second.events);
    }
}
