package com.yixia.videomaster.data;

import android.provider.BaseColumns;

/**
 * The table name is works, plural, unlike the constant. It has page and data columns.
 */
public interface PersistenceContract$WorkEntry extends BaseColumns {
        final static String TABLE_NAME = "works";

        final static String PAGE = "page";
        final static String DATA = "data";
    }
