/*
 * Ignores the emitted value and tells the callback, if one is set, that the result is a null list.
 * Completion does nothing and errors are only printed.
 */
package unnamed;

public final class EmptyResultSubscriber extends ResultSubscriber {
    final MusicRepositoryImpl repository;
    final MusicListCallback callback;

    public EmptyResultSubscriber(MusicRepositoryImpl musicRepositoryImpl, MusicListCallback musicListCallback) {
        this.repository = musicRepositoryImpl;
        this.callback = musicListCallback;
    }

    @Override
    public final void onNext(Object obj) {
        if (this.callback != null) {
            // The callback gets null rather than an empty list, so it must check for null.
            this.callback.onResult(null);
        }
    }

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onError(Throwable th) {
        th.printStackTrace();
    }
}
