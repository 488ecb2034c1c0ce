/*
 * Buffers every item of a source in a per-subscriber list and, on completion, emits that list once
 * and then completes. An error drops the list and is passed on at once.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects every item of a source and, when it completes, emits them as one list.
 */
public final class ToListOperator<T> implements MapFunction<ResultSubscriber<? super List<T>>, ResultSubscriber<? super T>> {

    /**
     * The shared raw instance keeps no state; each call builds its own buffering parent.
     */
    public static final ToListOperator INSTANCE = new ToListOperator();

    @Override
    public ResultSubscriber<? super T> call(final ResultSubscriber<? super List<T>> child) {
        ResultSubscriber<T> parent = new ResultSubscriber<T>() {
            private List<T> items = new ArrayList<T>();

            @Override
            public void onNext(T t) {
                if (items != null) {
                    items.add(t);
                }
            }

            @Override
            public void onError(Throwable e) {
                // A null list makes later items and a completion do nothing.
                items = null;
                child.onError(e);
            }

            @Override
            public void onCompleted() {
                if (items != null) {
                    List<T> result = items;
                    // The field is cleared before emitting, so a second completion emits nothing
                    // more.
                    items = null;
                    child.onNext(result);
                    child.onCompleted();
                }
            }
        };
        child.add(parent);
        return parent;
    }
}
