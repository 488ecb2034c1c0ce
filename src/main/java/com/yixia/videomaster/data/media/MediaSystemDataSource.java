/*
 * Loads both the photo table and the video table of the media store inside one Callable, so the
 * work runs when the returned Observable is subscribed. query fills one shared list from each
 * table. The list is then sorted by date, and each media is put into a folder by
 * VideoSystemDataSource's addToAlbums, keyed on its parent directory. The filters (ignored file
 * types, zero-length videos, paths without a parent) come from VideoSystemDataSource's helpers.
 */
package com.yixia.videomaster.data.media;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.yixia.videomaster.App;
import com.yixia.videomaster.data.exception.EmptyDataException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import unnamed.NetworkUtils;
import unnamed.Observable;

/**
 * The photos (type 0) and videos (type 1) of the system media store, grouped into folders the way
 * {@link VideoSystemDataSource} groups videos: by directory, and inside a folder by the day they
 * were added, newest first. No media at all is reported as {@link EmptyDataException}.
 */
public class MediaSystemDataSource implements MediaDataSource {

    private static MediaSystemDataSource INSTANCE;

    /**
     * Created on the first call, under the class lock.
     */
    public static synchronized MediaSystemDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new MediaSystemDataSource();
        }
        return INSTANCE;
    }

    private MediaSystemDataSource() {
    }

    @Override
    public Observable<List<Folder>> getFolders() {
        return Observable.fromCallable(new Callable<List<Folder>>() {
            @Override
            public List<Folder> call() throws Exception {
                VideoSystemDataSource albums = VideoSystemDataSource.getInstance();
                List<Media> medias = new ArrayList<>();
                query(albums, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 0, medias);
                query(albums, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1, medias);
                // This is thrown only when both tables give nothing, so an empty folder list is
                // never returned.
                if (medias.isEmpty()) {
                    throw new EmptyDataException();
                }
                // Each table is read newest first, but the two are appended one after the other.
                // This sort merges them by DATE_ADDED, descending, so folders are filled newest
                // first. For example, a photo at 300, a video at 500 and a photo at 100 end up as
                // 500, 300, 100.
                Collections.sort(medias, new Comparator<Media>() {
                    @Override
                    public int compare(Media lhs, Media rhs) {
                        return Long.compare(rhs.getDate(), lhs.getDate());
                    }
                });
                HashMap<String, Folder> folderMap = new HashMap<>();
                for (Media media : medias) {
                    albums.addToAlbums(folderMap, albums.getParentDir(media.getPath()), media);
                }
                List<Folder> folders = new ArrayList<>(folderMap.values());
                // Folder's own compareTo sets the final order; the HashMap order is not kept.
                Collections.sort(folders);
                return folders;
            }
        });
    }

    @Override
    public void save(List<Folder> folders) {
    }

    /** Adds the existing files of the given store table, of the given media type, to medias. */
    private void query(VideoSystemDataSource albums, Uri uri, int mediaType, List<Media> medias) {
        // The column order matters: the loop reads index 0 as the id, 1 as the path, 2 as the date
        // and, for videos only, 3 as the duration.
        String[] projection = mediaType == 1
                ? new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.DURATION}
                : new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.DATE_ADDED};
        Cursor cursor = null;
        try {
            cursor = App.context.getContentResolver().query(uri, projection, null, null,
                    MediaStore.MediaColumns.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(1);
                long duration = mediaType == 1 ? cursor.getLong(3) : 0;
                // Videos shorter than a millisecond are left out, as in VideoSystemDataSource.
                if (albums.ignoreSpecificTypeFile(path) || (mediaType == 1 && duration < 1)
                        || albums.getParentDir(path) == null) {
                    continue;
                }
                Media media = new Media();
                media.setId(cursor.getString(0));
                media.setPath(path);
                media.setDate(cursor.getLong(2));
                media.setDuration(duration);
                media.setMediaType(mediaType);
                medias.add(media);
            }
        } finally {
            // Closing in finally means an exception inside the loop does not leave the cursor
            // open.
            NetworkUtils.closeQuietly(cursor);
        }
    }
}
