/*
 * Creates the app's SQLite schema through SQLiteOpenHelper. The platform opens video_master.db on
 * first access and calls onCreate for a new file, which runs one CREATE statement per table, and
 * onUpgrade reruns that same list. Most statements are constant strings built once from
 * PersistenceContract names. The music and sound caches, and the music and sound search histories,
 * are generated per table name by two helpers, so the two tables in each pair have identical
 * columns.
 */
package com.yixia.videomaster.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database: drafts, cached pages of works, fonts and stickers, the music and sound
 * caches and search histories, the profile, uploads and downloads. Table and column names come
 * from PersistenceContract.
 */
public class DbHelper extends SQLiteOpenHelper {
    /**
     * The file name under the app's database folder; renaming it makes the helper open a new,
     * empty database and leave the old file in place.
     */
    private static final String DATABASE_NAME = "video_master.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file and calls onUpgrade when
     * the stored one is lower, so raising it is how new tables reach existing installs.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * One row per draft; DATE and DURATION are stored as TEXT, so they sort and compare as
     * strings, not numbers.
     */
    private static final String SQL_CREATE_DRAFT = "CREATE TABLE IF NOT EXISTS "
            + PersistenceContract.DraftEntry.TABLE_NAME + " ("
            + PersistenceContract.DraftEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + PersistenceContract.DraftEntry.TITLE + " TEXT,"
            + PersistenceContract.DraftEntry.PROJECT_PATH + " TEXT,"
            + PersistenceContract.DraftEntry.RAW_FILE_PATH + " TEXT,"
            + PersistenceContract.DraftEntry.THUMBNAIL_PATH + " TEXT,"
            + PersistenceContract.DraftEntry.DATE + " TEXT,"
            + PersistenceContract.DraftEntry.MEDIA_LIST + " TEXT,"
            + PersistenceContract.DraftEntry.PROJECT_INFO + " TEXT,"
            + PersistenceContract.DraftEntry.MD5 + " TEXT,"
            + PersistenceContract.DraftEntry.DURATION + " TEXT)";

    /**
     * A cache of fetched pages, one row per page number, with the page's content kept as a single
     * TEXT value.
     */
    private static final String SQL_CREATE_WORKS = "CREATE TABLE IF NOT EXISTS "
            + PersistenceContract.WorkEntry.TABLE_NAME + " ("
            + PersistenceContract.WorkEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + PersistenceContract.WorkEntry.PAGE + " INTEGER,"
            + PersistenceContract.WorkEntry.DATA + " TEXT)";

    /**
     * Same shape as the works cache: one row per fetched font page.
     */
    private static final String SQL_CREATE_FONT = "CREATE TABLE IF NOT EXISTS "
            + PersistenceContract.FontEntry.TABLE_NAME + " ("
            + PersistenceContract.FontEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + PersistenceContract.FontEntry.PAGE + " INTEGER,"
            + PersistenceContract.FontEntry.DATA + " TEXT)";

    /**
     * INTEGER PRIMARY KEY without AUTOINCREMENT, so the caller may insert its own id, and SQLite
     * can reuse the id of a deleted row.
     */
    private static final String SQL_CREATE_MEDIA = "CREATE TABLE IF NOT EXISTS "
            + PersistenceContract.MediaEntry.TABLE_NAME + " ("
            + PersistenceContract.MediaEntry._ID + " INTEGER PRIMARY KEY,"
            + PersistenceContract.MediaEntry.FOLDERS + " TEXT)";

    /**
     * CATEGORY_ID holds the server's category id and is separate from the local _ID.
     */
    private static final String SQL_CREATE_STICKER_CATEGORY = "CREATE TABLE IF NOT EXISTS "
            + PersistenceContract.StickerCategoryEntry.TABLE_NAME + " ("
            + PersistenceContract.StickerCategoryEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + PersistenceContract.StickerCategoryEntry.CATEGORY_ID + " INTEGER,"
            + PersistenceContract.StickerCategoryEntry.CATEGORY_NAME + " TEXT)";

    /**
     * Sticker pages are cached per category and page number, so a lookup needs both columns.
     */
    private static final String SQL_CREATE_STICKER = "CREATE TABLE IF NOT EXISTS "
            + PersistenceContract.StickerEntry.TABLE_NAME + " ("
            + PersistenceContract.StickerEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + PersistenceContract.StickerEntry.CATEGORY_ID + " INTEGER,"
            + PersistenceContract.StickerEntry.PAGE + " INTEGER,"
            + PersistenceContract.StickerEntry.DATA + " TEXT)";

    /**
     * The logged-in user's session id and public profile fields; GENDER is stored as a number.
     */
    private static final String SQL_CREATE_PROFILE = "CREATE TABLE IF NOT EXISTS "
            + PersistenceContract.ProfileEntry.TABLE_NAME + " ("
            + PersistenceContract.ProfileEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + PersistenceContract.ProfileEntry.SESSION_ID + " TEXT,"
            + PersistenceContract.ProfileEntry.NICKNAME + " TEXT,"
            + PersistenceContract.ProfileEntry.AVATAR + " TEXT,"
            + PersistenceContract.ProfileEntry.GENDER + " INTEGER)";

