package com.yixia.videomaster.data;

import android.provider.BaseColumns;

/**
 * Columns of the draft table, with _ID and _COUNT from BaseColumns. Each string value is the
 * stored column name, so changing one renames the column.
 */
public interface PersistenceContract$DraftEntry extends BaseColumns {
        final static String TABLE_NAME = "draft";

        final static String TITLE = "title";
        final static String PROJECT_PATH = "project_path";
        final static String RAW_FILE_PATH = "raw_file_path";
        final static String THUMBNAIL_PATH = "thumbnail_path";
        final static String DATE = "date";
        final static String MEDIA_LIST = "media_list";
        final static String PROJECT_INFO = "project_info";
        final static String MD5 = "md5";
        final static String DURATION = "duration";
    }
