package com.yixia.videomaster.data;

import android.provider.BaseColumns;

public interface PersistenceContract$SoundSearchHistoryEntry extends BaseColumns {
        final static String TABLE_NAME = "sound_search_history";

        /**
         * MUSIC_NAME maps to the column search_name, like the music history table.
         */
        final static String MUSIC_NAME = "search_name";
    }
