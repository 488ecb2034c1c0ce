/*
 * Stores drafts as rows of a SQLite table named "draft", reached through one DbHelper held by a
 * lazily created singleton. getWorks reads every row on the io scheduler and returns them newest
 * first. Both saveProjectInfo variants insert or update the row keyed by project_path. updateTitle
 * changes one row by _id. deleteWork removes the captured media files listed in a row, then the
 * row itself, then the project directory. Asynchronous results reach listeners on the main thread
 * through MainThreadScheduler.
 */
package com.yixia.videomaster.data.drafts;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.yixia.videomaster.App;
import com.yixia.videomaster.data.DbHelper;
import com.yixia.videomaster.data.media.Media;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.schedulers.Schedulers;

import unnamed.RxObserver;
import com.google.gson.Gson;
import unnamed.MainThreadScheduler;
import unnamed.Observable;
import unnamed.RxAction;
import unnamed.StoragePaths;
import com.google.gson.reflect.TypeToken;

/**
 * 本地数据仓库实现
 */

public class DraftRepository implements DraftDataSource {

    /**
     * Created once with the singleton; every method opens its readable or writable database from
     * this helper.
     */
    private final DbHelper mDatabaseHelper;

    /**
     * Holder is loaded only on the first getInstance call, so the repository is built lazily, and
     * JVM class initialization makes that single construction thread-safe.
     */
    private static class Holder {
        static final DraftRepository INSTANCE = new DraftRepository();
    }

    public static DraftRepository getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Needs App.context to be set before the first getInstance call, because the helper is built
     * here.
     */
    DraftRepository() {
        mDatabaseHelper = new DbHelper(App.context);
    }

    static final String TAG = DraftRepository.class.getSimpleName();