    /**
     * One row per upload, tying the project and its exported file to the remote path and the
     * resulting link.
     */
    private static final String SQL_CREATE_UPLOAD_VIDEO = "CREATE TABLE IF NOT EXISTS "
            + PersistenceContract.UploadVideoEntry.TABLE_NAME + " ("
            + PersistenceContract.UploadVideoEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + PersistenceContract.UploadVideoEntry.PROJECT_PATH + " TEXT,"
            + PersistenceContract.UploadVideoEntry.EXPORT_PATH + " TEXT,"
            + PersistenceContract.UploadVideoEntry.REMOTE_PATH + " TEXT,"
            + PersistenceContract.UploadVideoEntry.DEFINITION + " INTEGER,"
            + PersistenceContract.UploadVideoEntry.THUMBNAIL_PATH + " TEXT,"
            + PersistenceContract.UploadVideoEntry.VIDEO_LINK + " TEXT)";

    /**
     * Records which project (with its MD5) a user has already uploaded and its share link.
     */
    private static final String SQL_CREATE_USER_UPLOADED_VIDEO = "CREATE TABLE IF NOT EXISTS "
            + PersistenceContract.UserUploadedVideoEntry.TABLE_NAME + " ("
            + PersistenceContract.UserUploadedVideoEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + PersistenceContract.UserUploadedVideoEntry.USER_NAME + " TEXT,"
            + PersistenceContract.UserUploadedVideoEntry.PROJECT_PATH + " TEXT,"
            + PersistenceContract.UserUploadedVideoEntry.MD5 + " TEXT,"
            + PersistenceContract.UserUploadedVideoEntry.SHARE_LINK + " TEXT)";

    /**
     * Downloaded videos; the id comes from the download's url and path, not from the table.
     */
    private static final String SQL_CREATE_DOWNLOAD_VIDEO = "CREATE TABLE IF NOT EXISTS download_video ("
            + "id INTEGER PRIMARY KEY,"
            + "name TEXT,"
            + "video_url TEXT,"
            + "local_path TEXT,"
            + "thumbnail_url TEXT,"
            + "size INTEGER DEFAULT 0,"
            + "date INTEGER,"
            + "status INTEGER DEFAULT 0,"
            + "deleted INTEGER DEFAULT 0)";

    /**
     * Only records the name and version; the file is opened, created or upgraded on the first
     * getWritableDatabase or getReadableDatabase call.
     */
    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No statement references another table, so their order does not matter; a table that
        // fails to create throws and aborts the rest of the list.
        db.execSQL(SQL_CREATE_DRAFT);
        db.execSQL(SQL_CREATE_WORKS);
        db.execSQL(SQL_CREATE_FONT);
        db.execSQL(SQL_CREATE_MEDIA);
        db.execSQL(SQL_CREATE_STICKER_CATEGORY);
        db.execSQL(SQL_CREATE_STICKER);
        db.execSQL(SQL_CREATE_PROFILE);
        // Same helper, two table names: both caches get the MusicCacheEntry columns.
        db.execSQL(createMusicTable(PersistenceContract.MusicCacheEntry.TABLE_NAME));
        db.execSQL(createMusicTable(PersistenceContract.SoundCacheEntry.TABLE_NAME));
        // Both histories get the single name column from MusicSearchHistoryEntry.
        db.execSQL(createHistoryTable(PersistenceContract.MusicSearchHistoryEntry.TABLE_NAME));
        db.execSQL(createHistoryTable(PersistenceContract.SoundSearchHistoryEntry.TABLE_NAME));
        db.execSQL(SQL_CREATE_UPLOAD_VIDEO);
        db.execSQL(SQL_CREATE_USER_UPLOADED_VIDEO);
        db.execSQL(SQL_CREATE_DOWNLOAD_VIDEO);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every statement uses IF NOT EXISTS, so rerunning them only adds tables that are missing;
        // a table already present keeps its columns and rows.
        onCreate(db);
    }

    /**
     * The music and sound caches share their columns.
     */
    private static String createMusicTable(String table) {
        // Column names come from MusicCacheEntry even when table is the sound cache, so queries on
        // either table use these names.
        return "CREATE TABLE IF NOT EXISTS " + table + " ("
                + PersistenceContract.MusicCacheEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + PersistenceContract.MusicCacheEntry.MUSIC_NAME + " TEXT,"
                + PersistenceContract.MusicCacheEntry.MUSIC_URL + " TEXT,"
                + PersistenceContract.MusicCacheEntry.MUSIC_CACHE_PATH + " TEXT,"
                + PersistenceContract.MusicCacheEntry.COVER + " TEXT,"
                + PersistenceContract.MusicCacheEntry.DURATION + " TEXT,"
                + PersistenceContract.MusicCacheEntry.DATE + " INTEGER)";
    }

    /**
     * The music and sound search histories share their single column.
     */
    private static String createHistoryTable(String table) {
        // As with the caches, MusicSearchHistoryEntry supplies the column names for both history
        // tables.
        return "CREATE TABLE IF NOT EXISTS " + table + " ("
                + PersistenceContract.MusicSearchHistoryEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + PersistenceContract.MusicSearchHistoryEntry.MUSIC_NAME + " TEXT)";
    }
}
