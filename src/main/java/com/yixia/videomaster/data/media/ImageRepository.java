/*
 * Queries the device's external image store and turns each row into a Media. It keeps only rows
 * whose path has an accepted extension and whose file still exists. One shared instance is handed
 * out through getInstance. getImages emits the cursor, converts it to a list in the map step and
 * closes it afterwards.
 */
package com.yixia.videomaster.data.media;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.yixia.videomaster.App;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.OnSubscribe;
import unnamed.NetworkUtils;
import unnamed.MapFunction;
import unnamed.Observable;
import unnamed.ResultSubscriber;

/**
 * 获取本地手机里的图片
 */

public class ImageRepository implements ImageDataSource {

    /**
     * Holder class: the instance is built the first time getInstance touches it, and class
     * initialisation makes that happen once.
     */
    private static class Holder {
        private static final ImageRepository INSTANCE = new ImageRepository();
    }

    public static ImageRepository getInstance() {
        return Holder.INSTANCE;
    }

    ImageRepository() {

    }

    @Override
    public Observable<List<Media>> getImages() {
        //获取照片的地址
        final String[] IMAGE_PROJECTION = { MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.MIME_TYPE };

        return Observable.create(new OnSubscribe<Cursor>() {
            @Override
            public void call(ResultSubscriber<? super Cursor> subscriber) {
                Context context = App.context;
                Cursor cursor = null;

                try {
                    cursor = MediaStore.Images.Media.query(context.getContentResolver(),
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION);
                    // If the subscriber has left or the query gave no cursor, nothing is emitted
                    // but completion is still signalled, so downstream receives no list at all.
                    if (!subscriber.isUnsubscribed() && cursor != null) {
                        subscriber.onNext(cursor);
                    }
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                } finally {
                    // Runs after onNext returns, so the map step must read the cursor within that
                    // call; reading it later would meet a closed cursor.
                    NetworkUtils.closeQuietly(cursor);
                }
            }
        })
                .map(new MapFunction<Cursor, List<Media>>() {
                    @Override
                    public List<Media> call(Cursor cursor) {
                        List<Media> images = new ArrayList<>();
                        while (cursor.moveToNext()) {
                            //获取图片的id, 地址, 时间
                            String id = cursor.getString(
                                    cursor.getColumnIndex(MediaStore.Images.Media._ID));
                            String path = cursor.getString(
                                    cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                            int date = cursor.getInt(
                                    cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));

                            if (ignoreSpecificTypeFile(path)) {
                                continue;
                            }

                            Media image = new Media();
                            image.setId(id);
                            image.setPath(path);
                            image.setDate(date);
                            image.setMediaType(0);

                            //如果该图片存在某个文件夹中, 则存入
                            if (getParentDir(path) != null) {
                                // Added only when getParentDir found the file on disk; rows that
                                // point at deleted files are dropped.
                                images.add(image);
                            }
                        }
                        return images;
                    }
                });
    }

    //获取使用图片的文件夹
    final String getParentDir(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        return file.getParent();
    }

    //忽略对于的图片格式
    final boolean ignoreSpecificTypeFile(String absolutePath) {
        // A null path is treated as unwanted and skipped.
        if (absolutePath == null) {
            return true;
        }
        // Only all-lowercase or all-uppercase suffixes pass: photo.jpg and VID.MP4 are kept, while
        // photo.Jpg or any .png file is skipped.
        return !(absolutePath.endsWith(".jpeg") ||
                 absolutePath.endsWith(".JPEG") ||
                 absolutePath.endsWith(".jpg") ||
                 absolutePath.endsWith(".JPG") ||
                 absolutePath.endsWith(".mp4") ||
                 absolutePath.endsWith(".MP4") ||
                 absolutePath.endsWith(".mov") ||
                 absolutePath.endsWith(".MOV"));
    }
}
