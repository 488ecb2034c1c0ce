/*
 * Caches font pages in the local database table font, as one JSON row per page keyed by page
 * number. getFonts builds a parameterised query and reads the row only when the returned
 * Observable is subscribed. saveFonts serializes the whole FontList, page included, and writes it
 * on the io scheduler without waiting. Both methods share one DbHelper, held by a lazily created
 * single instance.
 */
package com.yixia.videomaster.data.font;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.yixia.videomaster.data.DbHelper;

import java.util.concurrent.Callable;

import rx.schedulers.Schedulers;

import unnamed.Preconditions;
import com.google.gson.Gson;
import unnamed.Observable;

/**
 * 本地数据源
 */
public class FontLocalDataSource implements FontDataSource {

    /**
     * Created on the first getInstance call; later calls return it and ignore their context.
     */
    private static FontLocalDataSource INSTANCE;

    private final DbHelper mDatabaseHelper;

    public static FontLocalDataSource getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new FontLocalDataSource(context);
        }
        return INSTANCE;
    }

    // Prevent direct instantiation.
    private FontLocalDataSource(Context context) {
        Preconditions.checkNotNull(context);
        // The helper, and the context passed to it, live as long as the single instance.
        mDatabaseHelper = new DbHelper(context);
    }

    @Override
    public Observable<FontList> getFonts(final int page) {
        // Expands to SELECT data FROM font WHERE page=? with the page bound as a string argument.
        final String sql = String.format("SELECT %s FROM %s WHERE %s=?", TextUtils.join(",", new String[]{"data"}), "font", "page");
        // The database is opened when getFonts is called; the query itself waits for subscription.
        final SQLiteDatabase readableDatabase = mDatabaseHelper.getReadableDatabase();

        return Observable.fromCallable(new Callable<FontList>() {
            @Override
            public FontList call() throws Exception {
                Cursor cursor = readableDatabase.rawQuery(sql, new String[]{String.valueOf(page)});
                // Stays null when no row matches, so the callable returns null for an uncached
                // page.
                FontList fontList = null;

                try {
                    if (cursor != null) {
                        // Only the first matching row is used.
                        while (cursor.moveToNext()) {
                            String jsonFontList = cursor.getString(cursor.getColumnIndexOrThrow("data"));
                            fontList = new Gson().fromJson(jsonFontList, FontList.class);
                            break;
                        }
                    }
                } finally {
                    // The cursor is closed on every path, including a failed JSON parse.
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                return fontList;
            }
        });
    }

    @Override
    public void saveFonts(final FontList fontList) {
        Preconditions.checkNotNull(fontList);

        final SQLiteDatabase writableDatabase = mDatabaseHelper.getWritableDatabase();
        // Fire-and-forget: the write runs on an io thread, so a getFonts issued right after may
        // still find the old row or none.
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                final ContentValues values = new ContentValues();
                values.put("page", fontList.page);
                // The JSON includes the page field, so a later read restores both the list and the
                // page.
                final String jsonFontList = new Gson().toJson(fontList);
                values.put("data", jsonFontList);
                // Existing rows for the same page are removed before the new row is inserted.
                writableDatabase.delete("font", "page=?", new String[]{String.valueOf(fontList.page)});
                writableDatabase.insert("font", null, values);

                return null;
            }
        }).subscribeOn(Schedulers.io()).subscribe();

    }
}
