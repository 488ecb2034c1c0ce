package com.yixia.videomaster.data;

import android.provider.BaseColumns;

public interface PersistenceContract$StickerCategoryEntry extends BaseColumns {
        final static String TABLE_NAME = "sticker_category";

        /**
         * Same column name as StickerEntry.CATEGORY_ID.
         */
        final static String CATEGORY_ID = "category_id";
        final static String CATEGORY_NAME = "category_name";
    }
