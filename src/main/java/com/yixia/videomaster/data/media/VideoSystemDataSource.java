/*
 * Reads the device's video entries from MediaStore and turns them into a sorted list of Folder
 * objects. getFolders subscribes through rawQuery, whose Observable emits the query Cursor and
 * maps its rows to Media items; each Media is then grouped by its parent directory through
 * addToAlbums. Inside a folder, items sit in lists keyed by the day they were added, formatted as
 * yyyy-MM-dd by getDate. A row is dropped when its duration is below 1, its extension is not
 * accepted, or its file is missing on disk.
 */
package com.yixia.videomaster.data.media;

import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;

import com.yixia.videomaster.App;
import com.yixia.videomaster.data.exception.EmptyDataException;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.MapFunction;
import unnamed.NetworkUtils;
import unnamed.Observable;
import unnamed.ResultSubscriber;
import unnamed.OnSubscribe;

/**
 * 系统媒体数据源
 */
public class VideoSystemDataSource implements MediaDataSource {


    // 影像类型-图片
    public final static String MEDIA_TYPE_IMAGE = "1";
    public final static String MEDIA_TYPE_VIDEO = "3";

    private static final String TAG = VideoSystemDataSource.class.getSimpleName();


    /**
     * Lazily creates the one shared instance; synchronized so two threads calling at once cannot
     * each build their own.
     */
    public static synchronized VideoSystemDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new VideoSystemDataSource();
        }
        return INSTANCE;
    }

    private static VideoSystemDataSource INSTANCE;

    private MediaMetadataRetriever mRetriever;

    private VideoSystemDataSource() {
        mRetriever = new MediaMetadataRetriever();
    }

    @Override
    public Observable<List<Folder>> getFolders() {
        // Created once per getFolders call and captured by the mapping function; keys are
        // lowercased parent paths, so directories differing only in letter case share one Folder.
        final HashMap<String, Folder> folderMap = new HashMap<>();

        return rawQuery().map(new MapFunction<List<Media>, List<Folder>>() {
            @Override
            public List<Folder> call(List<Media> medias) {
                //一级文件夹名称
                String folderPath;
                for (Media media : medias) {
                    folderPath = getParentDir(media.getPath());
                    // A null parent means the file is no longer on disk, so the item is left out
                    // of every folder.
                    if (folderPath == null) {
                        continue;
                    }
                    addToAlbums(folderMap, folderPath, media);
                }
                List<Folder> folders = new ArrayList<>(folderMap.values());
                // The order comes from Folder's own comparison, so changing it means changing
                // Folder.
                Collections.sort(folders);
                return folders;
            }
        });
    }

    @Override
    public void save(List<Folder> folders) {
    }

    private Observable<List<Media>> rawQuery() {
        final String[] projection = {
                MediaStore.Video.VideoColumns.DURATION,// 影像时长
                MediaStore.Video.Media.DATA, // 影像路径
                MediaStore.Video.Media._ID, // 影像ID
                MediaStore.Video.Media.DATE_ADDED // 添加时间
        };

        return Observable.create(new OnSubscribe<Cursor>() {
            @Override
            public void call(ResultSubscriber<? super Cursor> subscriber) {

                Cursor cursor = null;

                try {
                    cursor = MediaStore.Video.query(App.context.getContentResolver(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection);

                    // Nothing is emitted when the subscriber has already gone or the query
                    // returned null, but onCompleted still runs, so a null cursor ends the stream
                    // with no list at all.
                    if (!subscriber.isUnsubscribed() && cursor != null) {
                        subscriber.onNext(cursor);
                    }
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                } finally {
                    // Runs after onNext returns or after the query throws, so the cursor is closed
                    // on every path.
                    NetworkUtils.closeQuietly(cursor);
                }
            }
        }).map(new MapFunction<Cursor, List<Media>>() {
            @Override
            public List<Media> call(Cursor cursor) {

                List<Media> medias = new ArrayList<>();

                // Each row yields at most one Media; moveToNext starts before the first row and
                // returns false once past the last.
                while (cursor.moveToNext()) {

                    // 媒体ID
                    String imageId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID));

                    // 媒体路径
                    String imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));

                    //过滤时长小于1的
                    long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                    // Rows with a zero or negative duration are skipped before any other check.
                    if (duration<1){
                        continue;
                    }

                    // 添加日期
                    int dateAdd = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));

                    if (ignoreSpecificTypeFile(imagePath)) { // 忽略特定文件
                        continue;
                    }

                    Media media = new Media();
                    media.setId(imageId);
                    media.setPath(imagePath);
                    media.setDate(dateAdd);
                    media.setDuration(duration);
                    media.setMediaType(1);
                    // Checked here so rows for deleted files are dropped early; getFolders checks
                    // existence again.
                    if (getParentDir(imagePath) == null) {
                        continue;
                    }
                    medias.add(media);
                }

                // An empty result is signalled by EmptyDataException rather than by an empty list.
                if (medias.isEmpty()) {
                    throw new EmptyDataException();
                }

                return medias;
            }
        });
    }

    /**
     * 返回图片的上级目录
     *
     * @param path
     * @return 上级目录 or null
     */
    final String getParentDir(String path) {
        File imageFile = new File(path);
        // Null for a path that is not on disk tells both callers to skip the item.
        if (!imageFile.exists()) {
            return null;
        }
        String parentFile = imageFile.getParent();
        return parentFile;
    }

    /**
     * The first media seen for a directory becomes that folder's cover and supplies its name and
     * path; later items only append to the list under their date key, creating that list on first
     * use of the date. Example: two videos in /sdcard/DCIM added on the same day end up in one
     * list under one yyyy-MM-dd key.
     */
    final void addToAlbums(HashMap<String, Folder> folderMap, String parentFile, Media media) {
        if (folderMap.containsKey(parentFile.toLowerCase())) {

            Map<String, List<Media>> mediaMap = folderMap.get(parentFile.toLowerCase()).getImagesAndVideos();

            if (!mediaMap.containsKey(getDate(media.getDate()))) {
                List<Media> mediaList = new ArrayList<>();
                mediaList.add(media);
                mediaMap.put(getDate(media.getDate()), mediaList);
            } else {
                mediaMap.get(getDate(media.getDate())).add(media);
            }

        } else {
            Folder folder = new Folder();
            folder.setName(getFolderName(parentFile));
            folder.setCover(media);
            folder.setPath(parentFile);

            if (!folder.getImagesAndVideos().containsKey(getDate(media.getDate()))) {
                List<Media> mediaList = new ArrayList<>();
                mediaList.add(media);
                folder.getImagesAndVideos().put(getDate(media.getDate()), mediaList);
            } else {
                folder.getImagesAndVideos().get(getDate(media.getDate())).add(media);
            }

            folderMap.put(parentFile.toLowerCase(), folder);
        }
    }

    private String getFolderName(String parentFile) {
        if (parentFile == null) {
            return "";
        }
        // Example: /sdcard/Movies gives lastIndex 7, then 8, and returns Movies; with no slash
        // lastIndexOf gives -1, raised to 0, so the whole string is returned.
        int lastIndex = parentFile.lastIndexOf("/");
        lastIndex = lastIndex + 1;
        if (lastIndex != -1) {
            return parentFile.substring(lastIndex);
        } else {
            return "";
        }
    }

    /**
     * True means skip: null, or any name not ending in one of eight suffixes; matching is
     * case-sensitive, so clip.mp4 and clip.MP4 pass while clip.Mp4 is skipped.
     */
    final boolean ignoreSpecificTypeFile(String fileName) {
        if (fileName == null) {
            return true;
        }

        return !(fileName.endsWith(".jpeg") || fileName.endsWith(".JPEG") || fileName.endsWith(".jpg")
                || fileName.endsWith(".JPG") || fileName.endsWith(".mp4") || fileName.endsWith(".MP4")
                || fileName.endsWith(".mov") || fileName.endsWith(".MOV"));
    }

    private String getDate(long date) {
        // DATE_ADDED holds seconds since the epoch, so it is scaled to milliseconds; for example
        // 86400 becomes 86400000, one day after the epoch.
        Date dat = new Date(date * 1000);
        // The day is formatted in the device's default time zone, so an item added near midnight
        // can fall under different keys on differently configured devices.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return simpleDateFormat.format(dat);
    }
}
