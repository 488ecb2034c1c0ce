/*
 * Keeps upload records in the "upload_video" SQLite table, keyed by project path, behind one
 * shared instance from getInstance. Each write method except deleteInCurrentThread gets a database
 * handle on the calling thread and then runs its query and write on the RxJava io scheduler, so
 * the call returns before the row changes and gives the caller nothing to wait on. save counts the
 * rows for a path, then updates them or inserts a new row. updateExportPath and updateVideoLink
 * write only when a row already exists. getUploadRecord sets no scheduler, so its query runs
 * wherever the subscriber subscribes.
 */
package com.yixia.videomaster.data.uploader;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.yixia.videomaster.App;
import com.yixia.videomaster.data.DbHelper;

import java.util.concurrent.Callable;

import rx.schedulers.Schedulers;

import unnamed.Preconditions;
import unnamed.Observable;
import unnamed.RxAction;

/**
 * 上传记录的本地存储实现。
 */
public class UploadVideoRepository implements UploadVideoDataSource {
    static final String TAG = UploadVideoRepository.class.getSimpleName();

    /**
     * The JVM initializes Holder once, on the first call here, so concurrent first callers all
     * receive the same instance.
     */
    public static UploadVideoRepository getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Each instance opens its own DbHelper on the application context, and the package-private
     * constructor lets code in this package create more instances besides the shared one.
     */
    private final DbHelper mDatabaseHelper = new DbHelper(App.context);

    UploadVideoRepository() {
    }

