/*
 * Tracks music downloads. addTask, called directly or through prepare, turns a URL into a
 * LocalMusic whose id comes from DownloadUtils.generateId(url, path) and stores it in a list at
 * most once per id. A SparseArray separately maps adapter positions to DownloadRequests so view
 * holders can be rebound. Status and progress queries go to DownloadManager, each after
 * DownloadManager.init(). onCreate registers a ConnectListener, and onDestroy unregisters it and
 * clears only the position map.
 */
package com.yixia.videomaster.data.api.music;

import android.text.TextUtils;
import android.util.SparseArray;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.ConnectListener;
import unnamed.DownloadConfigurator;
import unnamed.DownloadManager;
import unnamed.DownloadRequest;
import unnamed.DownloadSettings;
import unnamed.DownloadUtils;
import unnamed.OnlineMusicViewHolder;
import unnamed.StoragePaths;

public class MusicDownloadTaskManager {

    private List<LocalMusic> mLocalMusicBorderList = new ArrayList<>();
    private SparseArray<DownloadRequest> mTaskSparseArray = new SparseArray<>();

    private ConnectListener listener;

    /**
     * Runs on every construction, including each getImpl() call, so the download directory is set
     * before any task is added.
     */
    MusicDownloadTaskManager() {
        DownloadUtils.setDownloadDir(StoragePaths.getOrCreateSubDir("music_online_cache"));
    }

    static final class Holder {
        private static final MusicDownloadTaskManager INSTANCE = new MusicDownloadTaskManager();

        private Holder() {
        }
    }


    /**
     * Returns a new manager on each call, so tasks added through one result are not seen through
     * another.
     */
    public static MusicDownloadTaskManager getImpl() {
        return new MusicDownloadTaskManager();
    }


    /**
     * list must be non-null. Entries with an empty music_url are skipped by addTask, and an entry
     * whose id already exists is not added again.
     */
    public void prepare(List<MusicResultData> list){
        for(MusicResultData musicBorder : list){
           addTask(musicBorder.music_url);
        }
    }



    public void addTaskForViewHolder(final DownloadRequest task) {
        // A later request for the same position replaces the earlier one.
        mTaskSparseArray.put(task.getPosition(), task);
    }

    public void removeTaskForViewHolder(final int position) {
        mTaskSparseArray.remove(position);
    }

    /**
     * Does nothing when no request is stored for that position.
     */
    public void updateViewHolder(final int position, final OnlineMusicViewHolder holder) {
        final DownloadRequest task = mTaskSparseArray.get(position);
        if (task != null) {
            task.bindViewHolder(holder);
        }
    }

    public void releaseTask() {
        mTaskSparseArray.clear();
    }


    public void onCreate() {
        DownloadManager.init();
        // Default settings are applied only when DownloadManager reports it is not ready.
        if (!DownloadManager.isReady()) {
            DownloadConfigurator.getInstance().apply(DownloadSettings.DEFAULT);
        }
        // Removes the listener from an earlier onCreate, so repeated calls leave only the new one
        // registered.
        if(listener != null) {
            DownloadManager.init();
            DownloadManager.removeListener(listener);
        }
        listener = new ConnectListener() {
            @Override
            public void connected() {
            }

            @Override
            public void disconnected() {
            }
        };
        DownloadManager.init();
        DownloadManager.addListener(listener);
    }

    public void onDestroy() {
        DownloadManager.init();
        DownloadManager.removeListener(listener);
        listener = null;
        releaseTask();
    }

    public boolean isReady() {
        DownloadManager.init();
        return DownloadManager.isReady();
    }

    public LocalMusic get(int i) {
        // Returns null when i is at or past the list size; a negative i reaches List.get and
        // throws.
        return mLocalMusicBorderList != null && i < mLocalMusicBorderList.size() ? mLocalMusicBorderList.get(i) : null;
    }

    public LocalMusic getById(int id) {
        if(mLocalMusicBorderList != null){
            // Linear scan that returns the first match; addTask keeps ids unique.
            for(LocalMusic musicBorder : mLocalMusicBorderList){
                if(musicBorder.id == id){
                    return musicBorder;
                }
            }
        }
        return null;
    }


    public boolean isDownloaded(int status) {
        // True only for the status value -3.
        return status == -3;
    }

    /**
     * 文件是否已经存在
     */
    public boolean isExist(int id){
        // id must belong to a task added earlier, since the path is read from the object getById
        // returns.
        final LocalMusic task = getById(id);
        final File file = new File(task.path);
        return file.exists();
    }

    public int getStatus(int id) {
        DownloadManager.init();
        return DownloadManager.getStatus(id);
    }

    public long getTotal(int id) {
        DownloadManager.init();
        return DownloadManager.getTotal(id);
    }

    public long getSoFar(int id) {
        DownloadManager.init();
        return DownloadManager.getSoFar(id);
    }

    public int getTaskCounts() {
        return mLocalMusicBorderList.size();
    }

    public LocalMusic addTask(String url) {
        final String path = createPath(url);
        return addTask(url, path);
    }


    public LocalMusic addTask(String url, String path) {
        LocalMusic task = null;
        // An empty url or path returns null. If an entry with the generated id already exists,
        // that entry is returned and the list size does not change.
        if (!TextUtils.isEmpty(url)&& !TextUtils.isEmpty(path)) {
            final int id = DownloadUtils.generateId(url, path);
            task = getById(id);
            if (task == null) {
                task = new LocalMusic();
                task.id = id;
                task.url = url;
                task.path = path;
                mLocalMusicBorderList.add(task);
            }
        }
        return task;
    }

    public String createPath(String url) {
        String path = null;
        // Returns null for a null or empty url, which then makes addTask(url) return null as well.
        if (!TextUtils.isEmpty(url)) {
            path = DownloadUtils.generatePath(url);
        }
        return path;
    }
}
