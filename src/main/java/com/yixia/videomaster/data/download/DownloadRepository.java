/*
 * Stores video download tasks as rows of the download_video table and reads them back as
 * DownloadVideoModel objects, through one DbHelper owned by a lazily created singleton. A task is
 * added with status 0, and getNotDownloadedTasks returns it until update marks it finished with
 * status 1, a size and a fresh date. After that, getDownloadedTasks returns it instead. Setting
 * the deleted flag and removing a row run on an IO thread and report to listeners on the main
 * thread; the other methods query on the caller's thread.
 */
package com.yixia.videomaster.data.download;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.yixia.videomaster.App;
import com.yixia.videomaster.data.DbHelper;
import com.yixia.videomaster.data.drafts.OnDeleteListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.schedulers.Schedulers;

import unnamed.Observable;
import unnamed.MainThreadScheduler;
import unnamed.RxObserver;
import unnamed.TaskIdGenerator;

public class DownloadRepository {

    static final String TAG = DownloadRepository.class.getSimpleName();

    private final DbHelper mDatabaseHelper;

    DownloadRepository() {
        mDatabaseHelper = new DbHelper(App.context);
    }

    /**
     * The instance is created when Holder is first loaded, which is the first call here; Java
     * class initialization runs that creation once, even with concurrent callers.
     */
    public static DownloadRepository getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 获取所有没有下载完成的任务
     */
    public List<DownloadVideoModel> getNotDownloadedTasks() {
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        // SELECT * FROM download_video WHERE status=? ORDER BY date ASC
        String sql = String.format("SELECT * FROM %s WHERE %s=? ORDER BY %s ASC",
                "download_video",
                "status",
                "date");
        // Rows come back oldest first, and the loop below walks from the last row backwards, so
        // the list is newest first; for example, dates 10, 20, 30 give tasks in the order 30, 20,
        // 10.
        Cursor cursor = db.rawQuery(sql, new String[]{"0"});
        List<DownloadVideoModel> tasks = new ArrayList<>();

        try {
            // No pending rows gives an empty list, not null.
            if (!cursor.moveToLast()) {
                return tasks;
            }
            do {
                DownloadVideoModel task = new DownloadVideoModel();
                task.setId(cursor.getInt(cursor.getColumnIndex("id")));
                task.setName(cursor.getString(cursor.getColumnIndex("name")));
                task.setVideoUrl(cursor.getString(cursor.getColumnIndex("video_url")));
                task.setLocalPath(cursor.getString(cursor.getColumnIndex("local_path")));
                task.setThumbnailUrl(cursor.getString(cursor.getColumnIndex("thumbnail_url")));
                // Only these five columns are read; size, date and deleted keep whatever a new
                // DownloadVideoModel holds.
                task.setStatus(0);

                tasks.add(task);
            } while (cursor.moveToPrevious());
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return tasks;
    }

    public List<DownloadVideoModel> getDownloadedTasks() {
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        // SELECT * FROM download_video WHERE status=? ORDER BY date ASC
        String sql = String.format("SELECT * FROM %s WHERE %s=? ORDER BY %s ASC",
                "download_video",
                "status",
                "date");
        // Same query and same newest-first reversal as for pending tasks, but with status 1; here
        // size, date and deleted are read too.
        Cursor cursor = db.rawQuery(sql, new String[]{"1"});
        List<DownloadVideoModel> tasks = new ArrayList<>();

        try {
            if (!cursor.moveToLast()) {
                return tasks;
            }
            do {
                DownloadVideoModel task = new DownloadVideoModel();
                task.setId(cursor.getInt(cursor.getColumnIndex("id")));
                task.setName(cursor.getString(cursor.getColumnIndex("name")));
                task.setVideoUrl(cursor.getString(cursor.getColumnIndex("video_url")));
                task.setLocalPath(cursor.getString(cursor.getColumnIndex("local_path")));
                task.setThumbnailUrl(cursor.getString(cursor.getColumnIndex("thumbnail_url")));
                task.setSize(cursor.getLong(cursor.getColumnIndex("size")));
                task.setDate(cursor.getLong(cursor.getColumnIndex("date")));
                task.setDeleted(cursor.getInt(cursor.getColumnIndex("deleted")));
                task.setStatus(1);

                tasks.add(task);
            } while (cursor.moveToPrevious());
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return tasks;
    }

    public DownloadVideoModel addTask(String videoUrl, String localPath, String thumbnailUrl) {
        // Both url and path are required; if either is null or empty, nothing is written and null
        // is returned.
        if (TextUtils.isEmpty(videoUrl) || TextUtils.isEmpty(localPath)) {
            return null;
        }

        String sql = String.format("SELECT count(*) FROM %s WHERE %s=?",
                "download_video",
                "id");
        // The count query below checks whether a row with this id already exists, which decides
        // between update and insert.
        int taskId = TaskIdGenerator.generateId(videoUrl, localPath);
        DownloadVideoModel task = new DownloadVideoModel();
        task.setId(taskId);
        task.setName("");
        task.setVideoUrl(videoUrl);
        task.setLocalPath(localPath);
        task.setThumbnailUrl(thumbnailUrl);
        task.setStatus(0);
        // The date is stamped with the current time; the task lists order by this column.
        task.setDate(System.currentTimeMillis());
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        boolean result = true;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(taskId)});
            if (cursor != null && cursor.moveToNext()) {
                // An existing row with this id is overwritten with this task's values; otherwise a
                // new row is inserted.
                if (cursor.getInt(0) > 0) {
                    int nRow = db.update("download_video",
                            task.toContentValues(),
                            "id=?",
                            new String[]{String.valueOf(taskId)});
                    // If no row changed here, or the insert below returns -1, the method returns
                    // null.
                    if (nRow == 0)
                        result = false;
                } else {
                    long id = db.insert("download_video",
                            null,
                            task.toContentValues());
                    if (id == -1)
                        result = false;
                }
            } else {
                // A count(*) query without grouping yields exactly one row, so this branch runs
                // only if the cursor is missing or empty.
                result = false;
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        // Callers get the model back only when its row was written.
        return result ? task : null;
    }

    /**
     * Marks a download finished: status 1 moves it into getDownloadedTasks, and the date is reset
     * to now, so that list orders by completion time. Runs on the calling thread; an unknown id
     * changes nothing and gives no signal.
     */
    public void update(int taskId, long size) {
        final SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("size", size);
        contentValues.put("date", System.currentTimeMillis());
        contentValues.put("status", 1);
        db.update("download_video",
                contentValues,
                "id=?",
                new String[]{String.valueOf(taskId)});
    }

    /**
     * Sets deleted to 1 but keeps the row, so the task still appears in getDownloadedTasks with
     * its flag set.
     */
    public void updateDeleted(final int taskId, final OnFileDeletedStatusUpdatedListener listener) {
        final SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        final ContentValues contentValues = new ContentValues();
        contentValues.put("deleted", 1);

        // subscribeOn puts the callable on an IO thread wherever it sits in the chain, and
        // observeOn delivers the row count on the main thread.
        Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return db.update("download_video",
                        contentValues,
                        "id=?",
                        new String[]{String.valueOf(taskId)});
            }
        })
                .observeOn(MainThreadScheduler.getInstance())
                .subscribeOn(Schedulers.io())
                .subscribe(new RxObserver<Integer>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Integer updatedRows) {
                        // The listener is called only when a row really changed; a missing id or a
                        // null listener leads to no call.
                        if (listener != null) {
                            if (updatedRows > 0)
                                listener.onFileDeletedStatusUpdated(taskId);
                        }
                    }
                });
    }

    /**
     * Removes the task row entirely, with the same threading and callback rules as updateDeleted;
     * onDelete fires only if a row was removed.
     */
    public void delete(final int taskId, final OnDeleteListener listener) {
        final SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();

        Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return db.delete("download_video",
                        "id=?",
                        new String[]{String.valueOf(taskId)});
            }
        })
                .observeOn(MainThreadScheduler.getInstance())
                .subscribeOn(Schedulers.io())
                .subscribe(new RxObserver<Integer>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Integer deletedRows) {
                        if (listener != null) {
                            if (deletedRows > 0)
                                listener.onDelete(taskId);
                        }
                    }
                });
    }

    /**
     * Holder is loaded only when getInstance first reads INSTANCE, which keeps singleton creation
     * lazy.
     */
    static class Holder {
        final static DownloadRepository INSTANCE = new DownloadRepository();

        private Holder() {
        }
    }
}
