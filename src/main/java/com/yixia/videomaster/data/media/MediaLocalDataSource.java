/*
 * Caches the folder list as one JSON document in a single database row, which Gson writes and
 * parses. getFolders reads the first row of the media table. save serialises the list and writes
 * it on the io scheduler, replacing any row already there.
 */
package com.yixia.videomaster.data.media;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.yixia.videomaster.App;
import com.yixia.videomaster.data.DbHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.schedulers.Schedulers;

import com.google.gson.Gson;
import unnamed.Observable;
import unnamed.Preconditions;
import com.google.gson.reflect.TypeToken;

public class MediaLocalDataSource implements MediaDataSource {
    private static MediaLocalDataSource INSTANCE;
    private final DbHelper mDatabaseHelper;

    private MediaLocalDataSource() {
        mDatabaseHelper = new DbHelper(App.context);
    }

    /**
     * Creates the one instance lazily on the first call.
     */
    public static MediaLocalDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new MediaLocalDataSource();
        }
        return INSTANCE;
    }

    @Override
    public Observable<List<Folder>> getFolders() {
        // Expands to SELECT folders FROM media.
        final String sql = String.format("SELECT %s FROM %s",
                TextUtils.join(",", new String[] { "folders" }), "media");

        // Opened when getFolders is called, not when the returned Observable is subscribed.
        final SQLiteDatabase readableDatabase = mDatabaseHelper.getReadableDatabase();
        return Observable.fromCallable(new Callable<List<Folder>>() {
            @Override
            public List<Folder> call() throws Exception {
                Cursor cursor = readableDatabase.rawQuery(sql, new String[] { });

                if (cursor != null) {
                    try {
                        // Only the first row is read, because save always writes the row with _id
                        // 0.
                        if (cursor.moveToNext()) {
                            String json = cursor.getString(cursor.getColumnIndexOrThrow("folders"));
                            Gson jsonConverter = new Gson();
                            List<Folder> folders = jsonConverter.fromJson(json, new TypeToken<List<Folder>>() { }.getType());
                            // Gson returns null for a null or empty JSON string; an empty list is
                            // returned in that case.
                            if (folders == null) {
                                folders = new ArrayList<>();
                            }
                            return folders;
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
                // Reached when there is no cursor or the table has no row yet, as before the first
                // save.
                return null;
            }
        });
    }

    @Override
    public void save(final List<Folder> folders) {
        Preconditions.checkNotNull(folders);

        // The database is opened on the caller's thread, but the list is turned into JSON only
        // later, when the callable runs on the io scheduler.
        final SQLiteDatabase writableDatabase = mDatabaseHelper.getWritableDatabase();
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                Gson jsonConverter = new Gson();

                // 以 id 标识，每次只在数据库存一份数据
                // Create a new map of values, where column names are the keys
                ContentValues values = new ContentValues();
                values.put("_id", 0);
                // The whole list becomes one JSON string; the insert below uses CONFLICT_REPLACE,
                // so an existing row with the same _id is replaced rather than duplicated.
                values.put("folders", jsonConverter.toJson(folders));

                // Insert the new row, returning the primary key value of the new row
                writableDatabase.insertWithOnConflict("media", null, values, SQLiteDatabase.CONFLICT_REPLACE);

                return null;
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }
}
