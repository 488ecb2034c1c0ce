package com.yixia.videomaster.data;

import android.provider.BaseColumns;

public interface PersistenceContract$StickerEntry extends BaseColumns {
        final static String TABLE_NAME = "sticker";

        /**
         * Same column name as StickerCategoryEntry.CATEGORY_ID, alongside page and data.
         */
        final static String CATEGORY_ID = "category_id";
        final static String PAGE = "page";
        final static String DATA = "data";
    }
