package com.yixia.videomaster.data;

import android.provider.BaseColumns;

/**
 * Profile table columns. The string values are the stored column names.
 */
public interface PersistenceContract$ProfileEntry extends BaseColumns {
        final static String TABLE_NAME = "profile";

        final static String SESSION_ID = "session_id";
        final static String NICKNAME = "nickname";
        final static String AVATAR = "avatar";
        final static String GENDER = "gender";
    }
