/*
 * A lazily created singleton that must be given a Context through init before getImagesBucketList
 * is first called, because the query runs on that context's content resolver. The list it builds
 * is kept in buckets and returned as is until a refresh is asked for, so every caller shares the
 * same list objects.
 */
package com.yixia.videomaster.data.media;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the pictures of the media store, grouped into buckets (albums) in the order they are
 * first met.
 */
public class AlbumHelper {

    private static AlbumHelper instance;

    private Context context;
    private List<ImageBucket> buckets;

    private AlbumHelper() {
    }

    /**
     * Only the creation of the instance is synchronized, so two threads asking at once still get
     * one instance.
     */
    public static synchronized AlbumHelper getHelper() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    /**
     * The buckets with their pictures; refresh reads the media store again, otherwise the list of
     * the last read is kept.
     */
    public List<ImageBucket> getImagesBucketList(boolean refresh) {
        if (buckets != null && !refresh) {
            return buckets;
        }
        // The LinkedHashMap keeps buckets in the order their first picture appears, and the rows
        // come newest first. For example, rows from Camera, Screenshots, Camera give Camera (count
        // 2) and then Screenshots (count 1).
        Map<String, ImageBucket> byName = new LinkedHashMap<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    // A row without a file path is skipped and adds to no bucket.
                    if (path == null) {
                        continue;
                    }
                    // null is a valid key of the map, so all pictures without a bucket name fall
                    // into one bucket whose name is null.
                    String name = cursor.getString(1);
                    ImageBucket bucket = byName.get(name);
                    if (bucket == null) {
                        bucket = new ImageBucket();
                        bucket.bucketName = name;
                        bucket.imageList = new ArrayList<>();
                        byName.put(name, bucket);
                    }
                    ImageBean image = new ImageBean();
                    image.setPath(path);
                    bucket.imageList.add(image);
                    bucket.count++;
                }
            } finally {
                cursor.close();
            }
        }
        // A null cursor leaves the map empty, so the result is an empty list, and that empty list
        // is cached too.
        buckets = new ArrayList<>(byName.values());
        return buckets;
    }
}
