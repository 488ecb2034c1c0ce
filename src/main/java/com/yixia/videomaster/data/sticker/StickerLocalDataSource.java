/*
 * Keeps each page of stickers as one JSON row, keyed by category id and page number. save replaces
 * any row with the same key. read turns the first matching row back into the requested class with
 * Gson, so the class passed to read must match the shape that was saved under that key. Reads run
 * when the returned Observable is subscribed, while save works on the caller's thread.
 */
package com.yixia.videomaster.data.sticker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.yixia.videomaster.data.DbHelper;

import unnamed.Observable;
import unnamed.OnSubscribe;
import unnamed.ResultSubscriber;

/**
 * Pages of stickers kept in the sticker table (category_id, page, data as JSON). Text stickers are
 * kept under the category id Integer.MAX_VALUE, the id of their built-in category.
 */
public class StickerLocalDataSource {

    /**
     * Any category id passed to getStaticSticker must differ from this value, or text pages and
     * picture pages would share rows.
     */
    static final int SUBTITLE_CATEGORY_ID = Integer.MAX_VALUE;

    private static StickerLocalDataSource INSTANCE = null;

    private final DbHelper databaseHelper;

    /**
     * Created once from the first caller's context.
     */
    public static StickerLocalDataSource getInstance(Context context) {
        // Once the instance exists, the contexts of later calls are ignored.
        if (INSTANCE == null) {
            INSTANCE = new StickerLocalDataSource(context);
        }
        return INSTANCE;
    }

    private StickerLocalDataSource(Context context) {
        // Only the application context is kept, so the singleton holds no reference to an
        // Activity.
        databaseHelper = new DbHelper(context.getApplicationContext());
    }

    /**
     * The kept page, or nothing at all when it was never saved.
     */
    public Observable<StaticStickerList> getStaticSticker(int page, String categoryId) {
        // categoryId must be a decimal number, for example "12" reads as 12. Long.parseLong throws
        // NumberFormatException for anything else, before any Observable exists.
        return read(Long.parseLong(categoryId), page, StaticStickerList.class);
    }

    public Observable<StickerSubtitleList> getStickerSubtitle(int page) {
        return read(SUBTITLE_CATEGORY_ID, page, StickerSubtitleList.class);
    }

    public void save(long categoryId, int page, Object list) {
        ContentValues values = new ContentValues();
        values.put("category_id", categoryId);
        values.put("page", page);
        // Gson serializes the runtime class of list, and that JSON must be readable later as the
        // class given to read.
        values.put("data", new Gson().toJson(list));
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // Delete and then insert keeps a single row per category and page. Without the delete, a
        // second save of the same page would add a second row, and read would return whichever row
        // comes first.
        db.delete("sticker", "category_id=? AND page=?",
                new String[]{String.valueOf(categoryId), String.valueOf(page)});
        db.insert("sticker", null, values);
    }

    private <T> Observable<T> read(final long categoryId, final int page, final Class<T> type) {
        return Observable.create(new OnSubscribe<T>() {
            @Override
            public void call(ResultSubscriber<? super T> subscriber) {
                String data = null;
                Cursor c = databaseHelper.getReadableDatabase().rawQuery(
                        "SELECT data FROM sticker WHERE category_id=? AND page=?",
                        new String[]{String.valueOf(categoryId), String.valueOf(page)});
                try {
                    // Only the first matching row is used.
                    if (c.moveToNext()) {
                        data = c.getString(0);
                    }
                } finally {
                    c.close();
                }
                // A page that was never saved emits no value and just completes, so a subscriber
                // sees an empty stream rather than null.
                if (data != null) {
                    subscriber.onNext(new Gson().fromJson(data, type));
                }
                subscriber.onCompleted();
            }
        });
    }
}
