package com.yixia.videomaster.data;

import android.provider.BaseColumns;

public interface PersistenceContract$MusicSearchHistoryEntry extends BaseColumns {
        final static String TABLE_NAME = "music_search_history";

        /**
         * MUSIC_NAME maps to the column search_name, as in SoundSearchHistoryEntry.
         */
        final static String MUSIC_NAME = "search_name";
    }
