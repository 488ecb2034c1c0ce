package com.yixia.videomaster.data;

import android.provider.BaseColumns;

/**
 * DURATION maps to the column music_duration. The string values are the stored column names.
 */
public interface PersistenceContract$MusicCacheEntry extends BaseColumns {
        final static String TABLE_NAME = "music_cache";

        final static String MUSIC_NAME = "music_name";
        final static String MUSIC_URL = "music_url";
        final static String MUSIC_CACHE_PATH = "music_cache_path";
        final static String COVER = "cover";
        final static String DURATION = "music_duration";
        final static String DATE = "date";
    }
