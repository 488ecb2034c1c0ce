// Stand-in for Fresco: its native image pipeline can't start under Robolectric (see README).
package com.facebook.datasource;

/** Receives the outcome of a DataSource. */
public interface DataSubscriber<T> {
    void onNewResult(DataSource<T> dataSource);

    void onFailure(DataSource<T> dataSource);
}
