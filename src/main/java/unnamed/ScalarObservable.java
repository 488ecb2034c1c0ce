package unnamed;

/**
 * An {@link Observable} of one value, known when it is built.
 */
public final class ScalarObservable<T> extends Observable<T> {

    final T value;

    ScalarObservable(final T value) {
        super(new OnSubscribe<T>() {
            @Override
            public void call(ResultSubscriber<? super T> subscriber) {
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(value);
                }
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onCompleted();
                }
            }
        });
        this.value = value;
    }

    /**
     * Emits the items of the source that the function builds from the value.
     */
    public <R> Observable<R> scalarFlatMap(final MapFunction<? super T, ? extends Observable<? extends R>> function) {
        return create(new OnSubscribe<R>() {
            @Override
            public void call(ResultSubscriber<? super R> child) {
                function.call(value).unsafeSubscribe(new Forwarder<R>(child, true));
            }
        });
    }
}
