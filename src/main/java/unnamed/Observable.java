/*
 * Builds push-based streams. Each Observable holds an OnSubscribe callback that runs again for
 * every subscription and pushes items, then at most one terminal event, into a ResultSubscriber.
 * The factories make sources. The operators go through lift, which wraps each downstream
 * subscriber in one the upstream feeds, so events pass from the source through that chain of
 * wrappers to the final subscriber. The public subscribe methods add a SafeSubscriber guard and
 * then call unsafeSubscribe. Composition inside this class calls unsafeSubscribe directly, so only
 * the outermost subscriber is guarded. Scheduler workers are created per subscription and
 * registered with the child subscriber.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Queue;
import java.util.concurrent.Callable;

import rx.exceptions.OnErrorThrowable;

/**
 * A source of items that runs for each subscriber: it calls onNext for every item, then
 * onCompleted or onError. subscribeOn picks the scheduler that the source runs on, observeOn the
 * one that the items are delivered on, and unsubscribing stops the delivery.
 */
public class Observable<T> {

    /**
     * Nothing is cached between subscriptions, so every subscribe call repeats the source's side
     * effects.
     */
    final OnSubscribe<T> onSubscribe;

    protected Observable(OnSubscribe<T> onSubscribe) {
        this.onSubscribe = onSubscribe;
    }

    /**
     * A null callback is not rejected here. At subscription the call on it throws
     * NullPointerException, which unsafeSubscribe turns into onError.
     */
    public static <T> Observable<T> create(OnSubscribe<T> onSubscribe) {
        return new Observable<T>(onSubscribe);
    }

    /**
     * A source that hands its items to an {@link Emitter}, as a callback-based API delivers them.
     */
    public static <T> Observable<T> create(final RxAction<Emitter<T>> emitterAction, Backpressure mode) {
        return create(new OnSubscribe<T>() {
            @Override
            public void call(ResultSubscriber<? super T> subscriber) {
                // Each subscription gets a fresh Emitter around its own subscriber, and the action
                // runs on the subscribing thread.
                emitterAction.call(new Emitter<T>(subscriber));
            }
        });
    }

