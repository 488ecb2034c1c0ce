/*
 * Caches work list responses in a local SQLite table named works, one row per page number, with
 * the whole response stored as JSON in the data column. saveVideoList writes a page, either
 * updating or inserting. getVideoList reads a page back and parses it with Gson. The instance is
 * created lazily on the first getInstance call and reused after that.
 */
package com.yixia.videomaster.data.api.works;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.yixia.videomaster.data.DbHelper;
import com.yixia.videomaster.data.Result;

import java.util.concurrent.Callable;

import com.google.gson.Gson;
import unnamed.Preconditions;
import unnamed.Observable;

public class WorkLocalDataSource implements WorkDataSource{
    private static final String TAG = WorkLocalDataSource.class.getSimpleName();
    private static WorkLocalDataSource INSTANCE;

    private final DbHelper mDatabaseHelper;

    private WorkLocalDataSource(Context context) {
        Preconditions.checkNotNull(context);
        mDatabaseHelper = new DbHelper(context);
    }

    /**
     * The first call's context builds the DbHelper; contexts passed on later calls are ignored.
     */
    public static WorkLocalDataSource getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new WorkLocalDataSource(context);
        }
        return INSTANCE;
    }

    @Override
    public Observable<WorkListResult> getVideoList(String sessionId, final int page) {

        // Builds the query once per call; the page number is bound as an argument, not formatted
        // into the SQL.
        final String query = String.format("SELECT %s FROM %s WHERE %s=?",
                TextUtils.join(",", new String[] { "data" }),
                "works",
                "page");

        // The database is opened when getVideoList is called, but the query runs only when the
        // Observable's callable runs.
        final SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();

        return Observable.fromCallable(new Callable<WorkListResult>() {
            @Override
            public WorkListResult call() throws Exception {
                Cursor c = db.rawQuery(query, new String[]{String.valueOf(page)});
                WorkListResult workListResult = null;
                try {
                    // Only the first matching row is read; with no row the callable returns null.
                    if (c != null && c.moveToNext()) {
                        String json = c.getString(c.getColumnIndexOrThrow("data"));
                        workListResult = new Gson().fromJson(json, WorkListResult.class);
                    }
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
                return workListResult;
            }
        });
    }

    @Override
    public Observable<Result> deleteVideo(String sessionId, String videoCode) {
        return null;
    }

    @Override
    public Observable<Result> watchVideo(String videoCode) {
        return null;
    }

    @Override
    public Observable<CheckVideoResult> checkVideo(String videoCode) {
        return null;
    }

    /**
     * A null result or null data writes nothing.
     */
    public void saveVideoList(WorkListResult listResult) {
        if (listResult == null || listResult.data == null) {
            return;
        }

        // Counts existing rows for this page to choose between update and insert.
        final String insertVideoKey = String.format("SELECT count(*) FROM %s WHERE %s=?", "works",
                "page");
        final SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        final ContentValues cv = new ContentValues();

        cv.put("page", listResult.data.page);
        // The whole result, including its page number, is stored as JSON, so getVideoList restores
        // it in full.
        cv.put("data", new Gson().toJson(listResult));

        Cursor c = null;
        try {
            c = db.rawQuery(insertVideoKey, new String[] { String.valueOf(listResult.data.page) });

            if (c != null && c.moveToNext()) { // 查询数据库中是否有相同页码的记录
                // 判断是 insert or update
                boolean needUpdate = c.getInt(0) > 0;
                // Example: saving page 1 when a page 1 row exists gives a count of 1, so the row's
                // data is overwritten instead of a second row being inserted.
                if (needUpdate) {
                    db.update("works", cv, "page" + "=?", new String[]{String.valueOf(listResult.data.page)});
                } else {
                    db.insert("works", null, cv);
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }
}
