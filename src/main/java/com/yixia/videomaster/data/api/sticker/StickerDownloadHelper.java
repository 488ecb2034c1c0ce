/*
 * Keeps a list of sticker download records, one per image URL and target path, plus a
 * position-keyed table of download requests bound to list view holders. Each record's id comes
 * from DownloadUtils.generateId over the URL and path, and that id is the key for lookups and for
 * DownloadManager status queries. Callers fill the list with the prepare methods or addTask. They
 * register requests per position with addTask4ViewHolder and rebind holders through
 * updateViewHodler. The list and table are cleared separately by releaseData and releaseTask.
 */
package com.yixia.videomaster.data.api.sticker;

import android.text.TextUtils;
import android.util.SparseArray;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.DownloadManager;
import unnamed.DownloadRequest;
import unnamed.DownloadUtils;
import unnamed.StickerViewHolder;
import unnamed.StoragePaths;

public class StickerDownloadHelper {


    /**
     * Holds at most one record per generated id; addTask skips ids already present.
     */
    private List<StickerDownloadModel> mLocalStickerBorderList = new ArrayList<>();
    /**
     * Maps adapter position to its download request; a second put for the same position replaces
     * the first.
     */
    private SparseArray<DownloadRequest> mTaskSparseArray;

    /**
     * Setting the download directory here happens on every construction, before any task path is
     * generated.
     */
    private StickerDownloadHelper() {
        mTaskSparseArray = new SparseArray<>();
        DownloadUtils.setDownloadDir(StoragePaths.getOrCreateSubDir("sticker_cache"));
    }

    /**
     * Each call builds a new helper, so state is not shared between callers.
     */
    public static StickerDownloadHelper getImpl() {
        return new StickerDownloadHelper();
    }

    /**
     * Only each item's big image URL is queued; the path comes from createPath.
     */
    public void prepareStaticSticker(List<StaticStickerInfoResult.Data.StaticStickerInfo> list) {
        for (StaticStickerInfoResult.Data.StaticStickerInfo item : list) {
            addTask(item.getBig_image_url());
        }
    }
    public void prepareStickerSubtitle(List<StickerSubtitleInfoResult.Data.StickerSubtitleInfo> list) {
        for (StickerSubtitleInfoResult.Data.StickerSubtitleInfo item : list) {
            addTask(item.getBig_image_url());
        }
    }



    /**
     * The request's own position is the key, so later updateViewHodler calls for that position
     * find it.
     */
    public void addTask4ViewHolder(DownloadRequest request) {
        mTaskSparseArray.put(request.getPosition(), request);
    }

    /**
     * Positions without a registered request are ignored.
     */
    public void updateViewHodler(int position, StickerViewHolder viewHolder) {
        DownloadRequest task = mTaskSparseArray.get(position);
        if (task != null) {
            task.bindViewHolder(viewHolder);
        }
    }

    public void releaseTask() {
        mTaskSparseArray.clear();
    }

    public void releaseData() {
        mLocalStickerBorderList.clear();
    }


    /**
     * Returns null when position is at or past the list end.
     */
    public StickerDownloadModel getModelByPosition(int position) {
        return mLocalStickerBorderList != null && position < mLocalStickerBorderList.size() ? mLocalStickerBorderList.get(position) : null;
    }

    public StickerDownloadModel getModelById(int id) {
        if (mLocalStickerBorderList != null) {
            for (StickerDownloadModel model : mLocalStickerBorderList) {
                if (model.id == id) {
                    return model;
                }
            }
        }
        return null;
    }

    public boolean isDownloaded(int id) {
        return id == -3;
    }

    public boolean isExist(int id) {
        StickerDownloadModel model = getModelById(id);
        return new File(model.path).exists();
    }

    /**
     * DownloadManager.init runs before every query, so these getters can be called without prior
     * setup.
     */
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

    public void addTask(String url) {
        addTask(url, createPath(url));
    }

    /**
     * Empty URL or path adds nothing, which also covers the null path createPath returns for an
     * empty URL.
     */
    public void addTask(String url, String path) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(path)) {
            // The same URL and path give the same id, so repeated prepare calls do not add
            // duplicate records.
            int id = DownloadUtils.generateId(url, path);
            StickerDownloadModel model = getStickerModelById(id);
            if (model == null) {
                model = new StickerDownloadModel();
                model.id = id;
                model.url = url;
                model.path = path;
                mLocalStickerBorderList.add(model);
            }
        }
    }

    public StickerDownloadModel getStickerModelById(int id) {
        if (mLocalStickerBorderList != null) {
            for (StickerDownloadModel model : mLocalStickerBorderList) {
                if (model.id == id) {
                    return model;
                }
            }
        }
        return null;
    }

    /**
     * An empty URL yields null, which addTask then rejects.
     */
    public String createPath(String url) {
        return TextUtils.isEmpty(url) ? null : DownloadUtils.generatePath(url);
    }

}
