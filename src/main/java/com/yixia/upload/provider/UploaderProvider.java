/*
 * A ContentProvider serves one SQLite table of upload records through two URI forms: the whole
 * collection and a single row by numeric id. The authority is the app's package name. onCreate
 * registers both patterns in the static matcher, publishes contentUri and creates the database
 * helper, so every other method depends on it having run. query, insert, update and delete all
 * route through the matcher and reject unknown URIs. Inserts and updates stamp a time column with
 * System.currentTimeMillis(), and writes notify observers of the URI. CREATE_TABLE_SQL spells out
 * the table's column layout.
 */
package com.yixia.upload.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import unnamed.UploadsDbHelper;

public class UploaderProvider extends ContentProvider {

    /**
     * Null until onCreate runs; insert builds new row URIs from it rather than from the incoming
     * URI.
     */
    public static Uri contentUri;

    /**
     * Static and shared; the patterns are added in onCreate, so matching returns NO_MATCH before
     * that.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private static final int VIDEOS = 10;
    private static final int VIDEO_ID = 11;

    private ContentResolver contentResolver;
    private UploadsDbHelper dbHelper;
    /**
     * Placeholders are filled strictly in order from the name list: the first is the table name,
     * the second gets _id as INTEGER PRIMARY KEY, and, for example, the ninth pairs status with
     * INTEGER DEFAULT 4. Inserting or removing a name shifts every later column type, so names and
     * placeholders must stay aligned one to one.
     */
    public static final String CREATE_TABLE_SQL;

    static {
        CREATE_TABLE_SQL = String.format(
                "CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY, %s TEXT, %s TEXT, %s INTEGER, %s INTEGER, %s INTEGER, "
                        + "%s INTEGER DEFAULT 0, %s INTEGER DEFAULT 4, %s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0, %s TEXT, "
                        + "%s INTEGER DEFAULT 0, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, "
                        + "%s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0, "
                        + "%s TEXT, %s TEXT, %s TEXT, %s INTEGER DEFAULT 0, %s TEXT, %s INTEGER DEFAULT 0, %s TEXT, %s TEXT, "
                        + "%s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0, "
                        + "%s TEXT, %s INTEGER DEFAULT 0,%s TEXT,%s TEXT,%s TEXT, %s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0 , "
                        + "%s TEXT, %s TEXT, %s TEXT, %s TEXT, %s INTEGER DEFAULT 0 ,%s INTEGER DEFAULT 0 ,"
                        + "%s INTEGER DEFAULT 0,%s INTEGER DEFAULT 0,%s INTEGER DEFAULT 0,%s INTEGER DEFAULT 0,%s INTEGER DEFAULT 0,"
                        + "%s INTEGER DEFAULT 0,%s INTEGER DEFAULT 0,%s INTEGER DEFAULT 0,%s INTEGER DEFAULT 0);"

                , "videos"
                , "_id"
                , "_data"
                , "title"
                , "created_time"
                , "updated_time"
                , "percent"
                , "upload_rate"
                , "status"
                , "size"
                , "duration"
                , "upload_id"
                , "upload_number"
                , "upload_scid"
                , "upload_server"
                , "thumb"
                , "key"
                , "access_token"
                , "upload_ext1"
                , "upload_ext2"
                , "upload_send_weibo_content"
                , "upload_send_weibo_sina"
                , "upload_send_weibo_tencent"
                , "upload_send_weibo_renren"
                , "col_upload_status"
                , "upload_location"
                , "upload_location_text"
                , "col_upload_suid"
                , "col_upload_target_status"
                , "upload_theme"
                , "upload_media_type"
                , "upload_thumb"
                , "upload_topic"
                , "upload_complate_show_dialog"
                , "upload_really"
                , "upload_faild_show_dialog"
                , "upload_part_size"
                , "upload_base_storage"
                , "upload_first"
                , "upload_themeId"
                , "upload_theme_title"
                , "upload_theme_topic"
                , "video_upload_status"
                , "image_upload_status"
                , "imagekey"
                , "mediakey"
                , "imagetoken"
                , "mediatoken"
                , "ismodify"
                , "sendweibosize"
                , "issendweibo"
                , "upload_send_weibo_qqzone"
                , "upload_send_weibo_momo"
                , "mv"
                , "paster"
                , "filter"
                , "music"
                , "camermusic"
                , "weibo_shade"
        )
        ;
    }

