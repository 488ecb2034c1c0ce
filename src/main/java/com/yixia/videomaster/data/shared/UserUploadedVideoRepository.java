/*
 * Stores, per user, a record that links a local project path to the share link and MD5 it was
 * uploaded with, in the SQLite table user_uploaded_video. One lazily built instance holds a single
 * DbHelper. Each method takes a database handle on the calling thread and wraps its SQL in
 * Observable.fromCallable. The lookup hands its Observable back for the caller to subscribe to.
 * Save, delete, deleteByShareLink and updateMD5 subscribe themselves on the io scheduler and
 * return before the write has run, so nothing tells the caller when it finishes.
 */
package com.yixia.videomaster.data.shared;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.yixia.videomaster.App;
import com.yixia.videomaster.data.DbHelper;

import rx.schedulers.Schedulers;

import java.util.concurrent.Callable;

import unnamed.Preconditions;
import unnamed.RxAction;
import unnamed.Observable;

public class UserUploadedVideoRepository implements UserUploadedVideoDataSource {
    private static final String TAG = UserUploadedVideoRepository.class.getSimpleName();

    /**
     * Created once in the constructor and used by every query and write of the single instance.
     */
    private final DbHelper mDatabaseHelper;

    /**
     * Returns the instance held by Holder. JVM class initialisation builds it on the first call
     * and only once, even when several threads call this at the same time.
     */
    public static UserUploadedVideoRepository getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public Observable<UserUploadedVideoModel> getUserUploadedVideoModel(final String userName, final String shareLink) {
        // With no share link there is nothing to match, so the database is never touched and the
        // callable yields null instead of a model.
        if (TextUtils.isEmpty(shareLink)) {
            return Observable.fromCallable(new Callable<UserUploadedVideoModel>() {
                @Override
                public UserUploadedVideoModel call() throws Exception {
                    return null;
                }
            });
        }

        // Builds SELECT project_path,md5 FROM user_uploaded_video WHERE user_name=? AND
        // share_link=?. The user and link are bound through the ? placeholders rather than
        // formatted into the string.
        final String sql = String.format("SELECT %s FROM %s WHERE %s=? AND %s=?",
                TextUtils.join(",", new String[]{
                        "project_path",
                        "md5"
                }),
                "user_uploaded_video",
                "user_name",
                "share_link"
        );

        // The handle is obtained now, but the query runs only on subscription. No subscribeOn is
        // applied here, unlike the writes, so the caller decides which thread runs it.
        final SQLiteDatabase readableDatabase = mDatabaseHelper.getReadableDatabase();
        return Observable.fromCallable(new Callable<UserUploadedVideoModel>() {
            @Override
            public UserUploadedVideoModel call() throws Exception {
                Cursor cursor = readableDatabase.rawQuery(sql, new String[]{userName, shareLink});
                try {
                    // Only the first matching row is read. Further rows with the same user and
                    // link are ignored, and no row at all gives null.
                    if (cursor != null && cursor.moveToNext()) {
                        String projectPath = cursor.getString(cursor.getColumnIndexOrThrow("project_path"));
                        String md5 = cursor.getString(cursor.getColumnIndexOrThrow("md5"));

                        UserUploadedVideoModel item = new UserUploadedVideoModel();
                        item.projectPath = projectPath;
                        // User and link come from the arguments, not the cursor, since they are
                        // the values the query matched on.
                        item.userName = userName;
                        item.shareLink = shareLink;
                        item.md5 = md5;

                        return item;
                    }

                    return null;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        });
    }

    @Override
    public void save(final String userName, final String projectPath, final String shareLink, final String md5) {
        // Only userName and projectPath are required because they are the key. shareLink and md5
        // may be null and are then stored as SQL NULL.
        Preconditions.checkNotNull(userName);
        Preconditions.checkNotNull(projectPath);

        // Counts the rows already keyed by this user and project path, to choose between update
        // and insert.
        final String sql = String.format("SELECT count(*) FROM %s WHERE %s=? AND %s=?",
                "user_uploaded_video",
                "user_name",
                "project_path");

        final SQLiteDatabase writableDatabase = mDatabaseHelper.getWritableDatabase();
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                Cursor cursor = null;
                try {
                    cursor = writableDatabase.rawQuery(sql, new String[]{userName, projectPath});
                    if (cursor != null && cursor.moveToNext()) {
                        // Any count above zero means a row exists. For example, the first save for
                        // a user and path counts 0 and inserts, and a second save counts 1 and
                        // updates.
                        if (cursor.getInt(0) > 0) {
                            return true;
                        }
                    }

                    return false;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }).doOnNext(new RxAction<Boolean>() {
            @Override
            public void call(Boolean update) {
                ContentValues values = new ContentValues();
                values.put("user_name", userName);
                values.put("project_path", projectPath);
                values.put("share_link", shareLink);
                values.put("md5", md5);

                // The update rewrites all four columns of the matching rows, so a later save
                // replaces the earlier share link and md5.
                if (update) {
                    String whereClause = "user_name=? AND project_path=?";
                    writableDatabase.update("user_uploaded_video", values, whereClause, new String[]{userName, projectPath});
                } else {
                    writableDatabase.insert("user_uploaded_video", null, values);
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    public void delete(final String userName, final String projectPath) {
        Preconditions.checkNotNull(userName);
        Preconditions.checkNotNull(projectPath);

        final SQLiteDatabase writableDatabase = mDatabaseHelper.getWritableDatabase();
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                String whereClause = "user_name=? AND project_path=?";
                writableDatabase.delete("user_uploaded_video", whereClause, new String[]{userName, projectPath});
                return null;
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    public void deleteByShareLink(final String userName, final String shareLink) {
        // A null or empty link ends the call before the userName check, so such a call never
        // throws, even when the user is null.
        if (TextUtils.isEmpty(shareLink)) {
            return;
        }
        Preconditions.checkNotNull(userName);

        final SQLiteDatabase writableDatabase = mDatabaseHelper.getWritableDatabase();
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                String whereClause = "user_name=? AND share_link=?";
                // Removes every row of this user that carries the link, whatever its project path.
                writableDatabase.delete("user_uploaded_video", whereClause, new String[]{userName, shareLink});
                return null;
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    public void updateMD5(final String userName, final String projectPath, final String md5) {
        Preconditions.checkNotNull(userName);
        Preconditions.checkNotNull(projectPath);

        final SQLiteDatabase writableDatabase = mDatabaseHelper.getWritableDatabase();
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Only md5 changes. If no row matches user and path, nothing is updated and no row
                // is created.
                ContentValues values = new ContentValues();
                values.put("md5", md5);

                String whereClause = "user_name=? AND project_path=?";

                writableDatabase.update("user_uploaded_video",
                        values,
                        whereClause,
                        new String[]{userName, projectPath});
                return null;
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Package-private, so code outside this package reaches the instance through getInstance. It
     * opens the helper with App.context.
     */
    UserUploadedVideoRepository() {
        mDatabaseHelper = new DbHelper(App.context);
    }

    private static class Holder {
        static final UserUploadedVideoRepository INSTANCE = new UserUploadedVideoRepository();

        private Holder() {
        }
    }
}
