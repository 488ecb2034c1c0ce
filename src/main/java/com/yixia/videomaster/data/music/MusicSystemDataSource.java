/*
 * Singleton that implements MusicDataSource using a SQLite helper and the device MediaStore. Each
 * database method picks its table from MusicSelectParam.getSelectMusicType() when it is called: 1
 * selects the sound tables, while 0 or any other value selects the music tables. Saved entries are
 * keyed by cache path: saveMusicCache checks whether the path exists, then updates or inserts, and
 * deleteMusicCache removes by path. Search history moves a repeated term to newest and is trimmed
 * toward 50 rows. Device music is read from MediaStore, and durations are taken from file
 * metadata.
 */
package com.yixia.videomaster.data.music;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.yixia.videomaster.App;
import com.yixia.videomaster.data.DbHelper;
import com.yixia.videomaster.data.MusicSelectParam;
import com.yixia.videomaster.data.api.music.MusicResultData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.TimeFormatter;

public class MusicSystemDataSource implements MusicDataSource {

    /**
     * Created lazily by getInstance, which is synchronized so concurrent first calls share one
     * instance.
     */
    private static MusicSystemDataSource INSTANCE;
    private final DbHelper mDatabaseHelper;

    private MusicSystemDataSource() {
        mDatabaseHelper = new DbHelper(App.context);
    }

