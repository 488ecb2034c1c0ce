package com.yixia.videomaster.data;

import android.provider.BaseColumns;

/**
 * Media table with a single folders column besides BaseColumns._ID.
 */
public interface PersistenceContract$MediaEntry extends BaseColumns {
        final static String TABLE_NAME = "media";

        final static String FOLDERS = "folders";
    }
