/*
 * Casts each emitted value to a list and passes it to the callback, if one is set. Completion does
 * nothing and errors are only printed.
 */
package unnamed;

import java.util.List;

public final class MusicListSubscriber extends ResultSubscriber {
    final MusicRepositoryImpl repository;
    final MusicListCallback callback;

    public MusicListSubscriber(MusicRepositoryImpl musicRepositoryImpl, MusicListCallback musicListCallback) {
        this.repository = musicRepositoryImpl;
        this.callback = musicListCallback;
    }

    @Override
    public final void onNext(Object obj) {
        // An emission that is not a List throws ClassCastException here.
        List list = (List) obj;
        if (this.callback != null) {
            this.callback.onResult(list);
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