    /**
     * 获取草稿箱列表
     */
    @Override
    public Observable<List<Draft>> getWorks() {

        // Column order here only shapes the SELECT list; the cursor reads each column by name
        // through getColumnIndexOrThrow.
        final String[] projection = {
                "project_path",
                "raw_file_path",
                "media_list",
                "thumbnail_path",
                "title",
                "date",
                "duration",
                "project_info",
                "md5",
                "_id"};

        // Both save methods write System.currentTimeMillis() into date, so descending order puts
        // the most recently saved draft first.
        final String sort = "date" + " DESC";

        final String sql = String.format("SELECT %s FROM %s ORDER BY %s", TextUtils.join(",", projection), "draft", sort);


        // The database is opened on the calling thread as soon as getWorks is called; only the
        // query waits for subscription and runs on io.
        final SQLiteDatabase readableDatabase = mDatabaseHelper.getReadableDatabase();
        // Nothing is queried until someone subscribes; the whole list is then emitted at once, and
        // an empty table yields an empty list instead of an error.
        return Observable.fromCallable(new Callable<List<Draft>>() {
            @Override
            public List<Draft> call() throws Exception {
                List<Draft> drafts = new ArrayList<>();
                Cursor cursor = readableDatabase.rawQuery(sql, null);
                try {
                    while (cursor != null && cursor.moveToNext()) {
                        String projectPath = cursor.getString(cursor.getColumnIndexOrThrow("project_path"));
                        String rawFilePath = cursor.getString(cursor.getColumnIndexOrThrow("raw_file_path"));
                        String thumbnailPath = cursor.getString(cursor.getColumnIndexOrThrow("thumbnail_path"));
                        String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                        String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
                        String duration = cursor.getString(cursor.getColumnIndexOrThrow("duration"));
                        String projectInfo = cursor.getString(cursor.getColumnIndexOrThrow("project_info"));
                        String mediaList = cursor.getString(cursor.getColumnIndexOrThrow("media_list"));
                        String md5 = cursor.getString(cursor.getColumnIndexOrThrow("md5"));
                        int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));

                        Draft item = new Draft();
                        item.projectPath = projectPath;
                        item.rawFilePath = rawFilePath;
                        item.mediaList = mediaList;
                        item.thumbnailPath = thumbnailPath;
                        item.title = title;
                        item.date = date;
                        item.duration = duration;
                        item.projectInfo = projectInfo;
                        // Rows with no md5 get an empty string, matching the default in Draft.
                        item.md5 = md5 == null ? "" : md5;
                        item.id = id;
                        drafts.add(item);
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                return drafts;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 保存草稿工程
     */
    @Override
    public void saveProjectInfo(final String projectPath, final String rawFilePath,
                                final String mediaList, final String thumbnailPath,
                                final String projectInfo, final String duration, final String md5,
                                final OnSaveDraftListener listener) {
        // project_path is the key for this upsert: a count above zero means the row is updated,
        // otherwise a new row is inserted.
        final String sql = String.format("SELECT count(*) FROM %s WHERE %s=?",
                "draft",
                "project_path");
        final SQLiteDatabase sqLiteDatabase = mDatabaseHelper.getWritableDatabase();
        // The existence check runs on io, and doOnNext writes on that same io thread before the
        // result moves to the main thread, so the listener fires only after the write.
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                boolean isExists = false;
                Cursor cursor = null;
                try {
                    cursor = sqLiteDatabase.rawQuery(sql, new String[]{projectPath});
                    while (cursor != null && cursor.moveToNext()) {
                        // count(*) always returns one row, so the loop reads that single value and
                        // stops.
                        isExists = cursor.getInt(0) > 0;
                        break;
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                return isExists;
            }
        }).subscribeOn(Schedulers.io())
                .doOnNext(new RxAction<Boolean>() {
                    @Override
                    public void call(Boolean isExists) {
                        // Every save gives the row a new timestamp, so a draft that is saved again
                        // moves to the top of getWorks.
                        String date = String.valueOf(System.currentTimeMillis());
                        ContentValues values = new ContentValues();
                        values.put("project_path", projectPath);
                        values.put("raw_file_path", rawFilePath);
                        values.put("media_list", mediaList);
                        values.put("thumbnail_path", thumbnailPath);
                        values.put("project_info", projectInfo);
                        values.put("duration", duration);
                        values.put("date", date);
                        // title is reset to an empty string on every save, so updating an existing
                        // row also clears any title set earlier through updateTitle.
                        values.put("title", "");
                        values.put("md5", md5);

                        if (isExists) {
                            sqLiteDatabase.update("draft", values, "project_path=?", new String[]{projectPath});
                        } else {
                            sqLiteDatabase.insert("draft", null, values);
                        }
                    }
                })
                .observeOn(MainThreadScheduler.getInstance())
                .subscribe(new RxObserver<Boolean>() {
                    @Override
                    public void onCompleted() {
                        // Only normal completion reaches the listener. A failure goes to the empty
                        // onError, so the listener is never told about it.
                        if (listener != null) {
                            listener.onSaveDraftFinished();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Boolean unused) {

                    }
                });
    }

    /**
     * Synchronous version of the same upsert. It runs and blocks on the caller's thread, and it
     * has no listener.
     */
    @Override
    public void saveProjectInfo(String projectPath, String rawFilePath, String mediaList, String thumbnailPath, String projectInfo, String duration, String md5) {

        Cursor cursor = null;
        String sql = String.format("SELECT count(*) FROM %s WHERE %s=?",
                "draft",
                "project_path");

        SQLiteDatabase sqLiteDatabase = mDatabaseHelper.getWritableDatabase();
        // The values match the asynchronous version field for field, including the new date and
        // the empty title.
        String date = String.valueOf(System.currentTimeMillis());
        ContentValues values = new ContentValues();
        values.put("project_path", projectPath);
        values.put("raw_file_path", rawFilePath);
        values.put("media_list", mediaList);
        values.put("thumbnail_path", thumbnailPath);
        values.put("project_info", projectInfo);
        values.put("duration", duration);
        values.put("date", date);
        values.put("title", "");
        values.put("md5", md5);
        try {
            cursor = sqLiteDatabase.rawQuery(sql, new String[]{projectPath});
            // If the count cursor is null or has no row, neither the update nor the insert runs
            // and nothing is saved.
            if (cursor != null && cursor.moveToNext()) {
                if (cursor.getInt(0) > 0) {
                    sqLiteDatabase.update("draft", values, "project_path=?", new String[]{projectPath});
                } else {
                    sqLiteDatabase.insert("draft", null, values);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 根据草稿ID更新草稿描述
     */
    @Override
    public void updateTitle(final int id, final String title, final OnUpdateTitleListener listener) {
        // The update runs on the io scheduler; the listener hears on the main thread whether a row
        // took the title. An id with no row changes nothing and counts as a failure.
        final SQLiteDatabase database = mDatabaseHelper.getWritableDatabase();
        Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                ContentValues values = new ContentValues();
                values.put("title", title);
                // update returns how many rows matched the _id; the subscriber turns zero into
                // onUpdateFailed.
                int row = database.update("draft",
                        values,
                        "_id=?",
                        new String[]{String.valueOf(id)});

                return row;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.getInstance())
                .subscribe(new RxObserver<Integer>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            // An exception during the update is reported through the same failure
                            // callback as an unmatched id.
                            listener.onUpdateFailed(String.valueOf(id), title);
                        }
                    }

                    @Override
                    public void onNext(Integer row) {
                        if (listener != null) {
                            if (row > 0) {
                                // The id is passed to the listener as its decimal string, for
                                // example 7 becomes "7".
                                listener.onUpdateTitle(String.valueOf(id), title);
                            } else {
                                listener.onUpdateFailed(String.valueOf(id), title);
                            }
                        }
                    }
                });
    }

    /**
     * 智能删除
     */
    //TODO 智能删除与数据库单独操作是否具备一致性（是否同时成功）
    @Override
    public void deleteWork(final int id, final String path, final OnDeleteListener listener) {
        // SELECT * is used only to read the row's media_list before the row is deleted.
        final String detailSql = String.format("SELECT * FROM %s WHERE %s=?",
                "draft", "_id");
        final SQLiteDatabase database = mDatabaseHelper.getWritableDatabase();
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // The row is read first because its media list names the files to remove; after
                // the delete that list is gone.
                Cursor cursor = database.rawQuery(detailSql, new String[]{String.valueOf(id)});
                try {
                    if (cursor != null && cursor.moveToNext()) {
                        String json = cursor.getString(cursor.getColumnIndexOrThrow("media_list"));
                        if (!TextUtils.isEmpty(json)) {
                            // Only media whose isFromCapture returns true have their paths deleted
                            // recursively; other media files stay on disk.
                            List<Media> mediaList = new Gson().fromJson(json, new TypeToken<ArrayList<Media>>() {
                            }.getType());
                            for (Media media : mediaList) {
                                if (media.isFromCapture()) {
                                    Log.e(TAG, "delete media from capture : " + media.getPath());
                                    StoragePaths.deleteRecursively(new File(media.getPath()));
                                }
                            }
                        }
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                // The row is deleted whether or not the lookup found it; an id with no row changes
                // nothing.
                database.delete("draft", "_id=?",
                        new String[]{String.valueOf(id)});
                // A null path skips the filesystem step; otherwise the whole directory tree at
                // path is removed.
                if (path != null) {
                    StoragePaths.deleteRecursively(new File(path));
                }
                return null;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.getInstance())
                .subscribe(new RxObserver<Void>() {
                    @Override
                    public void onCompleted() {
                        // onDelete fires only after the file removal, row delete and directory
                        // removal have all finished. An exception at any step stops the later
                        // steps and reaches the empty onError, so the listener is not called.
                        if (listener != null) {
                            listener.onDelete(id);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Void aVoid) {

                    }
                });

    }
}
