package com.yixia.videomaster.data;

/**
 * Namespace for the table and column name entries defined alongside it.
 */
public final class PersistenceContract {
    public PersistenceContract() {
    }
}
