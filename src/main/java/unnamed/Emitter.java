package unnamed;

/**
 * Hands the items of a callback-based source to one subscriber, and drops them once that
 * subscriber has unsubscribed.
 */
public final class Emitter<T> implements RxObserver<T> {

    private final ResultSubscriber<? super T> subscriber;

    Emitter(ResultSubscriber<? super T> subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void onNext(T t) {
        if (!subscriber.isUnsubscribed()) {
            subscriber.onNext(t);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (!subscriber.isUnsubscribed()) {
            subscriber.onError(e);
        }
    }

    @Override
    public void onCompleted() {
        if (!subscriber.isUnsubscribed()) {
            subscriber.onCompleted();
        }
    }
}
