/*
 * Observer whose item, completion and error callbacks all do nothing.
 */
package unnamed;

public final class NoopSubscriber implements RxObserver {
    @Override public final void onNext(Object object) {}
    @Override public final void onCompleted() {}
    @Override public final void onError(Throwable throwable) {}
}
