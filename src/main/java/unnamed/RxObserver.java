package unnamed;

/**
 * Receives the items of an {@link Observable}: any number of onNext calls, then either
 * onCompleted or onError.
 */
public interface RxObserver<T> {

    void onCompleted();

    void onError(Throwable e);

    void onNext(T t);
}
