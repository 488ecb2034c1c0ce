package com.yixia.videomaster.data;

import android.provider.BaseColumns;

/**
 * Font table with page and data columns, plus BaseColumns._ID.
 */
public interface PersistenceContract$FontEntry extends BaseColumns {
        final static String TABLE_NAME = "font";

        final static String PAGE = "page";
        final static String DATA = "data";
    }
