package com.yixia.videomaster.data;

import android.provider.BaseColumns;

/**
 * Columns of user_uploaded_video. MD5 and PROJECT_PATH reuse the draft table's column names.
 */
public interface PersistenceContract$UserUploadedVideoEntry extends BaseColumns {
        final static String TABLE_NAME = "user_uploaded_video";

        final static String USER_NAME = "user_name";
        final static String PROJECT_PATH = "project_path";
        final static String MD5 = "md5";
        final static String SHARE_LINK = "share_link";
    }