    @Override
    public void save(final String projectPath, final String exportPath, final String thumbnailPath, final String remotePath, final int definition) {
        // A null projectPath fails here, on the caller's thread, before any work is scheduled.
        Preconditions.checkNotNull(projectPath);
        final String sql = String.format("SELECT count(*) FROM %s WHERE %s=?", "upload_video", "project_path");
        // The handle is fetched on the calling thread and captured by both callbacks, which run
        // later on an io thread.
        final SQLiteDatabase writableDatabase = mDatabaseHelper.getWritableDatabase();
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // count(*) always yields exactly one row, so the loop returns on its first pass;
                // the return false after it only covers a cursor with no rows.
                Cursor c = null;
                try {
                    c = writableDatabase.rawQuery(sql, new String[]{projectPath});
                    if (c != null) {
                        while (c.moveToNext()) {
                            int count = c.getInt(0);
                            return count > 0;
                        }
                        return false;
                    }
                } finally {
                    if (null != c) {
                        c.close();
                    }
                }

                return false;
            }
        }).doOnNext(new RxAction<Boolean>() {
            @Override
            public void call(Boolean value) {
                ContentValues values = new ContentValues();
                values.put("project_path", projectPath);
                values.put("export_path", exportPath);
                values.put("thumbnail_path", thumbnailPath);
                values.put("remote_path", remotePath);
                values.put("definition", definition);

                // Any count above zero counts as existing. With two rows for the same path, count
                // is 2 and the update overwrites both; with count 0 a single new row is inserted.
                if (value) {// 记录存在
                    writableDatabase.update("upload_video", values, "project_path=?", new String[]{projectPath});
                } else {
                    writableDatabase.insert("upload_video", null, values);
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    public void updateVideoLink(final String projectPath, final String videoLink) {
        // Same existence check as save, but it never inserts. Separate io subscriptions may run on
        // different workers, so calling this right after save does not guarantee that save's row
        // exists yet, and the link is dropped if it does not.
        Preconditions.checkNotNull(projectPath);
        final String sql = String.format("SELECT count(*) FROM %s WHERE %s=?", "upload_video", "project_path");
        final SQLiteDatabase writableDatabase = mDatabaseHelper.getWritableDatabase();
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                Cursor c = null;
                try {
                    c = writableDatabase.rawQuery(sql, new String[]{projectPath});
                    if (c != null) {
                        while (c.moveToNext()) {
                            int count = c.getInt(0);
                            return count > 0;
                        }
                        return false;
                    }
                } finally {
                    if (null != c) {
                        c.close();
                    }
                }

                return false;
            }
        }).doOnNext(new RxAction<Boolean>() {
            @Override
            public void call(Boolean value) {
                ContentValues values = new ContentValues();
                values.put("project_path", projectPath);
                values.put("video_link", videoLink);

                // Only video_link changes, plus project_path, which is written back with its own
                // value; the other columns keep their saved values.
                if (value) {// 记录存在
                    writableDatabase.update("upload_video", values, "project_path=?", new String[]{projectPath});
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    public void clearVideoLink(final String videoLink) {
        // An empty or null link returns early, because the update below would otherwise also match
        // rows that were already cleared to the empty string.
        if (TextUtils.isEmpty(videoLink)) {
            return;
        }

        final SQLiteDatabase writableDatabase = mDatabaseHelper.getWritableDatabase();
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                ContentValues values = new ContentValues();
                // The link is cleared by writing an empty string, not NULL, and every row holding
                // this link is cleared, whatever its project path.
                values.put("video_link", "");
                String where = "video_link=?";
                String[] whereArgs = {videoLink};
                writableDatabase.update("upload_video", values, where, whereArgs);
                return null;
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    public void updateExportPath(final String projectPath, final String exportPath) {
        Preconditions.checkNotNull(projectPath);
        final String sql = String.format("SELECT count(*) FROM %s WHERE %s=?", "upload_video", "project_path");
        final SQLiteDatabase writableDatabase = mDatabaseHelper.getWritableDatabase();
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                Cursor c = null;
                try {
                    c = writableDatabase.rawQuery(sql, new String[]{projectPath});
                    if (c != null) {
                        while (c.moveToNext()) {
                            int count = c.getInt(0);
                            return count > 0;
                        }
                        return false;
                    }
                } finally {
                    if (null != c) {
                        c.close();
                    }
                }

                return false;
            }
        }).doOnNext(new RxAction<Boolean>() {
            @Override
            public void call(Boolean value) {
                ContentValues values = new ContentValues();
                values.put("project_path", projectPath);
                values.put("export_path", exportPath);

                // Like updateVideoLink, a path with no row is a silent no-op, so the export path
                // is kept only after save has created the row.
                if (value) {// 记录存在
                    writableDatabase.update("upload_video", values, "project_path=?", new String[]{projectPath});
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }


    @Override
    public Observable<UploadVideoModel> getUploadRecord(final String projectPath) {
        // The order of these columns does not matter, because each value is read by name through
        // getColumnIndexOrThrow.
        String columns = TextUtils.join(",", new String[]{
                "export_path",
                "remote_path",
                "thumbnail_path",
                "video_link",
                "definition"
        });
        final String sql = String.format("SELECT %s FROM %s WHERE %s=?", columns, "upload_video", "project_path");
        final SQLiteDatabase readableDatabase = mDatabaseHelper.getReadableDatabase();
        return Observable.fromCallable(new Callable<UploadVideoModel>() {
            @Override
            public UploadVideoModel call() throws Exception {
                // The query runs only when the callable is invoked on subscription; when the
                // cursor is null or empty the callable returns null instead of a model.
                Cursor cursor = readableDatabase.rawQuery(sql, new String[]{projectPath});
                try {
                    // Only the first matching row is read, so extra rows for the same path are
                    // ignored.
                    if (cursor != null && cursor.moveToNext()) {
                        String exportPath = cursor.getString(cursor.getColumnIndexOrThrow("export_path"));
                        String remotePath = cursor.getString(cursor.getColumnIndexOrThrow("remote_path"));
                        String thumbnailPath = cursor.getString(cursor.getColumnIndexOrThrow("thumbnail_path"));
                        String videoLink = cursor.getString(cursor.getColumnIndexOrThrow("video_link"));
                        int definition = cursor.getInt(cursor.getColumnIndexOrThrow("definition"));

                        UploadVideoModel model = new UploadVideoModel();
                        // project_path is not among the selected columns, so the model takes it
                        // from the argument.
                        model.projectPath = projectPath;
                        model.exportPath = exportPath;
                        model.remotePath = remotePath;
                        model.thumbnailPath = thumbnailPath;
                        model.videoLink = videoLink;
                        model.definition = definition;
                        return model;
                    }
                } finally {
                    if (null != cursor) {
                        cursor.close();
                    }
                }
                return null;
            }
        });
    }

    @Override
    public void delete(final String projectPath) {
        Preconditions.checkNotNull(projectPath);
        final String sql = String.format("SELECT count(*) FROM %s WHERE %s=?", "upload_video", "project_path");
        final SQLiteDatabase writableDatabase = mDatabaseHelper.getWritableDatabase();
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Every row for this path is removed on an io thread; a getUploadRecord subscribed
                // right after may still find the row.
                writableDatabase.delete("upload_video", "project_path=?", new String[]{String.valueOf(projectPath)});
                return null;
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    public void deleteInCurrentThread(final String projectPath) {
        Preconditions.checkNotNull(projectPath);
        final String sql = String.format("SELECT count(*) FROM %s WHERE %s=?", "upload_video", "project_path");
        final SQLiteDatabase writableDatabase = mDatabaseHelper.getWritableDatabase();
        // The delete runs on the calling thread, so the row is gone when this method returns,
        // unlike delete.
        writableDatabase.delete("upload_video", "project_path=?", new String[]{String.valueOf(projectPath)});
    }

    @Override
    public void deleteByVideoLink(final String videoLink) {
        // Without this check an empty link would delete every row whose link clearVideoLink had
        // blanked to the empty string.
        if (TextUtils.isEmpty(videoLink)) {
            return;
        }
        final String sql = String.format("SELECT count(*) FROM %s WHERE %s=?", "upload_video", "video_link");
        final SQLiteDatabase writableDatabase = mDatabaseHelper.getWritableDatabase();
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                writableDatabase.delete("upload_video", "video_link=?", new String[]{String.valueOf(videoLink)});
                return null;
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Holder is loaded, and INSTANCE created, only when getInstance first reads it.
     */
    private static class Holder {
        static final UploadVideoRepository INSTANCE = new UploadVideoRepository();
    }
}
