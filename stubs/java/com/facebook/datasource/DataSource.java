// Stand-in for Fresco: its native image pipeline can't start under Robolectric (see README).
package com.facebook.datasource;

import java.util.concurrent.Executor;

/** A result that arrives later: a value, or a failure. */
public interface DataSource<T> {
    T getResult();

    Throwable getFailureCause();

    void subscribe(DataSubscriber<T> subscriber, Executor executor);
}
