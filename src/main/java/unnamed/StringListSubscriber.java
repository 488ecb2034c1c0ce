/*
 * Casts each emitted value to a list and passes it to the string-list callback, if one is set.
 * Completion does nothing and errors are only printed.
 */
package unnamed;

import java.util.List;

public final class StringListSubscriber extends ResultSubscriber {
    final MusicRepositoryImpl repository;
    final StringListCallback callback;

    public StringListSubscriber(MusicRepositoryImpl musicRepositoryImpl, StringListCallback stringListCallback) {
        this.repository = musicRepositoryImpl;
        this.callback = stringListCallback;
    }

    @Override
    public final void onNext(Object obj) {
        // The cast does not check element types, so a list holding non-strings fails only later,
        // when an element is read as a String.
        List list = (List) obj;
        if (this.callback != null) {
            this.callback.onStringsLoaded(list);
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