    @Override
    public boolean onCreate() {
        Log.e("yixia", "onCreate...");
        // URIs match only when their authority equals the package name, so the provider must be
        // declared under that authority.
        String authority = getContext().getPackageName();
        uriMatcher.addURI(authority, "videos", VIDEOS);
        // The "#" wildcard accepts only a numeric segment, so a URI like videos/abc falls to
        // NO_MATCH and the calling method throws IllegalArgumentException.
        uriMatcher.addURI(authority, "videos/#", VIDEO_ID);

        contentUri = Uri.parse("content://" + authority + "/videos");

        contentResolver = getContext().getContentResolver();

        dbHelper = new UploadsDbHelper(getContext());

        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (uriMatcher.match(uri)) {
            case VIDEOS:
                qb.setTables("videos");
                break;
            case VIDEO_ID:
                qb.setTables("videos");
                qb.appendWhere(BaseColumns._ID + "=" + uri.getPathSegments().get(1));
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // There is no grouping or having clause, and the projection and sort order pass through
        // unchanged.
        return qb.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // Returns a directory MIME type for the collection and an item type for a single row.
        switch (uriMatcher.match(uri)) {
            case VIDEOS:
                return "vnd.android.cursor.dir/vnd.yixia.videos";
            case VIDEO_ID:
                return "vnd.android.cursor.item/vnd.yixia.video";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Writes into the caller's ContentValues, so a null argument throws NullPointerException,
        // and the caller sees created_time added.
        values.put("created_time", System.currentTimeMillis());

        long rowId = 0;
        switch (uriMatcher.match(uri)) {
            case VIDEOS:
                // The "title" null-column hack would apply only to empty values, which cannot
                // occur here because created_time was just added. Only the collection URI is
                // accepted, so inserting into videos/5 throws.
                rowId = db.insert("videos", "title", values);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        if (rowId > 0) {
            uri = ContentUris.withAppendedId(contentUri, rowId);
            contentResolver.notifyChange(uri, null);
            return uri;
        }

        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deletion selects matching ids through query, so both URI forms and the caller's
        // selection apply, and an unknown URI throws before anything is deleted.
        Cursor cursor = null;

        try {
            String[] projection = {"_id", "_data"};
            cursor = query(uri, projection, selection, selectionArgs, null);

            if (cursor.moveToFirst()) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();

                do {
                    //delete {id} data
                    db.beginTransaction();
                    try {
                        // Each row is deleted in its own transaction, so a failure partway leaves
                        // the earlier deletions committed.
                        db.delete("videos", "_id=" + cursor.getLong(0), null);
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                } while (cursor.moveToNext());
            }
            // Observers are notified even when nothing matched, and the count returned is the
            // number of rows the query matched.
            contentResolver.notifyChange(uri, null);
            return cursor.getCount();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Every update also stamps updated_time, modifying the caller's ContentValues.
            values.put("updated_time", System.currentTimeMillis());

            switch (uriMatcher.match(uri)) {
                case VIDEOS:
                    count = db.update("videos", values, selection, selectionArgs);
                    break;
                case VIDEO_ID:
                    // For videos/42 with selection "status=?" the clause becomes _id=42 AND
                    // (status=?); an empty selection leaves just _id=42. The parentheses keep an
                    // OR in the caller's selection from escaping the id restriction.
                    count = db.update("videos"
                            , values
                            , BaseColumns._ID + "=" + uri.getPathSegments().get(1) + (TextUtils.isEmpty(selection) ? ""
                            : " AND (" + selection + ")")
                            , selectionArgs);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }

            contentResolver.notifyChange(uri, null);
        } catch (SQLiteDiskIOException e) {
            Log.e(UploaderProvider.class.getSimpleName(), "update", e);
        }

        return count;
    }
}
