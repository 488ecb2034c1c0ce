/*
 * Acts as a media content provider for tests. The add methods write real files under the app cache
 * and record a row for each file in static lists. query answers image, video and audio URIs from
 * those lists. Image and video rows are reshaped to the requested projection. Audio rows always
 * come back with every audio column. install must run first in each test: it empties the lists and
 * registers the provider.
 */
package com.yixia.videomaster.data.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.yixia.videomaster.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * The media store for tests: pictures written as real JPEG files, small video files with a
 * duration, and audio files, listed by a provider under the "media" authority, newest first.
 */
public final class TestMediaStore extends ContentProvider {

    /**
     * Each image row holds id, path, bucket, date added in seconds and MIME type. These follow the
     * first five names in query's column list.
     */
    private static final List<Object[]> IMAGES = new ArrayList<>();
    /**
     * Video rows carry the same five values plus a duration in ms, matching all six names in
     * query's column list.
     */
    private static final List<Object[]> VIDEOS = new ArrayList<>();
    /**
     * Audio rows follow AUDIO_COLUMNS position by position, because query adds them to the cursor
     * unchanged.
     */
    private static final List<Object[]> AUDIOS = new ArrayList<>();
    private static final String[] AUDIO_COLUMNS = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE,
            MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.IS_MUSIC};

    /** Registers the provider in this test's sandbox and forgets earlier pictures. */
    public static void install() {
        // The lists are static. Clearing them stops rows from an earlier test from being listed
        // again.
        IMAGES.clear();
        VIDEOS.clear();
        AUDIOS.clear();
        // "media" is the authority of the MediaStore content URIs, so queries on those URIs reach
        // this provider.
        Robolectric.buildContentProvider(TestMediaStore.class).create("media");
    }

    /** Writes a small picture named name into the album bucket and returns its path. */
    public static String addImage(String bucket, String name) throws IOException {
        // Files go under App.context's cache directory, so App.context must be set before any add
        // call.
        File dir = new File(App.context.getCacheDir(), bucket);
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        // The red channel is (40 × count) % 256, so each picture gets its own colour. The third
        // picture, for example, gets 80.
        bitmap.eraseColor(Color.rgb(40 * IMAGES.size() % 256, 120, 200));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Inserting at index 0 keeps the newest first. The id is the count plus one, so the latest
        // picture has the highest id.
        IMAGES.add(0, new Object[]{IMAGES.size() + 1, file.getAbsolutePath(), bucket,
                System.currentTimeMillis() / 1000, "image/jpeg"});
        return file.getAbsolutePath();
    }

    /** Writes a small video file of the given duration into the album bucket and returns its path. */
    public static String addVideo(String bucket, String name, long durationMs) throws IOException {
        File dir = new File(App.context.getCacheDir(), bucket);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // These bytes begin an MP4 "ftyp" box. The file holds no frames, and its duration
            // comes only from the row.
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        }
        // Video ids start at 100, which keeps them apart from the low image ids.
        VIDEOS.add(0, new Object[]{100 + VIDEOS.size(), file.getAbsolutePath(), bucket,
                System.currentTimeMillis() / 1000, "video/mp4", durationMs});
        return file.getAbsolutePath();
    }

    /** Writes an empty audio file named name and lists it with the duration; returns its path. */
    public static String addAudio(String name, int durationMs) throws IOException {
        File file = new File(App.context.getCacheDir(), name);
        file.createNewFile();
        // Audio rows are appended, so they are listed oldest first. Title and display name are
        // both set to name, the file has size 0, and it is flagged as music.
        AUDIOS.add(new Object[]{AUDIOS.size() + 1, name, "", "", name, 0, durationMs, 0, file.getPath(), 1});
        return file.getPath();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // This is the column order of every image and video row. query's mapping depends on it.
        String[] all = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.MIME_TYPE, MediaStore.Video.Media.DURATION};
        // An audio query ignores the projection, selection and sort order, and returns every row.
        if (uri.toString().startsWith(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString())) {
            MatrixCursor audio = new MatrixCursor(AUDIO_COLUMNS);
            for (Object[] row : AUDIOS) {
                audio.addRow(row);
            }
            return audio;
        }
        // A null projection means all six columns.
        String[] columns = projection != null ? projection : all;
        MatrixCursor cursor = new MatrixCursor(columns);
        List<Object[]> rows;
        if (uri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())) {
            rows = IMAGES;
        } else if (uri.toString().startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString())) {
            rows = VIDEOS;
        } else {
            // Any other URI gets an empty cursor with the requested columns.
            return cursor;
        }
        // Rows come back in list order, newest first, whatever the sortOrder asks for.
        for (Object[] image : rows) {
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                // Each requested column takes the value stored at its position in the column list.
                // Columns with no match stay null. An image queried for DURATION gets null,
                // because image rows stop before that column.
                for (int j = 0; j < image.length; j++) {
                    if (all[j].equals(columns[i])) {
                        row[i] = image[j];
                    }
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserts are not stored. Only the add methods fill the lists.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