    /**
     * Emits what the callable returns when subscribed to, or its exception as the error.
     */
    public static <T> Observable<T> fromCallable(final Callable<? extends T> callable) {
        return create(new OnSubscribe<T>() {
            @Override
            public void call(ResultSubscriber<? super T> subscriber) {
                T value;
                try {
                    value = callable.call();
                } catch (Throwable e) {
                    // If the subscriber unsubscribed while the callable ran, the error is dropped.
                    // The return keeps onNext and onCompleted from following the error.
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(e);
                    }
                    return;
                }
                // A null result is still emitted as an item.
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(value);
                }
                // Checked again because onNext may have unsubscribed the subscriber, for example
                // when a consumer wants only one item.
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onCompleted();
                }
            }
        });
    }

    public static <T> Observable<T> just(T value) {
        return new ScalarObservable<T>(value);
    }

    /**
     * Arrays.asList gives a view backed by the array, not a copy, so changes to the array before
     * subscription show in the items. A null array throws NullPointerException here, not at
     * subscription.
     */
    public static <T> Observable<T> from(T[] items) {
        return from(Arrays.asList(items));
    }

    /**
     * Emits the items in the iterable's order, and stops when unsubscribed.
     */
    public static <T> Observable<T> from(final Iterable<? extends T> items) {
        return create(new OnSubscribe<T>() {
            @Override
            public void call(ResultSubscriber<? super T> subscriber) {
                // The check before each item lets an unsubscription made inside onNext stop the
                // loop before the next item. The iterable is iterated afresh for every
                // subscription, and an empty one yields only onCompleted.
                for (T item : items) {
                    if (subscriber.isUnsubscribed()) {
                        return;
                    }
                    subscriber.onNext(item);
                }
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * Emits the items of first, then, once first completes, those of second.
     */
    public static <T> Observable<T> concat(final Observable<? extends T> first, final Observable<? extends T> second) {
        return create(new OnSubscribe<T>() {
            @Override
            public void call(final ResultSubscriber<? super T> child) {
                first.unsafeSubscribe(new ResultSubscriber<T>(child) {
                    @Override
                    public void onNext(T t) {
                        child.onNext(t);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error from first ends the whole sequence, and second is never
                        // subscribed.
                        child.onError(e);
                    }

                    @Override
                    public void onCompleted() {
                        // First's completion is not passed on. The only completion the child sees
                        // comes from second. For example, first emits 1, 2 and completes, second
                        // emits 3: the child gets 1, 2, 3 and then one onCompleted.
                        if (!child.isUnsubscribed()) {
                            second.unsafeSubscribe(new Forwarder<T>(child, true));
                        }
                    }
                });
            }
        });
    }

    /**
     * Emits the items of every inner source as they come, and completes when the outer one and
     * every inner one have completed. The first error ends it.
     */
    public static <T> Observable<T> merge(final Observable<? extends Observable<? extends T>> sources) {
        return create(new OnSubscribe<T>() {
            @Override
            public void call(final ResultSubscriber<? super T> child) {
                // MergeSubscriber receives each inner Observable as an item and subscribes to it.
                sources.unsafeSubscribe(new MergeSubscriber<T>(child));
            }
        });
    }

    /**
     * Pairs the n-th item of first with the n-th item of second through the function; it
     * completes when a source has completed and no item of it waits for a partner.
     */
    public static <T1, T2, R> Observable<R> zip(final Observable<? extends T1> first, final Observable<? extends T2> second,
                                                final CombineFunction<? super T1, ? super T2, ? extends R> function) {
        return create(new OnSubscribe<R>() {
            @Override
            public void call(ResultSubscriber<? super R> child) {
                // Both sources are subscribed in order on this thread. A synchronous first source
                // therefore emits all its items into the queue before second starts. Example:
                // first emits a, b and completes, which does not end the zip because its queue
                // holds two items. Second then emits x and y, giving (a,x) and (b,y), after which
                // the first side is done with an empty queue and the zip completes.
                Zipper<T1, T2, R> zipper = new Zipper<T1, T2, R>(child, function);
                first.unsafeSubscribe(zipper.firstSubscriber);
                second.unsafeSubscribe(zipper.secondSubscriber);
            }
        });
    }

    /**
     * Subscribes the subscriber to the observable.
     */
    public static <T> RxSubscription subscribe(ResultSubscriber<? super T> subscriber, Observable<T> observable) {
        // Delegates to the instance method, so the same SafeSubscriber guard applies.
        return observable.subscribe(subscriber);
    }

    public final <R> Observable<R> map(final MapFunction<? super T, ? extends R> function) {
        return lift(new MapFunction<ResultSubscriber<? super R>, ResultSubscriber<? super T>>() {
            @Override
            public ResultSubscriber<? super T> call(final ResultSubscriber<? super R> child) {
                // With share false the forwarder registers itself with child, and the returned
                // wrapper is built on the forwarder rather than on child.
                final Forwarder<R> forwarder = new Forwarder<R>(child, false);
                return new ResultSubscriber<T>(forwarder) {
                    @Override
                    public void onNext(T t) {
                        R result;
                        try {
                            result = function.call(t);
                        } catch (Throwable e) {
                            // fail unsubscribes and sends the error with the item attached as its
                            // last cause. Its done flag then drops any later items.
                            forwarder.fail(e, t);
                            return;
                        }
                        forwarder.onNext(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        forwarder.onError(e);
                    }

                    @Override
                    public void onCompleted() {
                        forwarder.onCompleted();
                    }
                };
            }
        });
    }

    /**
     * Calls the action with each item before handing it on.
     */
    public final Observable<T> doOnNext(final RxAction<? super T> action) {
        return lift(new MapFunction<ResultSubscriber<? super T>, ResultSubscriber<? super T>>() {
            @Override
            public ResultSubscriber<? super T> call(final ResultSubscriber<? super T> child) {
                return new Forwarder<T>(child, false) {
                    @Override
                    public void onNext(T t) {
                        try {
                            // A throwing action is handled as in map, and the item that caused it
                            // is not handed on.
                            action.call(t);
                        } catch (Throwable e) {
                            fail(e, t);
                            return;
                        }
                        child.onNext(t);
                    }
                };
            }
        });
    }

    /**
     * Calls the action with the error before handing it on.
     */
    public final Observable<T> doOnError(final RxAction<? super Throwable> action) {
        return lift(new MapFunction<ResultSubscriber<? super T>, ResultSubscriber<? super T>>() {
            @Override
            public ResultSubscriber<? super T> call(final ResultSubscriber<? super T> child) {
                return new Forwarder<T>(child, false) {
                    @Override
                    public void onError(Throwable e) {
                        // The action runs first, on the thread delivering the error. Items and
                        // completion pass through Forwarder unchanged, and its done flag drops a
                        // second error.
                        action.call(e);
                        child.onError(e);
                    }
                };
            }
        });
    }

    /**
     * Builds the result from an operator, which turns each subscriber of the result into a
     * subscriber of this source.
     */
    public final <R> Observable<R> lift(final MapFunction<? super ResultSubscriber<? super R>, ? extends ResultSubscriber<? super T>> operator) {
        return create(new OnSubscribe<R>() {
            @Override
            public void call(ResultSubscriber<? super R> child) {
                ResultSubscriber<? super T> parent;
                try {
                    // The operator runs once per subscription. If it throws, the child receives
                    // the error and this source is never subscribed.
                    parent = operator.call(child);
                } catch (Throwable e) {
                    child.onError(e);
                    return;
                }
                // onStart is called here because unsafeSubscribe does not call it, and it must run
                // before the source emits.
                parent.onStart();
                unsafeSubscribe(parent);
            }
        });
    }

    public final Observable<T> delay(TimedOperator<T> operator) {
        // The timed operator is used directly as a lift operator.
        return lift(operator);
    }

    /**
     * Runs the source on a worker of the scheduler.
     */
    public final Observable<T> subscribeOn(final AbstractScheduler scheduler) {
        return create(new OnSubscribe<T>() {
            @Override
            public void call(final ResultSubscriber<? super T> child) {
                // A new worker for each subscription, registered with child.
                final SchedulerWorker worker = scheduler.createWorker();
                child.add(worker);
                worker.schedule(new Action0() {
                    @Override
                    public void call() {
                        // Subscribing inside the scheduled action makes the source's OnSubscribe
                        // run on the worker's thread rather than the caller's.
                        unsafeSubscribe(new ResultSubscriber<T>(child) {
                            @Override
                            public void onNext(T t) {
                                child.onNext(t);
                            }

                            @Override
                            public void onError(Throwable e) {
                                try {
                                    child.onError(e);
                                } finally {
                                    // In finally, so the worker is released even when the child's
                                    // onError throws. onCompleted below does the same.
                                    worker.unsubscribe();
                                }
                            }

                            @Override
                            public void onCompleted() {
                                try {
                                    child.onCompleted();
                                } finally {
                                    worker.unsubscribe();
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Delivers the items, the error and the completion on one worker of the scheduler, in the
     * order they come. Nothing is delivered once the subscriber has unsubscribed.
     */
    public final Observable<T> observeOn(final AbstractScheduler scheduler) {
        return lift(new MapFunction<ResultSubscriber<? super T>, ResultSubscriber<? super T>>() {
            @Override
            public ResultSubscriber<? super T> call(final ResultSubscriber<? super T> child) {
                // A single worker per subscriber runs the scheduled tasks, so events keep the
                // order in which they came.
                final SchedulerWorker worker = scheduler.createWorker();
                child.add(worker);
                ResultSubscriber<T> parent = new ResultSubscriber<T>() {
                    @Override
                    public void onNext(final T t) {
                        worker.schedule(new Action0() {
                            @Override
                            public void call() {
                                // The check happens when the task runs, not when it is scheduled.
                                // Items already queued when the child unsubscribes are therefore
                                // dropped.
                                if (!child.isUnsubscribed()) {
                                    child.onNext(t);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(final Throwable e) {
                        worker.schedule(new Action0() {
                            @Override
                            public void call() {
                                try {
                                    if (!child.isUnsubscribed()) {
                                        child.onError(e);
                                    }
                                } finally {
                                    // The worker is unsubscribed after the terminal task even when
                                    // the child had already unsubscribed, so it is released in
                                    // either case.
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
                                try {
                                    if (!child.isUnsubscribed()) {
                                        child.onCompleted();
                                    }
                                } finally {
                                    worker.unsubscribe();
                                }
                            }
                        });
                    }
                };
                // The parent is registered with child before it is returned, then lift calls
                // onStart on it and subscribes it to the source.
                child.add(parent);
                return parent;
            }
        });
    }

    /**
     * Runs the unsubscription from the source on a worker of the scheduler.
     */
    public final Observable<T> unsubscribeOn(final AbstractScheduler scheduler) {
        return lift(new MapFunction<ResultSubscriber<? super T>, ResultSubscriber<? super T>>() {
            @Override
            public ResultSubscriber<? super T> call(final ResultSubscriber<? super T> child) {
                // Built without child, so this subscriber's subscription is its own. It forwards
                // every event unchanged.
                final ResultSubscriber<T> parent = new ResultSubscriber<T>() {
                    @Override
                    public void onNext(T t) {
                        child.onNext(t);
                    }

                    @Override
                    public void onError(Throwable e) {
                        child.onError(e);
                    }

                    @Override
                    public void onCompleted() {
                        child.onCompleted();
                    }
                };
                // This hook is registered on child. When child is unsubscribed it creates a worker
                // and schedules the parent's unsubscription on it, then releases that worker in
                // the same task.
                child.add(new RxSubscription() {
                    @Override
                    public void unsubscribe() {
                        final SchedulerWorker worker = scheduler.createWorker();
                        worker.schedule(new Action0() {
                            @Override
                            public void call() {
                                parent.unsubscribe();
                                worker.unsubscribe();
                            }
                        });
                    }

                    @Override
                    public boolean isUnsubscribed() {
                        // Reports the parent's state, which stays false until the scheduled task
                        // has run.
                        return parent.isUnsubscribed();
                    }
                });
                return parent;
            }
        });
    }

    /**
     * Runs the source for the subscriber. Its callbacks are guarded: after onCompleted or onError
     * nothing more reaches it, an exception thrown by onNext comes back as onError, and the
     * subscription stops when the source ends.
     */
    public final RxSubscription subscribe(ResultSubscriber<? super T> subscriber) {
        // onStart runs before wrapping, so it reaches the caller's subscriber directly.
        subscriber.onStart();
        // A subscriber that is already a SafeSubscriber is not wrapped again. The wrapper is
        // returned as the handle to unsubscribe with.
        SafeSubscriber<T> safe = subscriber instanceof SafeSubscriber
                ? (SafeSubscriber<T>) subscriber : new SafeSubscriber<T>(subscriber);
        unsafeSubscribe(safe);
        return safe;
    }

    public final RxSubscription subscribe(final RxObserver<? super T> observer) {
        // An observer that is already a ResultSubscriber goes straight through, and any other is
        // adapted.
        if (observer instanceof ResultSubscriber) {
            return subscribe((ResultSubscriber<? super T>) observer);
        }
        return subscribe(new ResultSubscriber<T>() {
            @Override
            public void onCompleted() {
                observer.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                observer.onError(e);
            }

            @Override
            public void onNext(T t) {
                observer.onNext(t);
            }
        });
    }

    /**
     * Calls the action with each item; an error goes to the plug-in error handler.
     */
    public final RxSubscription subscribe(final RxAction<? super T> onNext) {
        return subscribe(new ResultSubscriber<T>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Errors go to the registry's handler instead of being thrown back to the caller.
                PluginRegistry.getInstance().getErrorHandler().call(e);
            }

            @Override
            public void onNext(T t) {
                onNext.call(t);
            }
        });
    }

    /**
     * Runs the source for its side effects; an error goes to the plug-in error handler.
     */
    public final RxSubscription subscribe() {
        return subscribe(new RxAction<T>() {
            @Override
            public void call(T t) {
            }
        });
    }

    /**
     * Runs the source for the subscriber without guarding its callbacks.
     */
    final RxSubscription unsafeSubscribe(ResultSubscriber<? super T> subscriber) {
        // An exception from the source is delivered as onError unless the subscriber has already
        // unsubscribed. The subscriber itself is returned as the subscription.
        try {
            onSubscribe.call(subscriber);
        } catch (Throwable e) {
            if (!subscriber.isUnsubscribed()) {
                subscriber.onError(e);
            }
        }
        return subscriber;
    }

    /**
     * Hands every event on to a child subscriber. With sharing, unsubscribing either one stops
     * both; without, the child's unsubscription reaches this one only.
     */
    static class Forwarder<T> extends ResultSubscriber<T> {
        final ResultSubscriber<? super T> child;
        private boolean done;

        Forwarder(ResultSubscriber<? super T> child, boolean share) {
            super(child, share);
            this.child = child;
            if (!share) {
                child.add(this);
            }
        }

        @Override
        public void onNext(T t) {
            // done is set by either terminal event, after which items and a second terminal event
            // are dropped.
            if (!done) {
                child.onNext(t);
            }
        }

        @Override
        public void onError(Throwable e) {
            if (!done) {
                done = true;
                child.onError(e);
            }
        }

        @Override
        public void onCompleted() {
            if (!done) {
                done = true;
                child.onCompleted();
            }
        }

        /**
         * Stops the source, and hands the error on with the item that caused it.
         */
        final void fail(Throwable e, Object value) {
            // Unsubscribing first stops the source before the error travels down. onError then
            // sets done.
            unsubscribe();
            onError(OnErrorThrowable.addValueAsLastCause(e, value));
        }
    }

    /**
     * Guards a subscriber as {@link #subscribe(ResultSubscriber)} describes.
     */
    private static final class SafeSubscriber<T> extends ResultSubscriber<T> {
        private final ResultSubscriber<? super T> actual;
        private boolean done;

        SafeSubscriber(ResultSubscriber<? super T> actual) {
            super(actual);
            this.actual = actual;
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }
            try {
                actual.onNext(t);
            } catch (Throwable e) {
                // An exception from the subscriber's onNext becomes onError with the item
                // attached. That sets done, so later events are ignored.
                onError(OnErrorThrowable.addValueAsLastCause(e, t));
            }
        }

        @Override
        public void onError(Throwable e) {
            if (done) {
                return;
            }
            done = true;
            try {
                actual.onError(e);
            } finally {
                // In finally, so the subscription ends even when the subscriber's onError throws.
                unsubscribe();
            }
        }

        @Override
        public void onCompleted() {
            if (done) {
                return;
            }
            done = true;
            try {
                actual.onCompleted();
            } finally {
                unsubscribe();
            }
        }
    }

    private static final class MergeSubscriber<T> extends ResultSubscriber<Observable<? extends T>> {
        private final ResultSubscriber<? super T> child;
        /**
         * The 1 counts the outer source itself. Each inner source adds one, and every completion,
         * outer or inner, takes one away. Example: the outer emits A and B, then completes, so
         * active goes 1, 2, 3. A completes (2), the outer completes (1), B completes (0), and only
         * then does the child get onCompleted.
         */
        private int active = 1;
        private boolean done;

        MergeSubscriber(ResultSubscriber<? super T> child) {
            super(child);
            this.child = child;
        }

        @Override
        public void onNext(Observable<? extends T> inner) {
            synchronized (this) {
                if (done) {
                    return;
                }
                // The count rises under the lock before the inner source is subscribed. An inner
                // source that completes synchronously therefore cannot bring active to zero too
                // early.
                active++;
            }
            inner.unsafeSubscribe(new ResultSubscriber<T>(child) {
                @Override
                public void onNext(T t) {
                    // Items are delivered under the same lock as the terminal events. Items from
                    // different inner sources are serialized, and none reaches the child after its
                    // terminal event.
                    synchronized (MergeSubscriber.this) {
                        if (!done) {
                            child.onNext(t);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // An error from any inner source ends the merged stream.
                    MergeSubscriber.this.onError(e);
                }

                @Override
                public void onCompleted() {
                    MergeSubscriber.this.onCompleted();
                }
            });
        }

        @Override
        public synchronized void onError(Throwable e) {
            if (!done) {
                done = true;
                child.onError(e);
            }
        }

        @Override
        public synchronized void onCompleted() {
            if (!done && --active == 0) {
                done = true;
                child.onCompleted();
            }
        }
    }

    private static final class Zipper<T1, T2, R> {
        private final ResultSubscriber<? super R> child;
        private final CombineFunction<? super T1, ? super T2, ? extends R> function;
        // Linked lists, since a side may emit null (a Callable with no result).
        private final Queue<T1> firstItems = new java.util.LinkedList<T1>();
        private final Queue<T2> secondItems = new java.util.LinkedList<T2>();
        private boolean firstDone;
        private boolean secondDone;
        private boolean done;
        final ResultSubscriber<T1> firstSubscriber;
        final ResultSubscriber<T2> secondSubscriber;

        Zipper(ResultSubscriber<? super R> child, CombineFunction<? super T1, ? super T2, ? extends R> function) {
            this.child = child;
            this.function = function;
            firstSubscriber = new Side<T1>(child, true);
            secondSubscriber = new Side<T2>(child, false);
        }

        /**
         * The item is queued, then pairs are taken in FIFO order while both queues are non-empty.
         * Example: first emits 1 and 2, then second emits 10. That gives the pair (1,10) and
         * leaves 2 waiting.
         */
        @SuppressWarnings("unchecked")
        synchronized void item(boolean first, Object item) {
            if (done) {
                return;
            }
            if (first) {
                firstItems.add((T1) item);
            } else {
                secondItems.add((T2) item);
            }
            while (!firstItems.isEmpty() && !secondItems.isEmpty()) {
                T1 a = firstItems.poll();
                T2 b = secondItems.poll();
                R result;
                try {
                    result = function.call(a, b);
                } catch (Throwable e) {
                    // If the function throws, the error ends the zip and the return skips
                    // checkDone.
                    error(e);
                    return;
                }
                child.onNext(result);
            }
            checkDone();
        }

        /**
         * The flag is set even after done, and checkDone then does nothing.
         */
        synchronized void completed(boolean first) {
            if (first) {
                firstDone = true;
            } else {
                secondDone = true;
            }
            checkDone();
        }

        synchronized void error(Throwable e) {
            if (!done) {
                done = true;
                child.onError(e);
            }
        }

        private void checkDone() {
            // A side that has completed with an empty queue can supply no more partners, so no
            // further pair is possible. Example: second completes while 2 waits in the first
            // queue. The zip completes and 2 is dropped.
            if (!done && ((firstDone && firstItems.isEmpty()) || (secondDone && secondItems.isEmpty()))) {
                done = true;
                child.onCompleted();
            }
        }

        /**
         * Each side routes its events to the shared Zipper. Its item, completed and error methods
         * are synchronized, so the two sources may emit from different threads.
         */
        private final class Side<T> extends ResultSubscriber<T> {
            private final boolean first;

            Side(ResultSubscriber<?> child, boolean first) {
                super(child);
                this.first = first;
            }

            @Override
            public void onNext(T t) {
                item(first, t);
            }

            @Override
            public void onError(Throwable e) {
                error(e);
            }

            @Override
            public void onCompleted() {
                completed(first);
            }
        }
    }
}