    public static synchronized MusicSystemDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new MusicSystemDataSource();
        }
        return INSTANCE;
    }

    @Override
    public List<MusicResultData> getMusicMyDatas() {
        List<MusicResultData> list = new ArrayList<>();
        String[] columns = {"music_duration", "music_cache_path", "cover", "music_url",
                "music_name", "date", "music_duration", "_id"};
        String table = "music_cache";

        if (MusicSelectParam.getSelectMusicType() == 0) {
            table = "music_cache";
        } else if (MusicSelectParam.getSelectMusicType() == 1) {
            table = "sound_cache";
        }


        // Only fixed table and column names go into the SQL. ORDER BY _id DESC lists the most
        // recently inserted rows first.
        String sql = String.format("SELECT %s FROM %s ORDER BY %s DESC", TextUtils.join(",", columns), table, "_id");
        Cursor cursor = mDatabaseHelper.getReadableDatabase().rawQuery(sql, null);
        try {
            // A null cursor or a table with no rows yields an empty list.
            while (cursor != null && cursor.moveToNext()) {
                String duration = cursor.getString(cursor.getColumnIndexOrThrow("music_duration"));
                String name = cursor.getString(cursor.getColumnIndexOrThrow("music_name"));
                String cover = cursor.getString(cursor.getColumnIndexOrThrow("cover"));
                String musicCachePath = cursor.getString(cursor.getColumnIndexOrThrow("music_cache_path"));
                String musicUrl = cursor.getString(cursor.getColumnIndexOrThrow("music_url"));
                int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                MusicResultData data = new MusicResultData();
                data.cache_path = musicCachePath;
                data.duration = duration;
                data.music_name = name;
                data.cover = cover;
                data.music_url = musicUrl;
                data.id = id;
                list.add(data);
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    @Override
    public List<MusicResultData> getLocalMusic() {
        Cursor cursor = null;
        try {
            cursor = App.context.getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                    null, null,
                    MediaStore.Audio.AudioColumns.DATE_ADDED + " DESC");
            List<MusicResultData> strMusics = new ArrayList<>();
            // The cursor starts before the first row, so calling moveToNext once per counted row
            // visits each row exactly once.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                MusicResultData item = new MusicResultData();
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                String tilte = cursor.getString((cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)));
                String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                String album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
                int albumId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE));
                String url = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                int isMusic = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC)); //是否为音乐
                // The IS_MUSIC flag must be nonzero and the display name must end in ".mp3"; the
                // suffix test is case-sensitive.
                if (isMusic != 0 && displayName.endsWith(".mp3")) {   //只把.mp3后缀的纳入了搜索范围
                    // MediaStore's long _ID is narrowed to int.
                    item.id = (int) id;
                    item.music_name = tilte;
                    // The display name, assigned second, is the name kept; the title is
                    // overwritten.
                    item.music_name = displayName;
                    // Stores the file's metadata duration in milliseconds as text, or "0" when it
                    // cannot be read.
                    item.duration = String.valueOf(getMusicTime(url));
                    item.cache_path = url;


                    strMusics.add(item);
                }
            }
            return strMusics;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached only after an exception has been caught above.
        return null;
    }

    @Override
    public void saveMusicCache(MusicResultData data) {
        boolean isBoolean = getMusicResultData(data);
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        String table = "music_cache";
        if (MusicSelectParam.getSelectMusicType() == 0) {
            table = "music_cache";
        } else if (MusicSelectParam.getSelectMusicType() == 1) {
            table = "sound_cache";
        }

        long currentTimeMillis = System.currentTimeMillis();
        String time = TimeFormatter.format(currentTimeMillis);

        ContentValues values = new ContentValues();
        values.put("cover", data.cover);
        values.put("date", time);
        values.put("music_duration", data.duration);
        values.put("music_cache_path", data.cache_path);
        values.put("music_name", data.music_name);
        values.put("music_url", data.music_url);
        values.put("date", time);
        if (isBoolean) {
            String selection = "music_cache_path=?";
            // The update applies to every row in the table that has this path.
            db.update(table, values, selection, new String[]{data.cache_path});
        } else {
            db.insert(table, null, values);
        }
    }

    @Override
    public void deleteMusicCache(MusicResultData data) {
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        String table = "music_cache";
        if (MusicSelectParam.getSelectMusicType() == 0) {
            table = "music_cache";
        } else if (MusicSelectParam.getSelectMusicType() == 1) {
            table = "sound_cache";
        }

        String selection = "music_cache_path=?";
        String[] select = new String[]{data.cache_path};
        db.delete(table, selection, select);
    }

    @Override
    public void saveMusicSearchHistory(String data) {
        String table = "music_search_history";
        if (MusicSelectParam.getSelectMusicType() == 0) {
            table = "music_search_history";
        } else if (MusicSelectParam.getSelectMusicType() == 1) {
            table = "sound_search_history";
        }
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("search_name", data);
        db.delete(table, "search_name=?", new String[]{data});
        db.insert(table, null, values);
        // Only one row, the one with the lowest _id, is removed per call. Example: 50 rows plus a
        // new term makes 51, and the oldest is deleted, leaving 50. Re-saving an existing term
        // keeps the count at 50, so nothing is trimmed.
        if (getMusicSearchHistoryId().size() > 50) {
            db.delete(table, "_id=?", new String[]{String.valueOf(getMusicSearchHistoryId().get(getMusicSearchHistoryId().size() - 1))});
        }
    }

    @Override
    public List<String> getMusicSearchHistory() {
        String table = "music_search_history";
        if (MusicSelectParam.getSelectMusicType() == 0) {
            table = "music_search_history";
        } else if (MusicSelectParam.getSelectMusicType() == 1) {
            table = "sound_search_history";
        }
        List<String> list = new ArrayList<>();
        String[] colums = {"search_name", "_id"};
        String sql = String.format("SELECT %s FROM %s ORDER BY %s DESC", TextUtils.join(",", colums), table, "_id");
        Cursor cursor = mDatabaseHelper.getReadableDatabase().rawQuery(sql, null);
        try {
            while (cursor != null && cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndexOrThrow("search_name"));
                list.add(name);
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Returns ids in the same descending order, so the last element is the oldest row; the history
     * trim depends on this.
     */
    public List<Integer> getMusicSearchHistoryId() {
        String table = "music_search_history";
        if (MusicSelectParam.getSelectMusicType() == 0) {
            table = "music_search_history";
        } else if (MusicSelectParam.getSelectMusicType() == 1) {
            table = "sound_search_history";
        }
        List<Integer> list = new ArrayList<>();
        String[] colums = {"search_name", "_id"};
        String sql = String.format("SELECT %s FROM %s ORDER BY %s DESC", TextUtils.join(",", colums), table, "_id");
        Cursor cursor = mDatabaseHelper.getReadableDatabase().rawQuery(sql, null);
        try {
            while (cursor != null && cursor.moveToNext()) {
                int idd = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                list.add(idd);

            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }


    /**
     * True when at least one row of the current cache table has data.cache_path.
     */
    private boolean getMusicResultData(MusicResultData data) {
        Cursor cursor = null;
        String table = "music_cache";
        // Only type 1 switches the table, which matches how the other methods treat 0 and any
        // other value.
        if (MusicSelectParam.getSelectMusicType() == 1) {
            table = "sound_cache";
        }
        // count(*) always returns one row, and the path is passed as a bound argument.
        String sql = String.format("SELECT count(*) FROM %s WHERE %s=?", table, "music_cache_path");
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        try {
            cursor = db.rawQuery(sql, new String[]{data.cache_path});
            if (cursor != null && cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    return true;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return false;
    }

    /**
     * Builds entries for .mp3 files directly inside the directory at path. listFiles runs twice:
     * once for the size check and once for the loop.
     */
    private List<MusicResultData> searchMyMusic(String path) {
        List<MusicResultData> strMusics = new ArrayList<>();
        File file = new File(path);
        File[] files = file.listFiles(new MusicFilter(MusicSystemDataSource.this));
        if (files.length > 0) {
            for (File file1 : file.listFiles(new MusicFilter(MusicSystemDataSource.this))) {
                MusicResultData item = new MusicResultData();
                item.music_name = getFileNameNoEx(file1.getName());
                // The full file name, extension included, replaces the name without extension set
                // on the line above.
                item.music_name = file1.getName();
                item.cache_path = file1.getAbsolutePath();
                item.duration = String.valueOf(getMusicTime(file1.getAbsolutePath()));
                strMusics.add(item);
            }
        }
        return strMusics;
    }

    /**
     * Returns the duration in milliseconds. It returns 0 when the source cannot be opened, the
     * metadata is empty, or the value is not a number. release always runs, and its exceptions are
     * ignored.
     */
    public long getMusicTime(String path) {
        long duration = 0;
        MediaMetadataRetriever mmr = null;
        try {
            mmr = new MediaMetadataRetriever();
            mmr.setDataSource(path);
            String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (!TextUtils.isEmpty(durationStr)) {
                duration = Long.parseLong(durationStr);
            }
        } catch (Exception e) {
        } finally {
            if (mmr != null) {
                try {
                    mmr.release();
                } catch (Exception e) {
                }
            }
        }

        return duration;
    }

    public String getFileNameNoEx(String filename) {
        if (filename != null && filename.length() > 0) {
            // 46 is the char code of '.'; the last dot is used, so "song.live.mp3" becomes
            // "song.live". A name with no dot is returned unchanged, and ".mp3" becomes an empty
            // string.
            int dot = filename.lastIndexOf(46);
            if (dot > -1 && dot < filename.length()) {
                return filename.substring(0, dot);
            }
        }

        return filename;
    }
}
