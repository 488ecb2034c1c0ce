/*
 * Caches pages of fonts in a SQLite table named font, one row per page, holding the page number
 * and the whole FontList as Gson JSON. getFonts builds a query on the page column and returns an
 * Observable that runs it when subscribed, decoding the first matching row. saveFonts deletes any
 * row for the page, then inserts the new one, on an io scheduler thread. One instance is shared
 * through getInstance.
 */
package com.yixia.videomaster.data.api.font;

import android.content.Context;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.yixia.videomaster.data.DbHelper;

import java.util.concurrent.Callable;

import rx.schedulers.Schedulers;

import com.google.gson.Gson;
import unnamed.Observable;
import unnamed.Preconditions;

/**
 * Save font into database.
 */
public class FontLocalDataSource implements FontDataSource{

    private final DbHelper mDatabaseHelper;

    private static FontLocalDataSource INSTANCE = null;

    /**
     * Lazy creation without locking; the first caller's context builds the DbHelper, and contexts
     * passed on later calls are ignored.
     */
    public static FontLocalDataSource getInstance(Context context){
        if (INSTANCE == null) {
            INSTANCE = new FontLocalDataSource(context);
        }
        return INSTANCE;
    }

    private FontLocalDataSource(Context context) {
        Preconditions.checkNotNull(context);
        mDatabaseHelper = new DbHelper(context);
    }

    @Override
    public Observable<FontList> getFonts(final int page) {
        final String sql = String.format("SELECT %s FROM %s WHERE %s=?",
                TextUtils.join(",", new String[]{"data"}),
                "font",
                "page");
        // The database is opened when getFonts is called, but the query runs only once the
        // Observable is subscribed.
        final SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        return Observable.fromCallable(new Callable<FontList>() {
            @Override
            public FontList call() throws Exception {
                // A page with no stored row yields null rather than an empty FontList.
                FontList list = null;
                Cursor c = db.rawQuery(sql, new String[] {String.valueOf(page)});
                if (c != null) {
                    try {
                        // Only the first matching row is read; saveFonts keeps one row a page.
                        if (c.moveToNext()) {
                            String data = c.getString(c.getColumnIndexOrThrow("data"));
                            list = new Gson().fromJson(data, FontList.class);
                        }
                    } finally {
                        if (c != null) {
                            c.close();
                        }
                    }
                }
                return list;
            }
        });
    }

    @Override
    public void saveFonts(final FontList list) {
        Preconditions.checkNotNull(list);
        final SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        // The write runs asynchronously, so saveFonts returns before it is done, and a getFonts
        // right after it may still see the old row.
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                ContentValues values = new ContentValues();
                values.put("page", Integer.valueOf(list.page));
                values.put("data", new Gson().toJson(list));
                // Delete before insert, so saving page 3 twice still leaves a single row for page
                // 3.
                db.delete("font", "page=?", new String[]{String.valueOf(list.page)});
                db.insert("font", null, values);
                return null;
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }
}
