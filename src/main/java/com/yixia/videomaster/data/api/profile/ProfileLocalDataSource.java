/*
 * Stores profiles in the SQLite table "profile" through DbHelper and matches rows by the
 * session_id column. getProfile builds a deferred query that runs on subscription. updateProfile
 * checks on the io scheduler whether the row exists, then updates or inserts it. updateProfile
 * copies the session id and nickname into UserSession, and deleteProfile blanks them, so that
 * global state follows the table. ProfileRepository drives these methods according to the remote
 * responses.
 */
package com.yixia.videomaster.data.api.profile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.yixia.videomaster.data.DbHelper;
import com.yixia.videomaster.data.Result;

import java.util.concurrent.Callable;

import rx.schedulers.Schedulers;

import unnamed.RxObserver;
import unnamed.MainThreadScheduler;
import unnamed.Observable;
import unnamed.Preconditions;
import unnamed.RxAction;
import unnamed.UserSession;

public class ProfileLocalDataSource implements ProfileDataSource {

    static final String TAG = ProfileLocalDataSource.class.getSimpleName();

    /**
     * Created on the first getInstance call from that call's context; later contexts are ignored
     * and the same instance is returned.
     */
    private static ProfileLocalDataSource INSTANCE;

    /**
     * Built from the constructor's context; every query and write in this class goes through it.
     */
    private final DbHelper mDatabaseHelper;

    /**
     * Returns the single instance of this class, creating it if necessary.
     * @param context The context.
     */
    public static ProfileLocalDataSource getInstance(@NonNull Context context) {
        if (INSTANCE == null) {
            INSTANCE = new ProfileLocalDataSource(context);
        }
        return INSTANCE;
    }

    private ProfileLocalDataSource(@NonNull Context context) {
        Preconditions.checkNotNull(context);
        mDatabaseHelper = new DbHelper(context);
    }

    @Override
    public Observable<LoginResult> login(@NonNull String openId,
                                  @NonNull String accessToken,
                                  @NonNull String registerType) {
        return null;
    }

    @Override
    public Observable<Result> logout(@NonNull String sessionId) {
        return null;
    }

    @Override
    public Observable<CheckNameResult> checkNickname(@NonNull String nickname) {
        return null;
    }

    @Override
    public Observable<RegisterResult> register(@NonNull String registerType,
                                        @NonNull String avator,
                                        @NonNull String gender,
                                        @NonNull String nickname,
                                        @NonNull String registerToken) {
        return null;
    }

    @Override
    public Observable<Result> updateAvatar(@NonNull final String sessionId,
                                    @NonNull final String avatar_url) {
        // An empty session id skips the write; otherwise only rows whose session_id matches get
        // the new avatar, and if none match the table stays unchanged because update never
        // inserts.
        if (!TextUtils.isEmpty(sessionId)) {
            SQLiteDatabase database = mDatabaseHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            // The column is named "avatar", while the Profile field and the remote parameter are
            // spelled "avator".
            values.put("avatar", avatar_url);
            database.update("profile",
                    values,
                    "session_id=?",
                    new String[]{ sessionId });
        }
        return null;
    }

    @Override
    public Observable<Profile> getProfile(@NonNull final String sessionId) {
        // An empty id yields no Observable at all; ProfileRepository.getProfile detects the null
        // and falls back to the remote source alone.
        if (TextUtils.isEmpty(sessionId)) {
            return null;
        }

        // Only table and column names are formatted into the SQL; the session id is bound as a
        // selection argument.
        final String sql = String.format("SELECT * FROM %s WHERE %s=?",
                "profile",
                "session_id");
        final SQLiteDatabase database = mDatabaseHelper.getWritableDatabase();
        // fromCallable defers the query until subscription, and with no subscribeOn here it runs
        // on the subscriber's thread.
        return Observable.fromCallable(new Callable<Profile>() {
            @Override
            public Profile call() throws Exception {
                Profile profile = null;
                Cursor cursor = null;
                try {
                    cursor = database.rawQuery(sql, new String[]{ sessionId });
                    // Only the first matching row is read; with no match the callable returns null
                    // instead of a profile.
                    if (cursor != null && cursor.moveToNext()) {
                        String nickname = cursor.getString(cursor.getColumnIndex("nickname"));
                        int gender = cursor.getInt(cursor.getColumnIndex("gender"));
                        String avator = cursor.getString(cursor.getColumnIndex("avatar"));

                        profile = new Profile();
                        // The session id comes from the argument rather than a column, and the
                        // open id, access token and register type keep their defaults because
                        // nothing is read for them.
                        profile.setSess_id(sessionId);
                        profile.setNickname(nickname);
                        profile.setGender(gender);
                        profile.setAvator(avator);
                    }
                } finally {
                    // Closing in finally releases the cursor even when a column lookup or read
                    // throws.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                return profile;
            }
        });
    }

    @Override
    public void updateProfile(@NonNull final String sessionId,
                              @NonNull final Profile profile) {
        // A null profile makes the whole call do nothing.
        if (profile != null) {
            // check if the profile with the specified session id has existed in database
            final String sql = String.format("SELECT count(*) FROM %s WHERE %s=?",
                    "profile",
                    "session_id");
            final SQLiteDatabase database = mDatabaseHelper.getWritableDatabase();
            // subscribeOn(io) moves both this count query and the doOnNext write off the calling
            // thread, so the method returns before the row is written.
            Observable.fromCallable(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    Cursor cursor = null;
                    try {
                        cursor = database.rawQuery(sql, new String[]{ profile.getSess_id() });
                        // A cursor with no row is treated as not existing, which leads to an
                        // insert.
                        if (cursor != null && cursor.moveToNext()) {
                            // Any count above zero means a row with this session id exists.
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
            }).subscribeOn(Schedulers.io())
                    .doOnNext(new RxAction<Boolean>() {
                        @Override
                        public void call(Boolean isExisted) {
                            String now = String.valueOf(System.currentTimeMillis());
                            ContentValues values = new ContentValues();
                            values.put("session_id", profile.getSess_id());
                            values.put("nickname", profile.getNickname());
                            values.put("gender", profile.getGender());
                            values.put("avatar", profile.getAvator());

                            // Existing rows are matched by session id, so a new nickname
                            // updates the existing row.
                            if (isExisted) {
                                database.update("profile",
                                        values,
                                        "session_id=?",
                                        new String[]{ profile.getSess_id() });
                            } else {
                                database.insert("profile",
                                        null,
                                        values);
                            }

                            // Reached only after the update or insert, so UserSession reflects the
                            // profile just stored; if the count query throws, neither the table
                            // nor UserSession changes.
                            UserSession.setSessionId(profile.getSess_id());
                            UserSession.setNickname(profile.getNickname());
                        }
                    })
                    .observeOn(MainThreadScheduler.getInstance())
                    .subscribe(new RxObserver<Boolean>() {
                        @Override
                        public void onNext(Boolean isExisted) {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onCompleted() {
                        }
                    });
        }
    }

    /**
     * Not part of ProfileDataSource, so ProfileRepository casts to reach it; it deletes
     * synchronously on the calling thread, then blanks the UserSession id and nickname even when
     * no row matched.
     */
    public void deleteProfile(@NonNull String sessionId) {
        SQLiteDatabase database = mDatabaseHelper.getWritableDatabase();
        database.delete("profile",
                "session_id=?",
                new String[]{ sessionId });

        UserSession.setSessionId("");
        UserSession.setNickname("");
    }

}
