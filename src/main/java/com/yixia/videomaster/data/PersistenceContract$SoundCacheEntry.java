package com.yixia.videomaster.data;

import android.provider.BaseColumns;

/**
 * Same column names as MusicCacheEntry but in the separate sound_cache table. DURATION is
 * music_duration.
 */
public interface PersistenceContract$SoundCacheEntry extends BaseColumns {
        final static String TABLE_NAME = "sound_cache";

        final static String MUSIC_NAME = "music_name";
        final static String MUSIC_URL = "music_url";
        final static String MUSIC_CACHE_PATH = "music_cache_path";
        final static String COVER = "cover";
        final static String DURATION = "music_duration";
        final static String DATE = "date";
    }
