package unnamed;

/**
 * Called for each subscriber of an {@link Observable}: emits its items to that subscriber.
 */
public interface OnSubscribe<T> extends RxAction<ResultSubscriber<? super T>> {
}
